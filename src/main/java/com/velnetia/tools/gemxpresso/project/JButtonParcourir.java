package com.velnetia.tools.gemxpresso.project;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import com.velnetia.tools.gemxpresso.util.GxpUI;

/**
 * "Browse" button of a text field: it lets the user choose a file (or a directory)
 * and writes its path in the field. A new path is announced to the action listeners
 * by an event whose command is "TextUpdated".
 */
public class JButtonParcourir extends JButton {

    private JTextField textField;
    private JFileChooser chooser = new JFileChooser();

    /**
     * Button choosing a file of the given extension.
     *
     * @param textField the field showing the path
     * @param title title of the file chooser
     * @param extension extension of the files shown
     * @param description description of these files
     * @param directoriesOnly true to choose a directory
     */
    public JButtonParcourir(JTextField textField, String title, final String extension,
            final String description, boolean directoriesOnly) {
        // The chooser gets its title and mode from the other constructor before this filter is
        // set.
        this(textField, title, directoriesOnly);
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Directories are always accepted so the user can still navigate into them.
                return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
            }

            public String getDescription() {
                return description;
            }
        });
    }

    /**
     * Button choosing any file, or a directory.
     *
     * @param textField the field showing the path
     * @param title title of the file chooser
     * @param directoriesOnly true to choose a directory
     */
    public JButtonParcourir(JTextField textField, String title, boolean directoriesOnly) {
        this.textField = textField;
        chooser.setDialogTitle(title);
        if (directoriesOnly)
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setIcon(GxpUI.get().loadImage(this, "bt_browse.gif", ""));
        GxpUI.get().setSize(this, new Dimension(25, 22));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Events fired by this button with the "TextUpdated" command also reach this
                // listener; skipping them keeps the chooser from reopening after each choice. The
                // reference comparison only recognises the interned literal, so a command built at
                // run time with the same text counts as a click.
                if (e.getActionCommand() != "TextUpdated")
                    doActionPerformed();
            }
        });
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in the field announces the typed path just as a choice in the
                // chooser does.
                fireTextChanged();
            }
        });
    }

    /**
     * Opens the file chooser (called by a click on the button); a chosen path goes in the
     * text field and is announced by a "TextUpdated" event.
     *
     * @return 1 when a file was chosen, else 0
     */
    public int doActionPerformed() {
        // With an empty field the chooser keeps its current directory; otherwise it opens on the
        // typed path, made absolute.
        if (textField.getText().length() != 0)
            chooser.setSelectedFile(new File(textField.getText()).getAbsoluteFile());
        // Cancel or an error leaves the field unchanged and returns 0.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return 0;
        textField.setText(chooser.getSelectedFile().getPath());
        // This event carries "TextUpdated", so the listener on this button ignores it while the
        // other listeners receive it.
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "TextUpdated"));
        return 1;
    }

    /**
     * Called when the user validates the text field: announces the path by a "TextUpdated" event.
     */
    public void fireTextChanged() {
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "TextUpdated"));
    }
}
