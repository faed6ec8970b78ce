/*
 * Holds the settings of a key-loading command form and converts them to and from a list of named
 * command parameters. Each put mode (replace set, single key, multiple keys, create) keeps its own
 * key-set versions and key index. The switch-based accessors pick the field from m_CurrentPutMode,
 * so the put mode must be set before those accessors are called. Entered key and modulus strings
 * are kept in small recent-value vectors. createParameterElement writes 23 parameters, and the
 * Parameter[] constructor reads them back by position in the same order.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * The static tracer is not part of the serialized state; only the instance fields below travel
 * with a serialized object.
 */
public class CmdPutKeyData extends CmdData  implements Serializable    {

	private static Tracer ctracer=new Tracer(CmdPutKeyData.class);
	
	/**
	 * When grown through the setNibble methods, each of these vectors holds distinct strings with
	 * the most recent one at index 0, and holds at most four when it started with four or fewer.
	 * Only index 0 is ever read back by the getters or written out as a parameter.
	 */
	Vector 	putModeCreate_KeyValues1  = new Vector(4);	// the 4 last key values
	Vector	putModeCreate_KeyValues2  = new Vector(4);	// the 4 last key values
	Vector	putModeCreate_KeyValues3  = new Vector(4);	// the 4 last key values
	Vector  putModeSingle_keyValues   = new Vector(4);
	Vector	m_nModulusValues          = new Vector(4);
	/**
	 * Each version and index exists once per put mode; the switch accessors read or write the one
	 * selected by m_CurrentPutMode, and the others keep their values across mode changes.
	 */
	int		putModeReplace_CurrentKeyVersion;
	int		putModeSingle_CurrentKeyVersion;
	int		putModeMultiple_CurrentKeyVersion;
	int		putModeReplace_NewKeySetVersion;
	int		putModeSingle_NewKeySetVersion;
	int		putModeMultiple_NewKeySetVersion;
	/**
	 * Create mode has no separate current version, so both getCurrentKeySetVersion and
	 * getNewKeySetVersion read this field in that mode, and both matching setters write it.
	 */
	int		putModeCreate_NewKeySetVersion;	
	int		putModeSingle_KeyIndex;
	int		putModeMultiple_KeyIndex;
	/**
	 * Stored and persisted as given; nothing in this class limits it to the three create-mode key
	 * slots.
	 */
	int 	nbKeyValueCreateMode=0;
	public  KeyType 			putModeCreate_AlgoIDkey;   	// Allowed values: DES_ECB (0x81) and DES CBC (0x82);
	String  putModeCreate_KeyFileName="";
	String 	putModeCreate_CurrentDirectory="";
	boolean putModeCreate_KeyValuesFromFile=false;
	/**
	 * These three bytes hold the codes from the constants below (panel, put mode, public-key
	 * exponent) and are persisted as decimal strings.
	 */
	byte	m_CurrentPanel;
	byte	m_CurrentPutMode;
	byte	m_CurrentPKExponent;
	KeyType m_CurrentKeyType=null;
	/**
	 * Every KeyType reference in this object points at one of these two instances; when reading
	 * parameters, a key type is recovered by comparing its label, not its code.
	 */
	KeyType m_DESECB=new KeyType(0x81,"DES ECB");
	KeyType m_DESCBC=new KeyType(0x82,"DES CBC");
	String keyFileName="";
	String currentDirectory="";

	
	public static final byte DES_PANEL			=	0x01;
	public static final byte RSA_PANEL			=	0x02;
	/**
	 * These codes are the case values of every mode switch; any other value, including the default
	 * byte 0, matches no case.
	 */
	public static final byte REPLACE_KEY_SET_MODE=	0x01;
	public static final byte SINGLE_KEY_MODE	=	0x02;
	public static final byte MULTIPLE_KEY_MODE	=	0x03;
	public static final byte CREATE_KEY_MODE	=	0x04;
	public static final byte PK_EXP_03			=	0x01;
	public static final byte PK_EXP_65537		=	0x02;

	// default constructor 


