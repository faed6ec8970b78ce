package com.velnetia.tools.gemxpresso.pilot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * What a user does on the windows of the program: clicks, types into the field of a label,
 * selects in a list, answers the message boxes and the file choosers. Each step runs on the event thread.
 */
public class Gui {

	/**
	 * In milliseconds: window gives up after 20 s.
	 */
	private static final long TIMEOUT = 20000;

	/** Runs on the event thread and waits for its end. */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event thread has done what it was asked before. */
	public static void settle() throws Exception {
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Clicks a button or a menu item, without waiting: what it opens may be modal. */
	public static void click(final AbstractButton button) {
		// invokeLater, since a modal dialog opened by the click would block invokeAndWait until it
		// is closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Clicks a button or a menu item and waits for the end of what it does; what it throws comes in an InvocationTargetException. */
	public static void press(final AbstractButton button) throws Exception {
		edt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Clicks a label (mouse released), as the script editor listens to it. */
	public static void click(final JLabel label) throws Exception {
		edt(new Runnable() {
			public void run() {
				label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0L, 0, 1, 1, 1, false));
			}
		});
	}

	/** The components of this type under root, in the order of their panels. */
	public static Vector all(Container root, Class type) {
		// Depth first: a matching container comes before the matches inside it, and those come
		// before its next sibling.
		Vector found = new Vector();
		for (int i = 0; i < root.getComponentCount(); i++) {
			Component c = root.getComponent(i);
			if (type.isInstance(c)) {
				found.addElement(c);
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * The first component of this type under root whose text is text (any if null): the text of a
	 * button (its name if it has none) or of a label, the tooltip of a field or of a button.
	 */
	public static Component find(Container root, Class type, String text) {
		Vector found = all(root, type);
		for (int i = 0; i < found.size(); i++) {
			Component c = (Component) found.elementAt(i);
			// Labels and buttons are read by their text, any other type by its tooltip, so there
			// the type must be a JComponent.
			String t = c instanceof JLabel ? ((JLabel) c).getText()
					: c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: ((JComponent) c).getToolTipText();
			if (c instanceof AbstractButton && (t == null || t.length() == 0)) {
				t = c.getName();
			}
			// A button matches by text, by name when it has no text, or by tooltip; the comparison
			// is exact, trailing spaces included.
			if (text == null || text.equals(t) || c instanceof AbstractButton && text.equals(((JComponent) c).getToolTipText())) {
				return c;
			}
		}
		return null;
	}

	/** The field that follows the label in its panel. */
	public static Component field(Container root, String label) {
		Component l = find(root, JLabel.class, label);
		// The label must exist: a null from find fails here.
		Container panel = l.getParent();
		// A label that is last in its panel has no field after it, and null is returned.
		for (int i = 0; i < panel.getComponentCount() - 1; i++) {
			if (panel.getComponent(i) == l) {
				return panel.getComponent(i + 1);
			}
		}
		return null;
	}

	/** Types text into a field or an editable combo box, then Enter. */
	public static void type(final Component field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				// A combo box must be editable, with a text component as its editor.
				JTextComponent t = (JTextComponent) (field instanceof JComboBox
						? ((JComboBox) field).getEditor().getEditorComponent() : field);
				t.setText(text);
				// postActionEvent stands for Enter; only a JTextField gets it.
				if (t instanceof JTextField) {
					((JTextField) t).postActionEvent();
				}
			}
		});
	}

	/** Selects item: the item of a combo box, the tab of that title of a tabbed pane, else item in the list of root that holds it. */
	public static void select(final Container root, final String item) throws Exception {
		edt(new Runnable() {
			public void run() {
				if (root instanceof JComboBox) {
					((JComboBox) root).setSelectedItem(item);
					return;
				}
				if (root instanceof JTabbedPane) {
					((JTabbedPane) root).setSelectedIndex(((JTabbedPane) root).indexOfTab(item));
					return;
				}
				Vector lists = all(root, JList.class);
				for (int i = 0; i < lists.size(); i++) {
					ListModel model = ((JList) lists.elementAt(i)).getModel();
					for (int j = 0; j < model.getSize(); j++) {
						// Every list under root is searched; each list that holds item gets it
						// selected, its last match if it holds item twice.
						if (item.equals(model.getElementAt(j))) {
							((JList) lists.elementAt(i)).setSelectedIndex(j);
						}
					}
				}
			}
		});
	}

	/** Waits for the showing window of this type that holds a component of the type inner (any if null). */
	public static Window window(Class type, Class inner) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		// Polled every 50 ms; a window that never shows ends the test with an AssertionError after
		// TIMEOUT.
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && type.isInstance(windows[i])
						&& (inner == null || find(windows[i], inner, null) != null)) {
					return windows[i];
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getName());
	}

	/** Waits for the message box, closes it and returns its text. */
	public static String message() throws Exception {
		final Window dialog = window(JDialog.class, JOptionPane.class);
		final StringBuffer text = new StringBuffer();
		edt(new Runnable() {
			public void run() {
				JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, null);
				Vector labels = all(pane, JLabel.class);
				for (int i = 0; i < labels.size(); i++) {
					String t = ((JLabel) labels.elementAt(i)).getText();
					// Labels without text add nothing; the others are joined by spaces and the
					// trailing space trimmed, so "a" and "b" give "a b".
					text.append(t == null ? "" : t + " ");
				}
				// Setting the value of the pane closes its dialog as the OK button would.
				pane.setValue(new Integer(JOptionPane.OK_OPTION));
			}
		});
		return text.toString().trim();
	}

	/** Waits for the file chooser and chooses path in it. */
	public static void choose(final String path) throws Exception {
		final Window dialog = window(JDialog.class, JFileChooser.class);
		edt(new Runnable() {
			public void run() {
				JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class, null);
				// approveSelection closes the chooser as its approve button does; path need not
				// exist yet.
				chooser.setSelectedFile(new File(path));
				chooser.approveSelection();
			}
		});
	}
}
