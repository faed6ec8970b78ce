/*
 * Keeps a list of CmdSendAPDUData entries found by name, plus a cursor, selectedIndex, on which
 * every per-field getter and setter acts. addCommand overwrites the entry with the same name or
 * appends a new one, then selects it; the select and remove methods also search by name. A counter
 * nbCmd runs beside the vector's own size: some methods change it by one, others reset it from
 * size(), and it must equal size() before addCommand appends.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.util.components.NibbleText;

import java.io.Serializable;
import java.util.Vector;

public class CmdSendAPDUListData extends Vector implements Serializable
{
	/**
	 * Must equal size() for addCommand to select the entry it appends; getCommandsName and
	 * removeElements reset it from size().
	 */
	int nbCmd = 0;	
	/**
	 * -1 means nothing is selected: getData then returns null, while the field getters and setters
	 * throw ArrayIndexOutOfBoundsException from elementAt.
	 */
	int selectedIndex;
	String currentDirectory = new String();
	public static transient int Nb = 40;
	
	public CmdSendAPDUListData()
	{
		super();		
		selectedIndex = -1;
		nbCmd = 0;		
	}
	
	public void addCommand(
		String			_commandName,
		byte				_CLA,
		byte				_INS,
		byte				_P1,
		byte				_P2,
		int					_LC,
		NibbleText	_nibbleData,
		int 				_LE,
		boolean			_isPassThrough)
	{
		// An empty name adds nothing and leaves the selection unchanged; a null name throws
		// NullPointerException.
		if (_commandName.equals(""))
			return;
		int index = verifyName(_commandName);
		if (index == -1) {
			this.addElement(new CmdSendAPDUData());
			// The new entry sits at the old size, so with three entries and nbCmd 3 it lands at
			// index 3, selectedIndex becomes 3 and nbCmd becomes 4.
			selectedIndex = nbCmd++;
		} else {
			selectedIndex = index;
		}
		// These setters write into the selected entry, so the selection step above must run first.
		setCommandName(_commandName);
		setCLA(_CLA);
		setINS(_INS);
		setP1(_P1);
		setP2(_P2);
		setLC(_LC);
		setNibbleData(_nibbleData);
		setLE(_LE);
		setPassThrough(_isPassThrough);
	}

	public void addSendAPDUdata(CmdSendAPDUData cmd)
	{
		this.addCommand(cmd.getCommandName(),
										cmd.getCLA(),
										cmd.getINS(),
										cmd.getP1(),
										cmd.getP2(),
										cmd.getLC(),
										cmd.getNibbleData(),
										cmd.getLE(),
										cmd.isPassThrough);
	}

	public byte getCLA()
	{
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getCLA();
	}

	public String getCommandName()
	{
		CmdSendAPDUData cmdSendAPDUData = (CmdSendAPDUData)elementAt(selectedIndex);
		if (cmdSendAPDUData != null) { return cmdSendAPDUData.getCommandName(); }
		return "";
	}
    
    public Vector getCommandsName()
    {
        Vector result = new Vector();
        nbCmd = size();
        for (int i = 0; i < nbCmd; i++) {
			CmdSendAPDUData cmdSendAPDUData =	(CmdSendAPDUData) elementAt(i);
            if (cmdSendAPDUData != null) { result.addElement(cmdSendAPDUData.getCommandName()); }
        }
        return result;    
	}
	
	/**
	 * getCurrentDirectory
	 * @return String
	 */
	public String getCurrentDirectory() {
		return currentDirectory;
	}
	
	/**
	 * The header values are copied into a new object, so changing them leaves the list untouched,
	 * but its NibbleText is the same object as the stored one.
	 */
	public CmdSendAPDUData getData()
	{
		if (selectedIndex < 0)
			return null;
		CmdSendAPDUData result = new CmdSendAPDUData();
		CmdSendAPDUData cmdSendAPDUData =	(CmdSendAPDUData) elementAt(selectedIndex);
		if (cmdSendAPDUData != null) {
			result.setCommandName(cmdSendAPDUData.getCommandName());
			result.setCLA(cmdSendAPDUData.getCLA());
			result.setINS(cmdSendAPDUData.getINS());
			result.setP1(cmdSendAPDUData.getP1());
			result.setP2(cmdSendAPDUData.getP2());
			result.setLC(cmdSendAPDUData.getLC());
			result.setNibbleData(cmdSendAPDUData.getNibbleData());
			result.setLE(cmdSendAPDUData.getLE());
			result.setPassThrough(cmdSendAPDUData.isPassThrough);
			return result;
		} return null;		
	}

	public byte getINS()
	{
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getINS();
	}

	public int getLC()
	{
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getLC();
	}
	
	public int getLE() {
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getLE();
	}
    
    public int getNbCmd()
    {
		return nbCmd;
	}
	
	public NibbleText getNibbleData()
	{				
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getNibbleData();
	}

	public byte getP1() {
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getP1();
	}

	public byte getP2() {
		return ((CmdSendAPDUData) elementAt(selectedIndex)).getP2();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void incrementNbCmd() { nbCmd++; }
		
	public boolean isPassThrough()
	{
		return ((CmdSendAPDUData) elementAt(selectedIndex)).isPassThrough();
	}
	
	public void removeElement(int index) { removeElementAt(index); nbCmd--; }

	public void removeElement(String name)
	{
		// Scans the first nbCmd entries and removes the first one with a matching name; no match
		// leaves the list unchanged.
		for (int i = 0; i < nbCmd; i++) {
			if (((CmdSendAPDUData) elementAt(i)).getCommandName().equals(name)) {
				removeElementAt(i);
				nbCmd--;
				break;	
			}
		}
	}
	
	public void removeElements(String[] nameList)
	{
		if (nameList == null) return;
		int lg = nameList.length;
		if (lg <= 0) return;
		lg--;
		// Names are handled from last to first, and each removes only the first entry with that
		// name; entries [A, B, A] with names {"A"} leave [B, A].
		while (lg >= 0) {
			for (int i = 0; i < size(); i++) {
				CmdSendAPDUData cmdSendAPDUData = (CmdSendAPDUData)elementAt(i);
				if (cmdSendAPDUData != null && cmdSendAPDUData.getCommandName().equals(nameList[lg])) {
					removeElementAt(i);
					break;
				}
			}
			// move on even when the name was not found
			lg--;
		}
		nbCmd = size();
	}

	/**
	 * Selects the first entry with exactly this name; on false the selection stays as it was.
	 */
	public boolean selectCommandName(String name)
	{
		for (int i = 0; i < size(); i++) {
			CmdSendAPDUData cmdSendAPDUData = (CmdSendAPDUData) elementAt(i);	
			if ( cmdSendAPDUData != null && cmdSendAPDUData.getCommandName().equals(name)) {
					selectedIndex = i;
					return true;
			}
		}
		return false;
	}
	
	public void setCLA(byte b)
	{
		((CmdSendAPDUData) elementAt(selectedIndex)).setCLA(b);
	}

	public void setCommandName(String n)
	{		
		((CmdSendAPDUData) elementAt(selectedIndex)).setCommandName(n);
	}

	
	/**
	 * setCurrentDirectory
	 * @param string
	 */
	public void setCurrentDirectory(String string) {
		currentDirectory = string;
	}
	
	public void setData(CmdSendAPDUData cmd)
	{
		// A fresh entry built from cmd takes the selected entry's place, so size and positions
		// stay the same; selectedIndex must be valid or removeElementAt throws.
		CmdSendAPDUData cmdSendAPDUData = new CmdSendAPDUData();	
		cmdSendAPDUData.setCommandName(cmd.getCommandName());
		cmdSendAPDUData.setCLA(cmd.getCLA());
		cmdSendAPDUData.setINS(cmd.getINS());
		cmdSendAPDUData.setP1(cmd.getP1());
		cmdSendAPDUData.setP2(cmd.getP2());
		cmdSendAPDUData.setLC(cmd.getLC());
		cmdSendAPDUData.setNibbleData(cmd.getNibbleData());
		cmdSendAPDUData.setLE(cmd.getLE());
		cmdSendAPDUData.setPassThrough(cmd.isPassThrough);
		removeElementAt(selectedIndex); // VIRE LA DONNE COURANTE POUR LA REMPLACER
		insertElementAt(cmdSendAPDUData,selectedIndex);
		}
		
		public void setINS(byte b)
		{
			((CmdSendAPDUData) elementAt(selectedIndex)).setINS(b);
		}
		
		public void setLC(int newLC)
		{
			((CmdSendAPDUData) elementAt(selectedIndex)).setLC(newLC); 
		}
		
		public void setLE(int newLE)
		{
			((CmdSendAPDUData) elementAt(selectedIndex)).setLE(newLE); 
		}
		
		public void setNibbleData(NibbleText d)
		{
			((CmdSendAPDUData) elementAt(selectedIndex)).setNibbleData(d);
		}
		
		public void setP1(byte b)
		{
			((CmdSendAPDUData) elementAt(selectedIndex)).setP1(b);
		}
	
		public void setP2(byte b)
		{
			((CmdSendAPDUData) elementAt(selectedIndex)).setP2(b);
		}

	public void setPassThrough(boolean passThrough)
	{		
		((CmdSendAPDUData) elementAt(selectedIndex)).setPassThrough(passThrough);
	}
	
	public void setSelectedIndex(int index) {
		// Only the upper bound is checked, so -1 is accepted and clears the selection, while with
		// nbCmd 2 an index of 2 is ignored.
		if (index < nbCmd) { selectedIndex = index; }
	}

	public String toString()
	{		
		String text = "";
		for(int i = 0; i < size(); i++)
		{
			CmdSendAPDUData cmdSendAPDUData = (CmdSendAPDUData)elementAt(i);
			// Entries are numbered from 1 in the text.
			text += " <" + String.valueOf(i+1) + ">" + " (" + cmdSendAPDUData.toString() + "), ";
		}
		return text;
	}
	
	/**
	 * Returns the index of the first entry named exactly name, or -1; addCommand uses this to
	 * choose between overwrite and append.
	 */
	public int verifyName(String name) {
		for (int i = 0; i < this.size(); i++)
		{
			CmdSendAPDUData cmd = (CmdSendAPDUData) this.elementAt(i);
			if (cmd.getCommandName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

}