	public CmdPutKeyData() {

		super();
		
		// The put mode must be chosen first, because the version setters that follow store into
		// the fields of whichever mode is current, here the replace-mode fields.
		this.setCurrentPutMode(REPLACE_KEY_SET_MODE);
		this.setCurrentKeySetVersion(0x0D);
		this.setNewKeySetVersion(0x0E);
		// In replace mode setKeyIndex matches no case, so this call stores nothing and both key
		// indexes keep their int default of 0.
		this.setKeyIndex(0x01);
		this.setKeyFileName("");
		this.setKeyFileNameCreateMode("");
		// Each list is replaced by a new empty vector, so the history starts empty and the getters
		// return "" until a value is set.
		this.setPutModeCreate_KeyValues1(new Vector(4));
		this.setPutModeCreate_KeyValues2(new Vector(4));
		this.setPutModeCreate_KeyValues3(new Vector(4));
		this.setPutModeSingle_keyValues(new Vector(4));
		this.setModulusValues(new Vector(4));
		setCurrentKeyType(m_DESECB);
		putModeCreate_AlgoIDkey=m_DESECB;
		this.setCurrentPanel(DES_PANEL);
		this.setCurrentPutMode(REPLACE_KEY_SET_MODE);
		this.setCurrentPKExponent(PK_EXP_03);
		// The setters ignore null, so if this system property is not set both directories stay "".
		this.setCurrentDirectory(System.getProperty("velnetia.gemxpresso.rad.home.resources.targets"));
		this.setCurrentDirectoryCreateMode(System.getProperty("velnetia.gemxpresso.rad.home.resources.targets"));
	}

	// simple  constructor from Vector
	
	public CmdPutKeyData(Vector cmds) throws GemXpressoException{
	    // Only the superclass runs, so every field keeps its declaration initializer: put mode 0,
	    // which no mode switch matches, and both key-type fields null.
	    super(cmds);

	}

	
	// constructor from parameters of a command

