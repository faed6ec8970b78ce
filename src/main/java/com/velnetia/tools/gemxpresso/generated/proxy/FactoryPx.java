package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Creates, loads and saves the documents of the XML model. The bean of an
 * element is the class named as its tag in the package given to
 * setPackageName().
 */
public class FactoryPx {

	/** package of the bean classes */
	private String packageName;

	/** the current document: the last one created or loaded */
	private Document document;

	/** Builds a factory without a document. */
	public FactoryPx() {
	}

	/** Builds a factory whose current document is the one holding the given bean. */
	public FactoryPx(BeanElement element) {
		// The bean's whole document becomes current, so save() writes all of it, not only this
		// element.
		document = element.getDOMElement().getOwnerDocument();
	}

	/** Sets the package where the bean classes are found by tag name. */
	public void setPackageName(String packageName) {
		// Set this before createDOM() or loadDocument(); otherwise no bean class is found and the
		// root proxy holds null.
		this.packageName = packageName;
	}

	/**
	 * Creates a new document.
	 *
	 * @param rootTagName the tag of the root element
	 * @return a proxy of the root
	 */
	public ElementPx createDOM(String rootTagName) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			// A parser configuration failure becomes an unchecked exception carrying only its
			// message.
			throw new IllegalStateException(e.toString());
		}
		document.appendChild(document.createElement(rootTagName));
		// The root bean is null when no class in the package is named as the tag.
		return new ElementPx(BeanElement.getBean(document.getDocumentElement(), packageName));
	}

	/**
	 * Loads a document from a file.
	 *
	 * @return a proxy of the root; its element is null when the file cannot
	 *         be read or its root has no bean class
	 */
	public ElementPx loadDocument(String fileName) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Warnings and recoverable errors are ignored; a fatal error still ends the parse.
			builder.setErrorHandler(new DefaultHandler());
			document = builder.parse(new File(fileName));
		} catch (Exception e) {
			// A missing file or malformed XML gives a null element instead of an exception, and
			// the previous current document stays.
			return new ElementPx(null);
		}
		// Done before any bean reads text, so indentation between child elements never shows up in
		// getElementValue().
		removeIndentation(document.getDocumentElement());
		return new ElementPx(BeanElement.getBean(document.getDocumentElement(), packageName));
	}

	/** Removes the blank text between child elements, so that save() indents afresh. */
	private static void removeIndentation(Element element) {
		Node n = element.getFirstChild();
		while (n != null) {
			// Taken before a possible removal, which would detach n from its siblings.
			Node next = n.getNextSibling();
			// Only blank text next to an element is dropped; blank text that is an element's only
			// content, as in <X> </X>, stays as its value.
			if (n instanceof Element) {
				removeIndentation((Element) n);
			} else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0
					&& (n.getPreviousSibling() instanceof Element || next instanceof Element)) {
				element.removeChild(n);
			}
			n = next;
		}
	}

	/** Writes the current document to a file. */
	public void save(String fileName) throws IOException {
		// Opening truncates an existing file before the transform starts.
		OutputStream out = new FileOutputStream(fileName);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// A namespaced key read by the JDK's built-in transformer: two spaces per nesting
			// level when INDENT is on.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// Set on the document itself, so each save changes the current document.
			document.setXmlStandalone(true);
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			// Transformer errors are reported as IOException with the file name.
			throw new IOException("Can not write " + fileName + ": " + e);
		} finally {
			out.close();
		}
	}
}
