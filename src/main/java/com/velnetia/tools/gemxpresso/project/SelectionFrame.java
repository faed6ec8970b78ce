/*
 * Modal dialog that lets the user split card names between an available list and a selected list,
 * each backed by its own DefaultListModel. Every Add, Remove, Add All and Remove All action goes
 * through deplacerElement, which moves one entry and then calls updateIHM to refresh buttons and
 * reselect first rows. OK or Cancel records the outcome in valid and hides the dialog, after which
 * the caller reads isSelectionValid and getSelection.
 */
package com.velnetia.tools.gemxpresso.project;

import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class SelectionFrame
  extends JDialog
{
  private JPanel panel = new JPanel(new GridBagLayout());
  private GridBagConstraints gbc = new GridBagConstraints();
  private DefaultListModel modelAvailable = new DefaultListModel();
  private DefaultListModel modelSelected = new DefaultListModel();
  private JList listSelCardsAvailable = new JList(modelAvailable);
  private JList listSelCardsSelected = new JList(modelSelected);
  private JButton butSelCardsAdd = new JButton("Add");
  private JButton butSelCardsRemove = new JButton("Remove");
  private JButton butSelCardsAddAll = new JButton("Add All");
  private JButton butSelCardsRemoveAll = new JButton("Remove All");
  private JButton butSelCardsOK = new JButton("OK");
  private JButton butSelCardsCancel = new JButton("Cancel");
  private JPanel panSelCardsButtons = new JPanel(new GridLayout(1, 5));
  /**
   * Set true only by OK and false by Cancel; read through isSelectionValid once the modal dialog
   * has been hidden.
   */
  private boolean valid = false;
  JFrame parent;
  String imgPath = new StringBuffer("resources").append(File.separator).append("images").append(File.separator).toString();
  
  /**
   * Copies both vectors into the list models, so later changes to the caller's vectors do not
   * affect the dialog; entries must be Strings because deplacerElement casts them.
   */
  public SelectionFrame(JFrame parent, Vector vecAvailable, Vector vecSelected)
  {
    // Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
    super(parent, "Cards selection", true);
    
    this.parent = parent;
    for (Enumeration e = vecAvailable.elements(); e.hasMoreElements(); modelAvailable.addElement(e.nextElement())) {}
    for (Enumeration e = vecSelected.elements(); e.hasMoreElements(); modelSelected.addElement(e.nextElement())) {}
    listSelCardsSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listSelCardsAvailable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    butSelCardsAdd.setIcon(GxpUI.get().loadImage(this, imgPath, "arrow_right.gif", ""));
    butSelCardsAdd.setHorizontalTextPosition(SwingConstants.LEFT);
    butSelCardsAddAll.setIcon(GxpUI.get().loadImage(this, imgPath, "arrow_right.gif", ""));
    butSelCardsAddAll.setHorizontalTextPosition(SwingConstants.LEFT);
    
    butSelCardsRemove.setIcon(GxpUI.get().loadImage(this, imgPath, "arrow_left.gif", ""));
    butSelCardsRemoveAll.setIcon(GxpUI.get().loadImage(this, imgPath, "arrow_left.gif", ""));
    
    JScrollPane scrollSelSelected = new JScrollPane();
    scrollSelSelected.setPreferredSize(new Dimension(150, 200));
    scrollSelSelected.getViewport().add(listSelCardsSelected);
    
    JScrollPane scrollSelAvailable = new JScrollPane();
    scrollSelAvailable.setPreferredSize(new Dimension(150, 200));
    scrollSelAvailable.getViewport().add(listSelCardsAvailable);
    
    GridBagLayout layout = new GridBagLayout();
    
    JPanel panSelAvailable = new JPanel(layout);
    panSelAvailable.setBorder(GxpUI.get().createTitledBorder("Available cards"));
    // The same gbc is reused for several panels; GridBagLayout stores a copy of the constraints at
    // each add, so later edits to gbc leave added components unchanged.
    gbc.fill = GridBagConstraints.BOTH;gbc.weightx = 1.0D;gbc.weighty = 1.0D;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    panSelAvailable.add(scrollSelAvailable, gbc);
    
    JPanel panSelSelected = new JPanel(layout);
    panSelSelected.setBorder(GxpUI.get().createTitledBorder("Selected cards"));
    panSelSelected.add(scrollSelSelected, gbc);
    
    Container selCardsPanButtons = new JPanel(layout);
    // REMAINDER on every button ends the row after each one, stacking the four move buttons
    // vertically.
    gbc.fill = GridBagConstraints.HORIZONTAL;gbc.weightx = 1.0D;gbc.weighty = 0.0D;
    gbc.anchor = GridBagConstraints.CENTER;gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(7, 2, 7, 2);
    selCardsPanButtons.add(butSelCardsAdd, gbc);
    selCardsPanButtons.add(butSelCardsAddAll, gbc);
    
    selCardsPanButtons.add(butSelCardsRemove, gbc);
    selCardsPanButtons.add(butSelCardsRemoveAll, gbc);
    
    Container selCardsPanSouth = new JPanel(layout);
    // RELATIVE then REMAINDER places OK and Cancel side by side on one row.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    selCardsPanSouth.add(butSelCardsOK, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    selCardsPanSouth.add(butSelCardsCancel, gbc);
    
    butSelCardsAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // After any move updateIHM reselects row 0, so Add acts on the first entry unless the user
        // picks another; the -1 returned with no selection is handled in deplacerElement.
        int index = listSelCardsAvailable.getSelectedIndex();
        SelectionFrame.this.deplacerElement(index, modelAvailable, modelSelected);
      }
    });
    butSelCardsAddAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Size is read once because each move shrinks the model; moving index 0 repeatedly empties
        // it in order, e.g. three entries take three moves of index 0.
        int size = modelAvailable.size();
        for (int i = 0; i < size; i++) {
          deplacerElement(0, modelAvailable, modelSelected);
        }
      }
    });
    butSelCardsRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        int index = listSelCardsSelected.getSelectedIndex();
        SelectionFrame.this.deplacerElement(index, modelSelected, modelAvailable);
      }
    });
    butSelCardsRemoveAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        int size = modelSelected.size();
        for (int i = 0; i < size; i++) {
          deplacerElement(0, modelSelected, modelAvailable);
        }
      }
    });
    butSelCardsOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Hiding releases the caller blocked in setVisible; Cancel does not revert moves, so
        // getSelection still reflects them.
        valid = true;
        setVisible(false);
      }
    });
    butSelCardsCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        valid = false;
        setVisible(false);
      }
    });
    // Main panel layout: available list, button column (RELATIVE, no fill), selected list ending
    // the row, then the OK/Cancel row; only the two lists get weight, so they absorb resizing.
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    panel.add(panSelAvailable, gbc);
    
    gbc.weightx = 0.0D;
    gbc.weighty = 0.0D;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    panel.add(selCardsPanButtons, gbc);
    
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    panel.add(panSelSelected, gbc);
    
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.0D;
    gbc.weighty = 0.0D;
    panel.add(selCardsPanSouth, gbc);
    
    updateIHM();
    
    getContentPane().add(panSelCardsButtons, "South");
    getContentPane().add(panel);
    pack();
  }
  
  /**
   * Moves the entry at index to the end of the other model, then refreshes; a negative index, as
   * getSelectedIndex gives with no selection, only prints a note. A non-String entry throws
   * ClassCastException.
   */
  private void deplacerElement(int index, DefaultListModel modelFrom, DefaultListModel modelTo)
  {
    if (index >= 0)
    {
      String selectedValue = (String)modelFrom.get(index);
      modelFrom.remove(index);
      modelTo.addElement(selectedValue);
      updateIHM();
    }
    else
    {
      System.out.println("Note : No selection !");
    }
  }
  
  /**
   * Builds a new Vector of the selected list's current entries in display order, filled whether
   * the dialog ended with OK or Cancel.
   */
  public Vector getSelection()
  {
    int nbElements = listSelCardsSelected.getModel().getSize();
    Vector vecSelection = new Vector();
    for (int i = 0; i < nbElements; i++) {
      vecSelection.addElement(listSelCardsSelected.getModel().getElementAt(i));
    }
    return vecSelection;
  }
  
  public boolean isSelectionValid()
  {
    return valid;
  }
  
  public static void main(String[] args)
  {
    Vector v1 = new Vector();
    v1.addElement("GemXpresso 211 V2");
    v1.addElement("GemXpresso 211 IS V2");
    v1.addElement("GemXpresso 211 PK");
    Vector v2 = new Vector();
    v2.addElement("GemXpresso 211 IS");
    new SelectionFrame(new JFrame(), v1, v2);
  }
  
  /**
   * Centres the dialog over the parent frame using the packed size, e.g. parent 800x600 at
   * (100,50) and dialog 400x300 give offsets 200 and 150, placing it at (300,200).
   */
  public void putLocation()
  {
    Point location = parent.getLocation();
    Dimension frameSize = parent.getSize();
    Dimension mySize = getSize();
    int offsetX = frameSize.width / 2 - mySize.width / 2;
    int offsetY = frameSize.height / 2 - mySize.height / 2;
    setLocation(location.x + offsetX, location.y + offsetY);
  }
  
  /**
   * Disables the Remove buttons when the selected list is empty and the Add buttons when the
   * available list is empty, and selects row 0 of each non-empty list so the single-item buttons
   * have a target.
   */
  private void updateIHM()
  {
    boolean selectedIsEmpty = modelSelected.isEmpty();
    boolean availableIsEmpty = modelAvailable.isEmpty();
    
    butSelCardsRemove.setEnabled(!selectedIsEmpty);
    butSelCardsRemoveAll.setEnabled(!selectedIsEmpty);
    if (!selectedIsEmpty) {
      listSelCardsSelected.setSelectedIndex(0);
    }
    butSelCardsAdd.setEnabled(!availableIsEmpty);
    butSelCardsAddAll.setEnabled(!availableIsEmpty);
    if (!availableIsEmpty) {
      listSelCardsAvailable.setSelectedIndex(0);
    }
  }
  
  /**
   * Moves each name in selected from the available model to the selected model, then each name in
   * unselected back; names absent from the source model are skipped, and lastIndexOf moves the
   * last copy of a duplicate name.
   */
  public void updateUnselected(Vector unselected, Vector selected)
  {
    int nbElements = selected.size();
    for (int i = 0; i < nbElements; i++)
    {
      String cardName = (String)selected.get(i);
      if (modelAvailable.contains(cardName)) {
        deplacerElement(modelAvailable.lastIndexOf(cardName), modelAvailable, modelSelected);
      }
    }
    nbElements = unselected.size();
    for (int i = 0; i < nbElements; i++)
    {
      String cardName = (String)unselected.get(i);
      if (modelSelected.contains(cardName)) {
        deplacerElement(modelSelected.lastIndexOf(cardName), modelSelected, modelAvailable);
      }
    }
  }
}
