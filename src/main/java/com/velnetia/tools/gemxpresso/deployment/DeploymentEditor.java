/*
 * A frame that shows a DeploymentEditorBean with Save and Cancel buttons, and runs a modal wizard
 * that creates a new deployment from chosen card profiles. The wizard is a dialog with a file-name
 * field and a CardSelectionPanel. That panel lists the .gsc files of cardProfileDirectory, and
 * four listener classes move names between its two list models while enabling or disabling Finish.
 * finish turns the selected names back into profile paths and hands them to the bean to create and
 * save. setCardProfileDirectory and setGXPname must be called before newDeployment, because the
 * panel and the default name read them when the wizard is built.
 */
package com.velnetia.tools.gemxpresso.deployment;

import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.util.trace.Tracer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The deployment editor frame: holds a DeploymentEditorBean, and the wizard that
 * creates a new deployment from the card profiles the user selects.
 */
public class DeploymentEditor extends JFrame {

    // Tracer
    private static Tracer ctracer = new Tracer(DeploymentEditor.class);

    /**
     * The bean owns the deployment model and its view; saving, creating and opening are all
     * delegated to it.
     */
    DeploymentEditorBean bean = new DeploymentEditorBean();
    /**
     * Read by WindowCloser.windowClosed: when true, disposing this frame ends the JVM with status
     * 0.
     */
    boolean exitOnClose = false;
    /**
     * Read when a CardSelectionPanel is built and again by finish to rebuild profile paths; when
     * null the wizard offers no cards.
     */
    String cardProfileDirectory = null;
    String gxpName = null;

    // wizard
    JDialog wizard;
    /**
     * The wizard's field and buttons live for the life of the frame and get their listeners once,
     * in the constructor; each wizard run adds them to a new dialog, and Swing removes a component
     * from its old parent when it is added to another.
     */
    JTextField nameTextField = new JTextField(30);
    CardSelectionPanel cardSelectionPanel;
    JButton btFinish = new JButton("Finish");
    JButton btWizardCancel = new JButton("Cancel");

    // editor
    JButton saveJButton = new JButton("Save");
    JButton cancelJButton = new JButton("Cancel");

