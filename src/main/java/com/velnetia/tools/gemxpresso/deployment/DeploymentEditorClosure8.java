package com.velnetia.tools.gemxpresso.deployment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeploymentEditorClosure8 implements ActionListener
{

    private final DeploymentEditor.CardSelectionPanel panel;

    DeploymentEditorClosure8(final DeploymentEditor.CardSelectionPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int size = panel.modelSelected.size();
        for (int i=0; i<size; i++){
            panel.moveElement(0, panel.modelSelected, panel.modelAvailable);
        }
        panel.modelSelected.clear();
        // user is no more able to deploy on any card, disable btFinish
        panel.editor.btFinish.setEnabled(false);
    }
}
