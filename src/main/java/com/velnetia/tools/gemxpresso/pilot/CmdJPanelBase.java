package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * Base for command panels: a GridBagLayout panel with shared fonts and borders, row builders
 * (init) and a list of CmdListener objects.
 */
public abstract class CmdJPanelBase extends JPanel {
	
	public static final int JPANEL_DEFAULT_WIDTH		= 400;
	public static final int JPANEL_DEFAULT_HEIGHT	= 300;

	private Border border1;
	protected Dimension preferredSize = new Dimension();

	protected Vector cmdListeners = new Vector();
	
	protected Font font = new Font("Monospaced", Font.PLAIN, 12);
	protected Font fontTitled = new Font("Monospaced", Font.BOLD, 12);
	protected Font fontMenu = new Font("Dialog", Font.PLAIN, 11);
	protected Font fontAID = new Font("Dialog", Font.PLAIN, 9);

	protected Border etchedBorder =
		BorderFactory.createEtchedBorder(
			Color.white,
			new Color(134, 134, 134));

	protected Border raisedBorder = BorderFactory.createRaisedBevelBorder();
		
	public static final String KEY_PACKAGE_AID = "AID";
	public static final String KEY_APPLET_AID = "AID";
	public static final String KEY_INSTANCE_AID = "AID";

  /**
   * Construct a new CmdJPanelBase.
   */
	public CmdJPanelBase() {
		// Five pixels of padding on each side; the boolean constructor can remove it.
		border1 =
			BorderFactory.createEmptyBorder(5, 5, 5, 5);
		setBorder(border1);
		setLayout(new GridBagLayout());
	}

  /**
   * Construct a new CmdJPanelBase with the selected border work.
   * @param border Are there a border work or not?
   */
	public CmdJPanelBase(boolean border) {
		// Passing false drops the padding set by the no-arg constructor, leaving the panel with no
		// border at all.
		this();
		if(!border){
			this.setBorder(null);
		}
	}

  /**
   * Adds a listening object to the listener list
   * @param command Cmd which aims at
   */
	public void addCmdListener(CmdListener command) {
		// Duplicates are ignored; contains compares with equals, so a listener equal to a
		// registered one is not added twice.
		if (!cmdListeners.contains(command))  {
			cmdListeners.addElement(command);
		}
	}

