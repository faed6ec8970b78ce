package com.velnetia.tools.gemxpresso.generated.util;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the beans of the GemXpresso XML model. A bean is a live view of one
 * DOM element whose tag is the bean's class name: attributes are read and
 * written through the element, children are the beans of its child elements.
 */
public abstract class BeanElement {

	/** key under which an element keeps its bean */
	private static final String BEAN_KEY = "bean";

	/** the element this bean shows */
	private Element element;

	/**
	 * Builds a bean; it gets an element of its own, in a new document, on
	 * first use unless it is given one by getBean().
	 */
	public BeanElement() {
	}

	/**
	 * Returns the bean of an element: an instance of the class named as the
	 * tag in the given package, made once and kept with the element.
	 *
	 * @return the bean, or null if no such class exists
	 */
	public static BeanElement getBean(Element element, String packageName) {
		// The bean is stored as user data on the element, so repeated lookups of one element give
		// the same instance.
		BeanElement bean = (BeanElement) element.getUserData(BEAN_KEY);
		if (bean == null) {
			try {
				// The class is package + "." + tag; a missing class, no public no-argument
				// constructor, or a class that is not a BeanElement all give null.
				bean = (BeanElement) Class.forName(packageName + "." + element.getTagName()).newInstance();
			} catch (Exception e) {
				return null;
			}
			// Binding stores the bean on the element, so the next getBean() returns it.
			bean.setDOMElement(element);
		}
		return bean;
	}

	/** Returns the DOM element this bean shows. */
	public Element getDOMElement() {
		if (element == null) {
			// The tag is the simple class name: a Script bean gets a <Script> element.
			String tag = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
			try {
				// Made lazily in a fresh document of its own; children created later belong to
				// that document.
				setDOMElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(tag));
			} catch (Exception e) {
				throw new IllegalStateException(e.toString());
			}
		}
		return element;
	}

	private void setDOMElement(Element element) {
		this.element = element;
		// No handler, so a node copied by cloneNode or importNode carries no bean and gets a new
		// one on lookup.
		element.setUserData(BEAN_KEY, this, null);
	}

	/** Returns the bean of a child element, in the package of this bean. */
	private BeanElement toBean(Node child) {
		String name = getClass().getName();
		// Children are looked up in this bean's own package, whatever package the factory used.
		return getBean((Element) child, name.substring(0, name.lastIndexOf('.')));
	}

	/**
	 * Appends a new child element.
	 *
	 * @param tagName the tag of the child
	 * @return the bean of the new child
	 */
	public BeanElement createElement(String tagName) {
		// Created by this element's own document, so it can be appended without importing.
		Element child = getDOMElement().getOwnerDocument().createElement(tagName);
		getDOMElement().appendChild(child);
		return toBean(child);
	}

	/** Sets (or replaces) an attribute; null removes it. */
	public void addAttribute(String name, String value) {
		if (value == null) {
			// Removing an absent attribute does nothing, so null is accepted either way.
			getDOMElement().removeAttribute(name);
		} else {
			getDOMElement().setAttribute(name, value);
		}
	}

	/** Returns an attribute, or null when it is absent. */
	protected String getAttribute(String name) {
		// Checked first because the DOM returns an empty string for an absent attribute, and
		// callers here expect null.
		return getDOMElement().hasAttribute(name) ? getDOMElement().getAttribute(name) : null;
	}

	/** Returns the text of the element, or null when it has none. */
	public String getElementValue() {
		// Stays null until a text node is found: no text child gives null, while an empty text
		// node gives "".
		StringBuffer text = null;
		for (Node n = getDOMElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (text == null) {
					text = new StringBuffer();
				}
				// Text and CDATA pieces are joined in order; text inside child elements is not
				// included.
				text.append(n.getNodeValue());
			}
		}
		return text == null ? null : text.toString();
	}

	/** Replaces the text of the element; null leaves it without text. */
	public void updateElementValue(String value) {
		Node n = getDOMElement().getFirstChild();
		while (n != null) {
			// Taken before removal; child elements are kept and the new text goes after them.
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				getDOMElement().removeChild(n);
			}
			n = next;
		}
		if (value != null) {
			getDOMElement().appendChild(getDOMElement().getOwnerDocument().createTextNode(value));
		}
	}

	/** Returns the number of child elements with the given tag. */
	protected int getChildCount(String tagName) {
		int count = 0;
		NodeList children = getDOMElement().getChildNodes();
		// Only direct children are counted.
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element && ((Element) children.item(i)).getTagName().equals(tagName)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the bean of the i-th child element with the given tag.
	 *
	 * @return the bean, or null when there are no more such children
	 */
	protected BeanElement getChild(String tagName, int index) {
		NodeList children = getDOMElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element && ((Element) children.item(i)).getTagName().equals(tagName)
					&& index-- == 0) {
				return toBean(children.item(i));
			}
		}
		return null;
	}

	/** Returns the bean of the first child element with the given tag, or null. */
	protected BeanElement getChild(String tagName) {
		return getChild(tagName, 0);
	}
}