	public CmdPutKeyData(Parameter[] params) throws GemXpressoException{
	    super(params) ;

		// verify that "params" contains the correct number of fields
		
		if (params.length!=23) throw new GemXpressoException("incorect number of fields");
		
// Specific conversion field by field
		
		String szTecValue=params[0].getElementValue();
		ctracer.debug("<init>", "Current key set in replace Mode: "+szTecValue);
		// Numeric parameters go through the inherited getIntValue, which turns the stored decimal
		// text back into an int.
		putModeReplace_CurrentKeyVersion= getIntValue(szTecValue);

		szTecValue=params[1].getElementValue();
		ctracer.debug("<init>", "New key set in replace mode: "+szTecValue);
		putModeReplace_NewKeySetVersion= getIntValue(szTecValue);

		szTecValue=(params[2]).getElementValue();
		ctracer.debug("<init>", "Current key set in singleKey modification Mode: "+szTecValue);
		putModeSingle_CurrentKeyVersion= getIntValue(szTecValue);
		
		szTecValue=params[3].getElementValue();
		ctracer.debug("<init>", "New key set in singleKey modification mode: "+szTecValue);
		putModeSingle_NewKeySetVersion= getIntValue(szTecValue);
	
		szTecValue=params[4].getElementValue();
 		ctracer.debug("<init>", "Key index in set: "+szTecValue);
		putModeSingle_KeyIndex= getIntValue(szTecValue);
		
		szTecValue=params[5].getElementValue();
		// Only an exact "DES ECB" label selects ECB; any other text falls through to the CBC
		// instance.
		if (szTecValue.compareTo(m_DESECB.m_Libelle)==0) m_CurrentKeyType=m_DESECB; else m_CurrentKeyType=m_DESCBC;
		ctracer.debug("<init>", "m_CurrentKeyType in singleKey Modification: "+m_CurrentKeyType);

		szTecValue=params[6].getElementValue();
		// The single-key list is rebuilt with at most the one persisted value, so a null or empty
		// parameter gives an empty list and the earlier history is not restored.
		putModeSingle_keyValues = new Vector();
		if ((szTecValue!=null)&&(szTecValue.compareTo("")!=0))
				putModeSingle_keyValues.addElement(szTecValue);
		ctracer.debug("<init>", "keyValue in singleKey modification: " + params[6].getElementValue());


		szTecValue=params[7].getElementValue();
 		ctracer.debug("<init>", "Current key set in multipleKey modification Mode: "+szTecValue);
		putModeMultiple_CurrentKeyVersion= getIntValue(szTecValue);

		szTecValue=params[8].getElementValue();
		ctracer.debug("<init>", "New key set in singleKey modification mode: "+szTecValue);
		putModeMultiple_NewKeySetVersion= getIntValue(szTecValue);
	
		szTecValue=params[9].getElementValue();
 		ctracer.debug("<init>", "Key index in set in multipleKey modification: "+szTecValue);
		putModeMultiple_KeyIndex= getIntValue(szTecValue);

		szTecValue=params[10].getElementValue();
 		ctracer.debug("<init>", "keyFileName in multipleKey modification: "+szTecValue);
		keyFileName=szTecValue;


		szTecValue=params[11].getElementValue();
		ctracer.debug("<init>", "New key set in createKey mode: "+szTecValue);
		putModeCreate_NewKeySetVersion= getIntValue(szTecValue);

		szTecValue=params[12].getElementValue();
		// The boolean is written as "true" or "false" by String.valueOf, and the inherited
		// getBooleanValue reads it back.
		putModeCreate_KeyValuesFromFile=getBooleanValue(szTecValue);
 		ctracer.debug("<init>", "Is creation from file : "+szTecValue);

		szTecValue=params[13].getElementValue();
		// The same label rule as for params[5]: an exact "DES ECB" picks ECB, anything else picks
		// CBC.
		if (szTecValue.equals(m_DESECB.m_Libelle)) putModeCreate_AlgoIDkey=m_DESECB; else putModeCreate_AlgoIDkey=m_DESCBC;
		ctracer.debug("<init>", "AlgoType in createKey Mode: "+putModeCreate_AlgoIDkey);

		szTecValue=params[14].getElementValue();
 		ctracer.debug("<init>", "Number of Key in create Mode: "+szTecValue);
		nbKeyValueCreateMode=getIntValue(szTecValue);


		szTecValue=params[15].getElementValue();
		// As with the single-key list, each create-mode slot is restored with at most its one
		// saved value.
		putModeCreate_KeyValues1 = new Vector();
		if ((szTecValue!=null)&&(szTecValue.compareTo("")!=0))
				putModeCreate_KeyValues1.addElement(szTecValue);
 		ctracer.debug("<init>", "key1 Value in createKey mode: " + params[15].getElementValue());

		szTecValue=params[16].getElementValue();
		putModeCreate_KeyValues2 = new Vector();
		if ((szTecValue!=null)&&(szTecValue.compareTo("")!=0))
				putModeCreate_KeyValues2.addElement(szTecValue);
 		ctracer.debug("<init>", "key2 Value in createKey mode: " + params[16].getElementValue());

		szTecValue=params[17].getElementValue();
		putModeCreate_KeyValues3 = new Vector();
		if ((szTecValue!=null)&&(szTecValue.compareTo("")!=0))
				putModeCreate_KeyValues3.addElement(szTecValue);
 		ctracer.debug("<init>", "key3 Value in createKey mode: " + params[17].getElementValue());

		szTecValue=params[18].getElementValue();
 		ctracer.debug("<init>", "keyFileName in createKey mode: "+szTecValue);
		putModeCreate_KeyFileName=szTecValue;

		szTecValue=params[19].getElementValue();
 		ctracer.debug("<init>", "current Panel: "+szTecValue);
		// The cast keeps only the low eight bits of the int, which is enough for the small codes
		// defined in the constants.
		m_CurrentPanel=(byte)getIntValue(szTecValue);

		szTecValue=params[20].getElementValue();
 		ctracer.debug("<init>", "current Put Mode (for DES Key): "+szTecValue);
		m_CurrentPutMode=(byte)getIntValue(szTecValue);
		
		szTecValue=params[21].getElementValue();
		m_nModulusValues=new Vector();
		if ((szTecValue!=null)&&(szTecValue.compareTo("")!=0))
				ctracer.debug("<init>", "PK Modulus: " + params[21].getElementValue());
		m_nModulusValues.addElement(szTecValue);

		szTecValue=params[22].getElementValue();
 		ctracer.debug("<init>", "current PK Exponent: "+szTecValue);
		m_CurrentPKExponent=(byte)getIntValue(szTecValue);
	}

