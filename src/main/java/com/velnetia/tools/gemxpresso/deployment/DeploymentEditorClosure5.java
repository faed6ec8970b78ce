package com.velnetia.tools.gemxpresso.deployment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeploymentEditorClosure5 implements ActionListener
{
    private final DeploymentEditor.CardSelectionPanel panel;

    DeploymentEditorClosure5(final DeploymentEditor.CardSelectionPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int selection = panel.listSelCardsAvailable.getSelectedIndex();
        panel.moveElement(selection, panel.modelAvailable, panel.modelSelected);
        // a least one card is selected for deployement, so
        // the user can press the Finish
        panel.editor.btFinish.setEnabled(true);
    }

}
