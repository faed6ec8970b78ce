/*
 * Edits the target cards of a project, one tab per card, each holding an output path, integer and
 * disabled check boxes, and a list of library export paths. Tabs come either from loaded project
 * data or from new cards. A new card's default output path sits under the project directory once
 * setHomeFrom() or a project name change has set it. updateGxpProject() reads every tab back,
 * makes absolute output paths relative, and rebuilds all SupportedCard elements of the project
 * bean in tab order. In read-only mode the editing controls are disabled.
 */
package com.velnetia.tools.gemxpresso.project;

import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The target cards of a project: one tab per card with its conversion settings
 * (output path, integer support, disabled, linked library export paths).
 */
public class CardsJPanel extends JPanel implements ProjectEditorListener
{
  private static ResourceBundle res =
      ResourceBundle.getBundle("com.velnetia.tools.gemxpresso.project.ProjectEditorBean_Res_en");

  private JTabbedPane tabs = new JTabbedPane();
  private boolean readOnly;
  private File home = null;

  /**
   * @param readOnly true if the settings of the cards cannot be changed
   */
  public CardsJPanel(boolean readOnly)
  {
    super(new BorderLayout());
    this.readOnly = readOnly;
    add(tabs, BorderLayout.CENTER);
  }

  /**
   * Adds the tab of a new card, with its default settings.
   */
  public void addCardTab(String cardName, Icon icon, String text, boolean supported)
  {
    // Without a home the default is relative to the working directory: card "GX4" gives "." +
    // separator + "GX4". With a home it is the card name inside that directory.
    String out = (home == null) ? "." + File.separator + cardName : new File(home, cardName).getPath();
    addCardTab(new JList(new DefaultListModel()), false, false, out, cardName, icon, text, supported);
  }

  /**
   * Adds the tab of a card of the project.
   *
   * @param testedFiles the library export paths (a JList of DefaultListModel)
   * @param supportedCard false if the card is not supported by this platform
   */
  public void addCardTab(JList testedFiles, boolean supportedInteger, boolean disabled, String outFilePath,
                         String cardName, Icon icon, String text, boolean supportedCard)
  {
    CardPanel panel = new CardPanel(cardName, testedFiles, supportedInteger, disabled, outFilePath);
    // A null or empty text falls back to the card name as the tab title.
    tabs.addTab((text == null || text.length() == 0) ? cardName : text, icon, panel);
    // The new tab is the last one, so its index is count - 1; the tab of an unsupported card is
    // shown but cannot be selected.
    tabs.setEnabledAt(tabs.getTabCount() - 1, supportedCard);
  }

  /** Returns the number of cards. */
  public int getCount()
  {
    return tabs.getTabCount();
  }

  /** Removes the tab of a card. */
  public void removeCardTab(String cardName)
  {
    for (int i = 0; i < tabs.getTabCount(); i++) {
      // Only the first tab with that name is removed; an unknown name changes nothing.
      if (((CardPanel) tabs.getComponentAt(i)).cardName.equals(cardName)) {
        tabs.removeTabAt(i);
        return;
      }
    }
  }

  /** The directory of the project file is the home of new output paths. */
  public void setHomeFrom(File projectFile)
  {
    // getAbsoluteFile() lets a bare name such as "a.gxp" resolve to the working directory rather
    // than to a null parent.
    home = projectFile.getAbsoluteFile().getParentFile();
  }