	/**
	 * Appends the fields to the command in the fixed order that the Parameter[] constructor reads
	 * them back, so adding or moving a parameter here means changing that constructor and its
	 * count of 23 as well.
	 */
	public void createParameterElement(Command command) {
		
		// CREATE ELEMENT PARAMETER using the 'createElement' method 
		Parameter param;
		// The command must also be a BeanElement, or this cast throws ClassCastException.
		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeReplace_CurrentKeyVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeReplace_CurrentKeyVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeReplace_NewKeySetVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeReplace_NewKeySetVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeSingle_CurrentKeyVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeSingle_CurrentKeyVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeSingle_NewKeySetVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeSingle_NewKeySetVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeSingle_KeyIndex");
		((BeanElement)param).updateElementValue(String.valueOf(putModeSingle_KeyIndex));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("currentKeyType");
		((BeanElement)param).updateElementValue(String.valueOf(m_CurrentKeyType.m_Libelle));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeSingle_Key");
		// A null or empty list is written as "", and the constructor turns "" back into an empty
		// list.
		if ((putModeSingle_keyValues==null)||(putModeSingle_keyValues.size()==0))
				((BeanElement)param).updateElementValue("");
		else
				((BeanElement)param).updateElementValue((String)putModeSingle_keyValues.elementAt(0));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeMultiple_CurrentKeyVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeMultiple_CurrentKeyVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeMultiple_NewKeySetVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeMultiple_NewKeySetVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeMultiple_KeyIndex");
		((BeanElement)param).updateElementValue(String.valueOf(putModeMultiple_KeyIndex));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("keyFileName");
		((BeanElement)param).updateElementValue(String.valueOf(keyFileName));


		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_NewKeySetVersion");
		((BeanElement)param).updateElementValue(String.valueOf(putModeCreate_NewKeySetVersion));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_KeyValuesFromFile");
		((BeanElement)param).updateElementValue(String.valueOf(putModeCreate_KeyValuesFromFile));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_AlgoID");
		((BeanElement)param).updateElementValue(String.valueOf(putModeCreate_AlgoIDkey.m_Libelle));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("nbKeyValueCreateMode");
		((BeanElement)param).updateElementValue(String.valueOf(nbKeyValueCreateMode));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_Key1");
		if ((putModeCreate_KeyValues1==null)||(putModeCreate_KeyValues1.size()==0))
				((BeanElement)param).updateElementValue("");
		else ((BeanElement)param).updateElementValue((String)putModeCreate_KeyValues1.elementAt(0));
		

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_Key2");
		if ((putModeCreate_KeyValues2==null)||(putModeCreate_KeyValues2.size()==0))
				((BeanElement)param).updateElementValue("");
		else ((BeanElement)param).updateElementValue((String)putModeCreate_KeyValues2.elementAt(0));
		
		
		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_Key3");
		if ((putModeCreate_KeyValues3==null)||(putModeCreate_KeyValues3.size()==0))
				((BeanElement)param).updateElementValue("");
		else ((BeanElement)param).updateElementValue((String)putModeCreate_KeyValues3.elementAt(0));
		
		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("putModeCreate_KeyFileName");
		((BeanElement)param).updateElementValue(putModeCreate_KeyFileName);

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("currentPanel");
		((BeanElement)param).updateElementValue(String.valueOf(m_CurrentPanel));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("currentPutMode");
		((BeanElement)param).updateElementValue(String.valueOf(m_CurrentPutMode));

		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("modulusValues");
		if ((m_nModulusValues==null)||(m_nModulusValues.size()==0))
				((BeanElement)param).updateElementValue("");
		else ((BeanElement)param).updateElementValue((String)m_nModulusValues.elementAt(0));
		
		param = (Parameter) ( (BeanElement) command).createElement( "Parameter");
		param.setName("currentPKExponent");
		((BeanElement)param).updateElementValue(String.valueOf(m_CurrentPKExponent));
	}



	public KeyType getAlgoIDCreateMode() {
		return putModeCreate_AlgoIDkey;
	}

	
	public String getCurrentDirectory() {
		return currentDirectory;
	}
	
	public String getCurrentDirectoryCreateMode() {
		return putModeCreate_CurrentDirectory;
	}

	/**
	 * Returns the current version for the active put mode. For example, with SINGLE_KEY_MODE set
	 * it returns putModeSingle_CurrentKeyVersion, and with an unknown mode code it returns 0.
	 */
	public int getCurrentKeySetVersion() {
		int retour=0x00;
		switch (getCurrentPutMode()) {
			case REPLACE_KEY_SET_MODE:
				retour=	this.putModeReplace_CurrentKeyVersion;
				break;
			case SINGLE_KEY_MODE:
				retour=	this.putModeSingle_CurrentKeyVersion;
				break;
			case MULTIPLE_KEY_MODE:
				retour= this.putModeMultiple_CurrentKeyVersion;
				break;
			case CREATE_KEY_MODE:
				retour= this.putModeCreate_NewKeySetVersion;
				break;
		} 
		return retour;
	}
	
