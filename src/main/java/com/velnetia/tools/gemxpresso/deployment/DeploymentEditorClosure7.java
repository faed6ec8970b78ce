package com.velnetia.tools.gemxpresso.deployment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeploymentEditorClosure7 implements ActionListener {

    private final DeploymentEditor.CardSelectionPanel panel;

    DeploymentEditorClosure7(final DeploymentEditor.CardSelectionPanel panel) {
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