  /**
   * Writes the cards into the SupportedCard elements of the project.
   *
   * @return false if an output path cannot be written
   */
  public boolean updateGxpProject(GemXpressoProject project)
  {
    // Every path is converted before the project is touched, so a conversion failure returns false
    // and leaves the existing SupportedCard elements as they were.
    String[] outs = new String[tabs.getTabCount()];
    for (int i = 0; i < outs.length; i++) {
      outs[i] = ((CardPanel) tabs.getComponentAt(i)).txtOut.getText();
      try {
        // Relative paths are stored unchanged; only absolute ones go through PathConverter.
        if (new File(outs[i]).isAbsolute())
          outs[i] = PathConverter.getRelativePath(outs[i]);
      } catch (UnsupportedEncodingException e) {
        JOptionPane.showMessageDialog(this, res.getString("pathNotSupported.message") + " : " + outs[i],
                                      res.getString("pathNotSupported.title"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    ElementPx projectPx = new ElementPx(project);
    // Always removes index 0, since each removal shifts the remaining SupportedCard children down;
    // the count is read afresh on each pass.
    while (project.getSupportedCardCount() > 0) {
      projectPx.removeElement((BeanElement) project.getSupportedCard(0));
    }
    for (int i = 0; i < outs.length; i++) {
      CardPanel panel = (CardPanel) tabs.getComponentAt(i);
      // Each card becomes a SupportedCard with name, disabled and supportedInteger attributes, one
      // OutputFilePath child, and one LibraryExportFilePath child per list entry in list order.
      BeanElement card = ((BeanElement) project).createElement("SupportedCard");
      card.addAttribute("name", panel.cardName);
      card.addAttribute("disabled", String.valueOf(panel.chkDisabled.isSelected()));
      card.addAttribute("supportedInteger", String.valueOf(panel.chkInteger.isSelected()));
      // outs[i] belongs to tab i because both loops walk the tabs in the same order.
      card.createElement("OutputFilePath").updateElementValue(outs[i]);
      DefaultListModel exports = (DefaultListModel) panel.lex.getModel();
      for (int j = 0; j < exports.getSize(); j++) {
        card.createElement("LibraryExportFilePath").updateElementValue((String) exports.elementAt(j));
      }
    }
    return true;
  }

  public void closeAction(ProjectEditorEvent event)
  {
  }

  public void openAction(ProjectEditorEvent event)
  {
  }

  public void projectNameChange(ProjectEditorEvent event)
  {
    // A null project name keeps the current home.
    if (event.getProjectName() != null)
      setHomeFrom(new File(event.getProjectName()));
  }

  /**
   * The settings of one card.
   */
  class CardPanel extends JPanel
  {
    String cardName;
    /**
     * The caller's export list; updateGxpProject() casts its model to DefaultListModel, so it must
     * be one.
     */
    JList lex;
    JTextField txtOut = new JTextField(10);
    JCheckBox chkInteger = new JCheckBox(res.getString("Integer_supported"));
    JCheckBox chkDisabled = new JCheckBox(res.getString("Disabled_card"));

    CardPanel(String cardName, JList lex, boolean supportedInteger, boolean disabled, String outFilePath)
    {
      super(new GridBagLayout());
      this.cardName = cardName;
      this.lex = lex;
      txtOut.setText(outFilePath);
      txtOut.setToolTipText(res.getString("txtOut.tooltip"));
      chkInteger.setSelected(supportedInteger);
      chkInteger.setToolTipText(res.getString("chkInteger.tooltip"));
      chkDisabled.setSelected(disabled);
      chkDisabled.setToolTipText(res.getString("chkDisabled.tooltip"));
      lex.setToolTipText(res.getString("lex.tooltip"));
      JButtonParcourir butOut = new JButtonParcourir(txtOut, res.getString("Select_Out"), true);
      JButton butAddEx = new JButton(res.getString("Add_Export"));
      JButton butRemoveEx = new JButton(res.getString("Remove_Export"));
      butAddEx.setToolTipText(res.getString("butAddEx.tooltip"));
      butRemoveEx.setToolTipText(res.getString("butRemoveEx.tooltip"));
      butAddEx.addActionListener(new ActionListenerAddExport(butRemoveEx, lex));
      butRemoveEx.addActionListener(new ActionListenerRemoveExport(butRemoveEx, lex));

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      add(new JLabel(res.getString("Output_path")), gbc);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      add(txtOut, gbc);
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      // REMAINDER ends the row after the browse button, so each check box then takes a full row of
      // its own.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(butOut, gbc);
      add(chkInteger, gbc);
      add(chkDisabled, gbc);

      JPanel exportPanel = new JPanel(new GridBagLayout());
      exportPanel.setBorder(GxpUI.get().createTitledBorder(res.getString("Libraries_Export")));
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      // The list spans two rows, so the add and remove buttons stack beside it, each ending its
      // row.
      c.gridheight = 2;
      exportPanel.add(new JScrollPane(lex), c);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 1;
      c.gridwidth = GridBagConstraints.REMAINDER;
      exportPanel.add(butAddEx, c);
      exportPanel.add(butRemoveEx, c);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      // The export panel takes the remaining space and grows in both directions with the tab.
      add(exportPanel, gbc);

      txtOut.setEditable(!readOnly);
      butOut.setEnabled(!readOnly);
      chkInteger.setEnabled(!readOnly);
      chkDisabled.setEnabled(!readOnly);
      butAddEx.setEnabled(!readOnly);
      // Set only in read-only mode; otherwise this constructor leaves the button's enabled state
      // untouched.
      if (readOnly)
        butRemoveEx.setEnabled(false);
    }
  }
}