	public KeyType getCurrentKeyType() {
		return m_CurrentKeyType;
	}
	public byte getCurrentPKExponent() {
		return m_CurrentPKExponent;
	}

	public int getCurrentPanel() {
		return m_CurrentPanel;
	}
	
	public byte getCurrentPutMode() {
		return m_CurrentPutMode;
	}
	
	public String getKeyFileName() {
		return keyFileName;
	}
	
	public String getKeyFileNameCreateMode() {
		return putModeCreate_KeyFileName;
	}
	
	/**
	 * Only the single and multiple modes have a key index, so replace mode, create mode and
	 * unknown codes all return 0.
	 */
	public int getKeyIndex() {
		int retour=0x00;
			switch (getCurrentPutMode()) {
				case SINGLE_KEY_MODE:
					retour= this.putModeSingle_KeyIndex;
					break;
				case MULTIPLE_KEY_MODE:
					retour= this.putModeMultiple_KeyIndex;
					break;
			} 
		return retour;
	}

	/**
	 * A new vector is built on each call, but it holds the two shared instances, ECB first, so a
	 * selection taken from it can be passed straight to setCurrentKeyType.
	 */
	public Vector getKeyTypes() {

		Vector vect=new Vector();
		vect.addElement(m_DESECB);
		vect.addElement(m_DESCBC);
		return vect;
	}

	/**
	 * nMode picks the create-mode slot from 1 to 3; any other number returns "". Each slot returns
	 * its newest value or "".
	 */
	public String getKeyValueCreateMode(int nMode) {
		String szbuffer=new String("");
		switch (nMode) {
			case 1:
				szbuffer = getPutModeCreate_KeyValue1();
				break;
			case 2:
				szbuffer = getPutModeCreate_KeyValue2();
				break;
			case 3:
				szbuffer = getPutModeCreate_KeyValue3();
				break;
		}
		return szbuffer;
	}

	/**
	 * Returns the newest modulus, or "" when the list is null, empty, or holds null at index 0.
	 */
	public String getModulusValue () {
		if (m_nModulusValues==null) return new String("");
		else if(m_nModulusValues.size()==0) return new String("");
		else {
			String szbuffer=(String)m_nModulusValues.elementAt(0);
			if (szbuffer==null) return new String("");
			else return szbuffer;
		}
	}
	public Vector getModulusValues () {
		return m_nModulusValues;
	}


	public int getNbKeyValueCreateMode() {
		return nbKeyValueCreateMode;
	}

	/**
	 * The same mode switch as getCurrentKeySetVersion, but reading the new-version fields, with 0
	 * when the mode matches no case.
	 */
	public int getNewKeySetVersion() {
		int retour=0x00;
		switch (getCurrentPutMode()) {
			case REPLACE_KEY_SET_MODE:
				retour=	this.putModeReplace_NewKeySetVersion;
				break;
			case SINGLE_KEY_MODE:
				retour=	this.putModeSingle_NewKeySetVersion;
				break;
			case MULTIPLE_KEY_MODE:
				retour= this.putModeMultiple_NewKeySetVersion;
				break;
			case CREATE_KEY_MODE:
				retour= this.putModeCreate_NewKeySetVersion;
				break;
		} 
		return retour;

	}
	
	/**
	 * The three slot getters share the same rule: the newest entry at index 0, or "" when the list
	 * is null or empty or the entry is null.
	 */
	public String getPutModeCreate_KeyValue1 () {
		if ((putModeCreate_KeyValues1==null)||(putModeCreate_KeyValues1.size()==0)) return new String("");
		String szbuffer=(String)putModeCreate_KeyValues1.elementAt(0);
		if (szbuffer==null) return new String("");
		else return szbuffer;
	}
	public String getPutModeCreate_KeyValue2 () {
		if ((putModeCreate_KeyValues2==null)||(putModeCreate_KeyValues2.size()==0)) return new String("");
		String szbuffer=(String)putModeCreate_KeyValues2.elementAt(0);
		if (szbuffer==null) return new String("");
		else return szbuffer;
	}
	public  String getPutModeCreate_KeyValue3 () {
		if ((putModeCreate_KeyValues3==null)||(putModeCreate_KeyValues3.size()==0)) return new String("");
		String szbuffer=(String)putModeCreate_KeyValues3.elementAt(0);
		if (szbuffer==null) return new String("");
		else return szbuffer;
	}
	/**
	 * The live vector is returned, so a caller that changes it changes this object's state.
	 */
	public 	Vector getPutModeCreate_KeyValues1 () {
		return putModeCreate_KeyValues1;
	}
	
