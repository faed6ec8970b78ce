package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Proxy of one bean of the XML model: generic operations on its element
 * (children, text, attributes), notified to the property change listeners.
 */
public class ElementPx {

	/** the bean behind this proxy */
	private BeanElement element;

	/** listeners told of the changes made through this proxy */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/** Builds a proxy of the given bean. */
	public ElementPx(BeanElement element) {
		this.element = element;
	}

	/** Returns the bean behind this proxy (null for a document that could not be read). */
	public BeanElement getElement() {
		return element;
	}

	/**
	 * Appends a new child element.
	 *
	 * @return a proxy of the new child
	 */
	public ElementPx createElement(String tagName) {
		ElementPx child = new ElementPx(element.createElement(tagName));
		// The old value is null and the new value is the child bean, so listeners can tell an
		// addition from a removal.
		changes.firePropertyChange(tagName, null, child.getElement());
		return child;
	}

	/** Removes a child element. */
	public void removeElement(BeanElement child) {
		// The child must be a direct child of this element, or the DOM throws a DOMException and
		// no event is fired.
		element.getDOMElement().removeChild(child.getDOMElement());
		// The tag is still readable after removal; the event carries the child as old value and
		// null as new value.
		changes.firePropertyChange(child.getDOMElement().getTagName(), child, null);
	}

	/** Returns the text of the element, or null. */
	public String getElementValue() {
		return element.getElementValue();
	}

	/** Replaces the text of the element. */
	public void updateElementValue(String value) {
		// Read before the update so that the event carries the replaced text.
		String old = element.getElementValue();
		element.updateElementValue(value);
		changes.firePropertyChange("#text", old, value);
	}

	/** Sets (or replaces) an attribute. */
	public void addAttribute(String name, String value) {
		// The DOM gives an empty string, not null, for an absent attribute, so that is the old
		// value of a first set.
		String old = element.getDOMElement().getAttribute(name);
		element.addAttribute(name, value);
		// PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
		changes.firePropertyChange(name, old, value);
	}

	/** Adds a listener told of the changes made through this proxy. */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	/**
	 * Appends a new child element with a name attribute.
	 *
	 * @return the bean of the new child
	 */
	protected BeanElement createNamedElement(String tagName, String name) {
		// Only the addition is notified; the name is set afterwards on the bean, without an event.
		BeanElement child = createElement(tagName).getElement();
		child.addAttribute("name", name);
		return child;
	}
}