    public DeploymentEditor(String title) {
        super(title);
        getContentPane().add(bean, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(saveJButton);
        buttonPanel.add(cancelJButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pushes edits from the view into the model before saving; the frame closes only when save
        // returns true, so a failed save leaves it open.
        saveJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bean.updateModelFromView();
                if (bean.save())
                    dispose();
            }
        });
        cancelJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelJButton_actionPerformed(e);
            }
        });
        btFinish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        // Closing the modal dialog lets newDeployment return without anything being created.
        btWizardCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wizard.dispose();
            }
        });
        // Stops the frame from closing on its own, so the close button goes through
        // WindowCloser.windowClosing and follows the same path as Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloser(this));
        setSize(650, 500);
    }

    /**
     * Static so that WindowCloser can end the program from its windowClosed callback.
     */
    static void exit(int code) {
        System.exit(code);
    }

    void cancelJButton_actionPerformed(ActionEvent e) {
        dispose();
    }

    /** The deployment being edited, null if none. */
    public Deployment getDeployment() {
        return bean.getDeployment();
    }

    /** The directory of the card profiles offered by the wizard. */
    public void setCardProfileDirectory(String directory) {
        cardProfileDirectory = directory;
    }

    /** The project whose name prefills the name of a new deployment. */
    public void setGXPname(String name) {
        gxpName = name;
    }

    /**
     * Runs the wizard: the user names the deployment and selects its cards;
     * Finish creates and saves it.
     */
    public void newDeployment() {
        // Default name: "wallet.gxp" becomes "wallet.gxd", "wallet" becomes "wallet.gxd", and no
        // project leaves the field empty.
        String name = "";
        if (gxpName != null) {
            name = gxpName;
            if (name.endsWith(".gxp"))
                name = name.substring(0, name.length() - 4);
            name = name + ".gxd";
        }
        nameTextField.setText(name);
        // A new panel on each run re-reads the directory and starts with an empty selection, so
        // nothing carries over from an earlier wizard run.
        cardSelectionPanel = new CardSelectionPanel(this);
        // Finish stays disabled until one of the add listeners enables it.
        btFinish.setEnabled(false);

        // The dialog is modal, so setVisible below blocks until finish or Cancel disposes it.
        wizard = new JDialog(this, "New deployment", true);
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        namePanel.add(new JLabel("Deployment file "), BorderLayout.WEST);
        namePanel.add(nameTextField, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(btFinish);
        buttonPanel.add(btWizardCancel);
        wizard.getContentPane().add(namePanel, BorderLayout.NORTH);
        wizard.getContentPane().add(cardSelectionPanel, BorderLayout.CENTER);
        wizard.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        wizard.pack();
        wizard.setLocationRelativeTo(null);
        wizard.setVisible(true);
    }

    /** Creates and saves the deployment of the selected cards. */
    void finish() {
        // Trimming means a name of only blanks is rejected; the error box returns early and leaves
        // the wizard open for another try.
        String name = nameTextField.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(wizard, "The deployment file name is necessary.", "Deployment - error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        DefaultListModel selected = cardSelectionPanel.modelSelected;
        String[] paths = new String[selected.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = cardProfileDirectory + File.separator + selected.elementAt(i) + ".gsc";
        ctracer.debug("finish", "new deployment " + name);
        // Saves only when creation returns non-null and the new deployment has at least one
        // TargetedCard; in every other case the wizard still closes with nothing saved.
        if (bean.createDeployment(name, paths) != null && bean.getDeployment().getTargetedCardCount() > 0)
            bean.save();
        wizard.dispose();
    }

    /** Lets the user choose a deployment file and opens it. */
    public void openDeployment() {
        // Browsing starts in the working directory, and only .gxd files are shown.
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        chooser.setFileFilter(new FormatFilter("gxd", "Deployment files"));
        // If the user cancels the chooser, nothing is opened.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            openDeployment(chooser.getSelectedFile().getPath());
    }

    /** Opens a deployment file. */
    public Deployment openDeployment(String filename) {
        return bean.openDeployment(filename);
    }

    /**
     * The wizard page where the cards of the deployment are chosen among the
     * card profiles of the card-profile directory.
     */
    static class CardSelectionPanel extends JPanel {

        DeploymentEditor editor;
        DefaultListModel modelAvailable = new DefaultListModel();
        DefaultListModel modelSelected = new DefaultListModel();
        JList listSelCardsAvailable = new JList(modelAvailable);
        JList listSelCardsSelected = new JList(modelSelected);

        CardSelectionPanel(DeploymentEditor editor) {
            super(new GridBagLayout());
            this.editor = editor;
            // File.list returns null when the path is not a readable directory; the loop guard
            // treats that, like a null directory, as an empty list. Names are shown without
            // ".gsc", in whatever order File.list gives.
            String[] files = editor.cardProfileDirectory == null ? null : new File(editor.cardProfileDirectory).list();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].endsWith(".gsc"))
                    modelAvailable.addElement(files[i].substring(0, files[i].length() - 4));
            }
            JButton btAdd = new JButton(">");
            JButton btAddAll = new JButton(">>");
            JButton btRemove = new JButton("<");
            JButton btRemoveAll = new JButton("<<");
            btAdd.addActionListener(new AddCardListener(this));
            btAddAll.addActionListener(new AddAllCardsListener(this));
            btRemove.addActionListener(new RemoveCardListener(this));
            btRemoveAll.addActionListener(new RemoveAllCardsListener(this));
            // Four rows in one column, with 5 pixels between the buttons.
            JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 5));
            buttons.add(btAdd);
            buttons.add(btAddAll);
            buttons.add(btRemove);
            buttons.add(btRemoveAll);

            // All three cells sit in one row, and one constraints object is reused: both lists
            // fill their cells and share the extra width, while the button column keeps its
            // natural size because weightx is 0 and fill is NONE.
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1;
            c.weighty = 1;
            JScrollPane available = new JScrollPane(listSelCardsAvailable);
            available.setBorder(BorderFactory.createTitledBorder("Card profiles"));
            add(available, c);
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            add(buttons, c);
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1;
            JScrollPane selected = new JScrollPane(listSelCardsSelected);
            selected.setBorder(BorderFactory.createTitledBorder("Cards of the deployment"));
            add(selected, c);
        }

        /** Moves the element at idx from one list to the other; nothing if idx is -1. */
        void moveElement(int idx, DefaultListModel from, DefaultListModel to) {
            // The bounds check makes a no-selection index of -1 do nothing; a moved element is
            // appended at the end of the target list.
            if (idx >= 0 && idx < from.size())
                to.addElement(from.remove(idx));
        }
    }

    static final class WindowCloser extends WindowAdapter {

        private final DeploymentEditor editor;

        WindowCloser(DeploymentEditor editor) {
            this.editor = editor;
        }

        /**
         * Invoked when a window has been closed as the result of calling dispose on the window.
         */
        public void windowClosed(WindowEvent e) {
            // Fires after dispose, whether that comes from Save, Cancel or the close button.
            if (editor.exitOnClose) {
                DeploymentEditor.exit(0);
            }
        }

        /**
         * Invoked when the user attempts to close the window from the window's
         * system menu.
         */
        public void windowClosing(WindowEvent e) {
            // Wraps the window event in an ActionEvent so that closing the window goes through the
            // same method as the Cancel button.
            editor.cancelJButton_actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "windowClosing"));
        }
    }

    static final class AddCardListener implements ActionListener
    {
        private final DeploymentEditor.CardSelectionPanel panel;

        AddCardListener(final DeploymentEditor.CardSelectionPanel panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            // getSelectedIndex returns the first selected index, or -1 when nothing is selected;
            // only that one element is moved.
            int selection = panel.listSelCardsAvailable.getSelectedIndex();
            panel.moveElement(selection, panel.modelAvailable, panel.modelSelected);
            // a least one card is selected for deployement, so
            // the user can press the Finish
            panel.editor.btFinish.setEnabled(true);
        }

    }

    static final class AddAllCardsListener implements ActionListener
    {

        private final DeploymentEditor.CardSelectionPanel panel;

        AddAllCardsListener(final DeploymentEditor.CardSelectionPanel panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            // The size is taken before the loop because every move shrinks modelAvailable;
            // removing index 0 shifts the rest up, so for 3 cards index 0 is moved three times.
            int size = panel.modelAvailable.size();
            for (int i=0; i<size; i++){
                panel.moveElement(0, panel.modelAvailable, panel.modelSelected);
            }
            // a least one card is selected for deployement, so
            // the user can press the Finish
            panel.editor.btFinish.setEnabled(true);
        }
    }

    static final class RemoveCardListener implements ActionListener {

        private final DeploymentEditor.CardSelectionPanel panel;

        RemoveCardListener(final DeploymentEditor.CardSelectionPanel panel) {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            int selection = panel.listSelCardsSelected.getSelectedIndex();
            panel.moveElement(selection, panel.modelSelected, panel.modelAvailable);
            // check if no more card in the selected list.
            // if no more card, user can no more deploy on any card so
            // disable btFinish
            if(panel.listSelCardsSelected.getModel().getSize() > 0) {
                panel.editor.btFinish.setEnabled(true);
            } else {
                panel.editor.btFinish.setEnabled(false);
            }

        }
    }

    static final class RemoveAllCardsListener implements ActionListener
    {

        private final DeploymentEditor.CardSelectionPanel panel;

        RemoveAllCardsListener(final DeploymentEditor.CardSelectionPanel panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            // Same pattern as adding all: the count is fixed first, then the head of the list is
            // moved that many times, back to the available list.
            int size = panel.modelSelected.size();
            for (int i=0; i<size; i++){
                panel.moveElement(0, panel.modelSelected, panel.modelAvailable);
            }
            panel.modelSelected.clear();
            // user is no more able to deploy on any card, disable btFinish
            panel.editor.btFinish.setEnabled(false);
        }
    }
}