	public Vector getPutModeCreate_KeyValues2 () {
		return putModeCreate_KeyValues2;
	}
	public Vector getPutModeCreate_KeyValues3 () {
		return putModeCreate_KeyValues3;
	}
	
	
	public String getPutModeSingle_keyValue () {
		if ((putModeSingle_keyValues==null)||(putModeSingle_keyValues.size()==0)) return new String("");
		String szbuffer=(String)putModeSingle_keyValues.elementAt(0);
		if (szbuffer==null) return new String("");
		else return szbuffer;
	}
	public Vector getPutModeSingle_keyValues () {
		return putModeSingle_keyValues;
	}

	
	public boolean isKeyValuesFromFileCreateMode () {
		return putModeCreate_KeyValuesFromFile;
	}
	
	/**
	 * Anything that is not a KeyType, null included, is ignored and the previous algorithm stays.
	 */
	public void setAlgoIDCreateMode (Object o) {
		if (o instanceof KeyType)
			putModeCreate_AlgoIDkey= (KeyType)o;
	}
	/**
	 * A null directory is ignored, so the field is never null after construction by the default
	 * constructor.
	 */
	public void setCurrentDirectory (String dir) {
		if (dir!=null) currentDirectory=dir;
	}
	public void setCurrentDirectoryCreateMode (String dir) {
		if (dir!=null) putModeCreate_CurrentDirectory=dir;
	}
	
	/**
	 * Stores into the field of the active put mode; with an unknown mode code the value is dropped
	 * without error.
	 */
	public void setCurrentKeySetVersion(int newValue) {
		switch (getCurrentPutMode()) {
			case REPLACE_KEY_SET_MODE:
				putModeReplace_CurrentKeyVersion=newValue;
				break;
			case SINGLE_KEY_MODE:
				putModeSingle_CurrentKeyVersion=newValue;
				break;
			case MULTIPLE_KEY_MODE:
				putModeMultiple_CurrentKeyVersion=newValue;
				break;
			case CREATE_KEY_MODE:
				putModeCreate_NewKeySetVersion=newValue;
				break;
		} 
	}
	/**
	 * Same rule as setAlgoIDCreateMode: a non-KeyType argument leaves the current type unchanged.
	 */
	public void setCurrentKeyType(Object o) {
		if (o instanceof KeyType) m_CurrentKeyType=(KeyType)o;
		
	}

	public void setCurrentPKExponent (byte nCode) {
		m_CurrentPKExponent=nCode;
	}

	public void setCurrentPanel(byte nCode) {
		m_CurrentPanel=nCode;
	}

	public void setCurrentPutMode(byte nMode) {
		m_CurrentPutMode=nMode;
	}

	public void setKeyFileName(String keyFileName) {
		if (keyFileName!=null) this.keyFileName = keyFileName;
	}
	public void setKeyFileNameCreateMode(String keyFileName) {
		if (keyFileName!=null) this.putModeCreate_KeyFileName = keyFileName;
	}
	
	/**
	 * Only the single and multiple modes store the index; in any other mode the call has no
	 * effect.
	 */
	public void setKeyIndex(int newValue) {
		switch (getCurrentPutMode()) {
			case SINGLE_KEY_MODE:
				putModeSingle_KeyIndex=newValue;
				break;
			case MULTIPLE_KEY_MODE:
				putModeMultiple_KeyIndex=newValue;
				break;
		} 
	
	}

	/**
	 * A null key is ignored; a non-null key goes to the slot 1 to 3 through its recent-value
	 * update, and any other slot number does nothing.
	 */
	public void setKeyValueCreateMode (String szKey, int nMode) {
		switch (nMode) {
			case 1:
				if (szKey!=null) setNibblePutModeCreate_KeyValue1 (szKey);
				break;
			case 2:
				if (szKey!=null) setNibblePutModeCreate_KeyValue2 (szKey);
				break;
			case 3:
				if (szKey!=null) setNibblePutModeCreate_KeyValue3 (szKey);
				break;
		}
	}

