package com.velnetia.tools.gemxpresso.deployment;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DeploymentEditorClosure4 extends WindowAdapter {

    private final DeploymentEditor editor;

    DeploymentEditorClosure4(DeploymentEditor editor) {
        this.editor = editor;
    }

    /**
     * Invoked when a window has been closed as the result of calling dispose on the window.
     */
    public void windowClosed(WindowEvent e) {
        if (editor.exitOnClose) {
            DeploymentEditor.exit(0);
        }
    }

    /**
     * Invoked when the user attempts to close the window from the window's
     * system menu.
     */
    public void windowClosing(WindowEvent e) {
        editor.cancelJButton_actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "windowClosing"));
    }
}
