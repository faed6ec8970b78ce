/*
 * Refreshes the applet configuration when the package field loses focus, passing the current
 * package and class texts, then records the field's own text.
 */
package com.velnetia.tools.gemxpresso.project;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class PackageFocusListener extends FocusAdapter {
    private final ProjectEditorBean bean;

    PackageFocusListener(ProjectEditorBean projectEditorBean) {
        this.bean = projectEditorBean;
    }

    public void focusLost(FocusEvent e) {
        String oldPackage = ((JTextField)e.getSource()).getText();
        bean.appletsPanel.setConfig(bean.txtPackage.getText(), bean.txtClass.getText());
        bean.butParcourirClassPath.updateAppletsTable(true);

        // Assigned last, so oldPackage keeps its earlier value while setConfig and
        // updateAppletsTable run.
        bean.oldPackage = oldPackage;
    }
}
