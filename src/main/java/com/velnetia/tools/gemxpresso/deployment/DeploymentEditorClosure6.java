package com.velnetia.tools.gemxpresso.deployment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeploymentEditorClosure6 implements ActionListener
{

    private final DeploymentEditor.CardSelectionPanel panel;

    DeploymentEditorClosure6(final DeploymentEditor.CardSelectionPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int size = panel.modelAvailable.size();
        for (int i=0; i<size; i++){
            panel.moveElement(0, panel.modelAvailable, panel.modelSelected);
        }
        // a least one card is selected for deployement, so
        // the user can press the Finish
        panel.editor.btFinish.setEnabled(true);
    }
}