  /**
   * Create border work
   * @param title title for border work
   * @return CompoundBorder An border work
   */
	protected CompoundBorder createTitledBorder(String title) {
		// Etched titled frame on the outside, then five pixels of padding between the frame and
		// the content.
		return (BorderFactory.createCompoundBorder(
			new TitledBorder(
				etchedBorder,
				title,
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.TOP,
				fontTitled,
				Color.black),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	}

	/**
	 * Does nothing by default; subclasses override it to react to a new container size.
	 */
	public void resizedContainer(Dimension containerSize) {
	};

	public void updatePanelFromData() {};

  /**
   * Abstract method that must update data
   */
	public abstract void updateData();

	public void fireCmdResizeEvent(Dimension containerSize) {
		
		Vector targets;
		
		synchronized(this) {
			targets = (Vector) cmdListeners.clone();
		}
		int size = targets.size();
		for (int i = 0; i < size; i++) {
			CmdListener target = (CmdListener)targets.elementAt(i);
		}
	}

	/**
	 * Builds one row with a title label, then the text field taking the rest of the row. The field
	 * accepts at most 127 characters and is sized 150x20.
	 */
	protected JPanel init(String title, GTextField textField, int titleWidth) {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel anInput;
		anInput = new JPanel(gridbag);		

		// Create textfield
		textField.setMode(0);
		textField.setMaxLength(127, 1);
		((JTextComponent) textField).setMargin(new Insets(0, 2, 0, 2));
		setFont(textField);

		setSize(textField, new Dimension(150, 20));

		// Create title
		JLabel jlabel = new JLabel(title);
		setFont(jlabel);

		// Add titlefield		
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.weightx = 0;
		// ipadx widens the label: its width is at least its minimum width plus titleWidth, e.g. 60
		// + 40 = 100 pixels.
		constraints.ipadx = titleWidth;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		anInput.add(jlabel, constraints);

		// Add textfield
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.ipadx = 0;
		constraints.weightx = 1.0;
		anInput.add(textField, constraints);
		return anInput;
	}

	/**
	 * Row with a title and an editable combo box. A new editor accepting at most 32 characters is
	 * installed, and the combo is sized 365x20.
	 */
	protected JPanel init(String title, JComboBox combo,
							GComboBoxEditor field, int titleWidth, Font font) {

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel anInput;
		anInput = new JPanel(gridbag);		

		// Create textfield
		GComboBoxEditor pkgCombo = new GComboBoxEditor();
		((GTextField) pkgCombo).setMode(0);
		((GTextField) pkgCombo).setMaxLength(32, 1);
		((JTextComponent) pkgCombo).setMargin(new Insets(0, 2, 0, 2));
		setFont(pkgCombo);
		combo.setEditable(true);
		combo.setEditor(pkgCombo);

		setFont(combo, font);

		setSize(combo, new Dimension(365, 20));

		// Create title
		JLabel jlabel = new JLabel(title);
		setFont(jlabel, font);

		// Add title		
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		// Zero weights keep both cells at their own sizes when the row is wider.
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		// These insets stay on the reused constraints, so the combo also gets a five-pixel right
		// gap.
		constraints.insets = new Insets(0, 0, 0, 5);
        constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
        constraints.ipadx = titleWidth;
		anInput.add(jlabel, constraints);

		// Add textfield
		constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.ipadx = 0;
		anInput.add(combo, constraints);
		return anInput;
	}

	/**
	 * Row with a centred title and any component sized 150x20; fill stays NONE for both cells.
	 */
	protected JPanel init(String title, JComponent field, int titleWidth, Font font) {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel anInput;
		anInput = new JPanel(gridbag);		

		setFont(field, font);

        setSize(field, new Dimension(150, 20));
		
		// Create title
		JLabel jlabel = new JLabel(title);
		setFont(jlabel, font);

		// Add title		
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.weightx = 0.0;
		constraints.ipadx = titleWidth;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		anInput.add(jlabel, constraints);

		// Add textfield
		constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 0;
        constraints.ipadx = 0;
		anInput.add(field, constraints);

		return anInput;
	}

  /**
   * Change current font for a specified component
   * @param component Component which aims at
   */
	protected void setFont(JComponent component) {
		
		// This overloads Component.setFont(Font) by parameter type and styles the given component,
		// not the panel. The foreground is always set to black.
		component.setFont(font);
		component.setForeground(Color.black);
		
	}

  /**
   * Change font for a specified component
   * @param component   Component which aims at
   * @param ensuingFont Font to set for this component
   */
	protected void setFont(JComponent component, Font ensuingFont) {
		
		component.setFont(ensuingFont);
		component.setForeground(Color.black);
		
	}

  /**
   * Change current size for a specified component
   * @param component Component which aims at
   * @param size      Dimension to use
   */
	protected void setSize(JComponent component, Dimension size){
		// This overloads Component.setSize and acts on the given component. It pins minimum,
		// maximum and preferred size to one value, so layouts that honour them keep it fixed.
		component.setMaximumSize(size);
		component.setMinimumSize(size);
		component.setPreferredSize(size);
	}

  /**
   * Removes a listening object from the listener list
   */
	public void removeCmdListener(CmdListener command) {
		// Removing a listener that was never added does nothing.
		if (this.cmdListeners.contains(command))  {
			this.cmdListeners.removeElement(command);			
		}
	}

  /**
   * FileFilter
   */
	protected static class MyFileFilter extends FileFilter {
		
      private final CmdJPanelBase panel;

      String       extensions;
      String       description;
      String       format;
		
      /** Construct an MyFileFilter with a specific parameter.
        * @param format The extension (without a '.') in the file name.
        */
      public MyFileFilter(CmdJPanelBase panel, String format) {
         // The delegated constructor lower-cases format; this line restores the text as passed, so
         // getExtension returns "Cap" here but "cap" from the three-argument constructor.
         this(panel, format, null);
         this.format = format;
      }

      /** Construct an MyFileFilter with specific parameters.
        * @param format          The file name extension without '.'
        * @param description     The description of the type of file.
        */
      public MyFileFilter(CmdJPanelBase panel, String format, String description) {
         this.panel = panel;
         // format must not be null. Without a description it becomes "<format> files" in the case
         // passed, e.g. "Cap files".
         this.extensions = format.toLowerCase();
         this.format = this.extensions;
         this.description = ((description==null)?(format+" files"):description);
      }
		
      /** Check if the tested file parameter is allowed by this filter.
        * @param file The file tested.
        * @return <code>boolean</code> True if the file is allowed, else false.
        */
      public boolean accept(File file) {
         // Directories always pass so the chooser can still navigate into them.
         if (file.isDirectory()) return true;
         // Both sides are lower-cased, so matching ignores case.
         if (file.getName().toLowerCase().endsWith(extensions)) return true;
         return false;
      }

      /** Return the description of the filter.
        * @return <code>String</code> description.
        */
      public String getDescription() {
         return description;
      }
      
      /** Return the extension format of the filter.
        * @return A string representing the format.
        */
      public String getExtension() {
         return format;
      }
      
	}
}