	public void setKeyValuesFromFileCreateMode(boolean nCode) {
		putModeCreate_KeyValuesFromFile=nCode;
	}
	
	/**
	 * The vector is kept as given, with no copy and no size limit, so later setNibbleModulusValue
	 * calls work on it in place.
	 */
	public void setModulusValues  (Vector newValue) {
		m_nModulusValues=newValue;
	}

	public void setNbKeyValueCreateMode(int newValue) {
		nbKeyValueCreateMode=newValue;
	}

	/**
	 * Same routing as setCurrentKeySetVersion; in create mode both setters write
	 * putModeCreate_NewKeySetVersion.
	 */
	public void setNewKeySetVersion(int newValue) {
		switch (getCurrentPutMode()) {
			case REPLACE_KEY_SET_MODE:
				putModeReplace_NewKeySetVersion=newValue;
				break;
			case SINGLE_KEY_MODE:
				putModeSingle_NewKeySetVersion=newValue;
				break;
			case MULTIPLE_KEY_MODE:
				putModeMultiple_NewKeySetVersion=newValue;
				break;
			case CREATE_KEY_MODE:
				putModeCreate_NewKeySetVersion=newValue;
				break;
		} 
	}

	/**
	 * Moves the value to the front of a list of up to four recent values. With [A,B,C,D], setting
	 * C gives [C,A,B,D]; setting new E drops D and gives [E,A,B,C]; setting A changes nothing. A
	 * null list is replaced by a new one holding only the value.
	 */
	public void setNibbleModulusValue (String szModulusValues) {
		if (m_nModulusValues!=null) {
			int intIndex = m_nModulusValues.indexOf(szModulusValues);
			// A value already at index 0 matches neither this branch nor the two below, so the
			// list is left as it is.
			if ((intIndex!=-1)&&(intIndex!=0)) {
				m_nModulusValues.removeElementAt(intIndex);
				if (m_nModulusValues.size()==0) m_nModulusValues.addElement(szModulusValues);
				else m_nModulusValues.insertElementAt(szModulusValues,0);
			} else if ((intIndex==-1)&&(m_nModulusValues.size()==4)) {
				m_nModulusValues.removeElementAt(3);
				m_nModulusValues.insertElementAt(szModulusValues,0);
			} else if (intIndex==-1) {
				if (m_nModulusValues.size()==0) m_nModulusValues.addElement(szModulusValues);
				else m_nModulusValues.insertElementAt(szModulusValues,0);
			}
		} else {
			m_nModulusValues = new Vector(4);
			m_nModulusValues.addElement (szModulusValues);
		}
	}


	
	/**
	 * Uses the same move-to-front rule as setNibbleModulusValue, but for the first create-mode key
	 * slot.
	 */
	public void setNibblePutModeCreate_KeyValue1 (String szValue) {
		if (putModeCreate_KeyValues1!=null) {
			int intIndex = putModeCreate_KeyValues1.indexOf(szValue);
			if ((intIndex!=-1)&&(intIndex!=0)) {
				putModeCreate_KeyValues1.removeElementAt(intIndex);
				if (putModeCreate_KeyValues1.size()==0) putModeCreate_KeyValues1.addElement(szValue);
				else putModeCreate_KeyValues1.insertElementAt(szValue,0);
			} else if ((intIndex==-1)&&(putModeCreate_KeyValues1.size()==4)) {
				putModeCreate_KeyValues1.removeElementAt(3);
				putModeCreate_KeyValues1.insertElementAt(szValue,0);
			} else if (intIndex==-1) {
				if (putModeCreate_KeyValues1.size()==0) putModeCreate_KeyValues1.addElement(szValue);
				else putModeCreate_KeyValues1.insertElementAt(szValue,0);
			}
		} else {
			putModeCreate_KeyValues1 = new Vector(4);
			putModeCreate_KeyValues1.addElement (szValue);
		}
	}

	/**
	 * The same move-to-front update, applied to the second create-mode key slot.
	 */
	public void setNibblePutModeCreate_KeyValue2 (String szValue) {
		if (putModeCreate_KeyValues2!=null) {
			int intIndex = putModeCreate_KeyValues2.indexOf(szValue);
			if ((intIndex!=-1)&&(intIndex!=0)) {
				putModeCreate_KeyValues2.removeElementAt(intIndex);
				if (putModeCreate_KeyValues2.size()==0) putModeCreate_KeyValues2.addElement(szValue);
				else putModeCreate_KeyValues2.insertElementAt(szValue,0);
			} else if ((intIndex==-1)&&(putModeCreate_KeyValues2.size()==4)) {
				putModeCreate_KeyValues2.removeElementAt(3);
				putModeCreate_KeyValues2.insertElementAt(szValue,0);
			} else if (intIndex==-1) {
				if (putModeCreate_KeyValues2.size()==0) putModeCreate_KeyValues2.addElement(szValue);
				else putModeCreate_KeyValues2.insertElementAt(szValue,0);
			}
		} else {
			putModeCreate_KeyValues2 = new Vector(4);
			putModeCreate_KeyValues2.addElement (szValue);
		}
	}

	/**
	 * The same move-to-front update, applied to the third create-mode key slot.
	 */
	public void setNibblePutModeCreate_KeyValue3 (String szValue) {
		if (putModeCreate_KeyValues3!=null) {
			int intIndex = putModeCreate_KeyValues3.indexOf(szValue);
			if ((intIndex!=-1)&&(intIndex!=0)) {
				putModeCreate_KeyValues3.removeElementAt(intIndex);
				if (putModeCreate_KeyValues3.size()==0) putModeCreate_KeyValues3.addElement(szValue);
				else putModeCreate_KeyValues3.insertElementAt(szValue,0);
			} else if ((intIndex==-1)&&(putModeCreate_KeyValues3.size()==4)) {
				putModeCreate_KeyValues3.removeElementAt(3);
				putModeCreate_KeyValues3.insertElementAt(szValue,0);
			} else  if (intIndex==-1) {
				if (putModeCreate_KeyValues3.size()==0) putModeCreate_KeyValues3.addElement(szValue);
				else putModeCreate_KeyValues3.insertElementAt(szValue,0);
			}
		} else {
			putModeCreate_KeyValues3 = new Vector(4);
			putModeCreate_KeyValues3.addElement (szValue);
		}
	}
	
	/**
	 * The same move-to-front update for the single-key list; getPutModeSingle_keyValue then
	 * returns this value.
	 */
	public void setNibblePutModeSingle_keyValue (String szValue) {
		if (putModeSingle_keyValues!=null) {
			int intIndex = putModeSingle_keyValues.indexOf(szValue);
			if ((intIndex!=-1)&&(intIndex!=0)) {
				putModeSingle_keyValues.removeElementAt(intIndex);
				if (putModeSingle_keyValues.size()==0) putModeSingle_keyValues.addElement(szValue);
				else putModeSingle_keyValues.insertElementAt(szValue,0);
			} else if ((intIndex==-1)&&(putModeSingle_keyValues.size()==4)) {
				putModeSingle_keyValues.removeElementAt(3);
				putModeSingle_keyValues.insertElementAt(szValue,0);
			} else if (intIndex==-1) {
				if (putModeSingle_keyValues.size()==0) putModeSingle_keyValues.addElement(szValue);
				else putModeSingle_keyValues.insertElementAt(szValue,0);
			}
		} else {
			putModeSingle_keyValues= new Vector(4);
			putModeSingle_keyValues.addElement (szValue);
		}
	}
	
	
	/**
	 * These four setters replace the whole list as given, with no copy and no check on its size or
	 * content.
	 */
	public void setPutModeCreate_KeyValues1  (Vector v) {
		putModeCreate_KeyValues1 = v;
	}

	public void setPutModeCreate_KeyValues2  (Vector v) {
		putModeCreate_KeyValues2 = v;
	}

	public void setPutModeCreate_KeyValues3  (Vector v) {
		putModeCreate_KeyValues3 = v;
	}

	public void setPutModeSingle_keyValues  (Vector v) {
		putModeSingle_keyValues = v;
	}


	public String toString() {
		return "";
	}


	/**
	 * As a non-static inner class, each KeyType holds a reference to the CmdPutKeyData that
	 * created it, so serializing a KeyType also serializes that outer object.
	 */
	class KeyType implements java.io.Serializable {
		
		/**
		 * The label is what gets persisted and matched when parameters are read; toString returns
		 * it, so it is also the text shown for the type.
		 */
		public String m_Libelle=null;
		public int m_Type=0x00;
	
		public KeyType(int nType,String szLibelle) {
			super();
			m_Libelle=szLibelle;
			m_Type=nType;
		}
		public String toString() {
			return this.m_Libelle;
		}
	}



 }
