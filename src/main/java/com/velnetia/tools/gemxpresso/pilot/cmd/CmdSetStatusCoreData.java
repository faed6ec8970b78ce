/*
 * Holds the settings of a status-setting command: a flag for card manager or application, the
 * lifecycle label chosen for each, a DAP flag and optional DAP and AID data. Labels are turned
 * into numeric lifecycle codes through pairs of lists built anew on each call, one of labels and
 * one of codes in the same order. The get...Value methods find a label's position in the first
 * list and return the code at that position. The class is abstract, so only subclasses are
 * instantiated.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;
import java.util.Vector;

public abstract class CmdSetStatusCoreData extends CmdData implements Serializable
{
	/**
	 * The default constructor sets these two defaults again, while the Vector constructor relies
	 * on these initializers alone.
	 */
	String			tagCardManager		=	TAG_CM_LIFECYCLE_OP_READY;
	String			tagApplication		=	TAG_APP_LIFECYCLE_LOGICALLY_DELETED;
	boolean CMselectedForStatus = true;
	
	boolean dapSelected  =	false;
	
	/**
	 * Both stay null until a setter is called, so readers must handle null.
	 */
	NibbleText DAPField =null;
	NibbleText AIDField =null;
	
	public CmdSetStatusCoreData()
	{
		super();
		tagCardManager = CmdSetStatusCoreData.TAG_CM_LIFECYCLE_OP_READY;
		tagApplication = CmdSetStatusCoreData.TAG_APP_LIFECYCLE_LOGICALLY_DELETED;
		DAPField = null;
		AIDField = null;
	}

	/**
	 * constructeur à partir des fields du commande
	 * @param fields
	 */
	public CmdSetStatusCoreData(Vector fields) throws GemXpressoException
	{
		super(fields);
	}

	public NibbleText getAIDField() {
		return AIDField;
	}

	public boolean getBooleanCMselectedForStatus() {
		return CMselectedForStatus;
	}

	public NibbleText getDAPField() {
		return DAPField;
	}
	
    public String getTagApplication()
    {
        return this.tagApplication;
    }
    
    /**
     * The order here must match getTagValuesApplicationConstants, because codes are paired with
     * labels by position; an entry added to one list only shifts the mapping or overruns the
     * shorter list.
     */
    public Vector getTagApplicationConstants()
	{
		Vector vectOfConstants = new Vector();
		vectOfConstants.add(TAG_APP_LIFECYCLE_LOGICALLY_DELETED);
		vectOfConstants.add(TAG_APP_LIFECYCLE_INSTALLED);
		vectOfConstants.add(TAG_APP_LIFECYCLE_LOADED);
		vectOfConstants.add(TAG_APP_LIFECYCLE_SELECTABLE);
		vectOfConstants.add(TAG_APP_LIFECYCLE_PERSONALIZED);
		vectOfConstants.add(TAG_APP_LIFECYCLE_BLOCKED);
		vectOfConstants.add(TAG_APP_LIFECYCLE_LOCKED);
		return vectOfConstants;
	}
	
    /**
     * Linear search with an exact, case-sensitive compareTo: "Selectable" matches at index 3 and
     * gives 0x07, while "selectable" gives -1. A null tagApplication throws NullPointerException.
     */
    public int getTagApplicationValue()
    {
        int value = 0;
        Vector tagApplicationsConstants = this.getTagApplicationConstants();
        Vector tagApplicationsConstantsValue =	this.getTagValuesApplicationConstants();
        int index = 0;
        boolean found = false;
        while (index < tagApplicationsConstants.size() && found == false) {
            if (this.tagApplication.compareTo((String) tagApplicationsConstants.elementAt(index)) == 0) {
                value =	((Integer) tagApplicationsConstantsValue.elementAt(index)).intValue();
                found = true;
            }
            index++;
        }
        // -1 lies outside the listed codes, which run from 0x00 to 0xFF, so it cannot be taken for
        // a real code.
        if (found == false) { value = -1; }
        return value;
    }
    
    public String getTagCardManager()
    {
        return this.tagCardManager;    
    }
    
    /**
     * Five labels, in the same order as getTagValuesCardManagerConstants.
     */
    public Vector getTagCardManagerConstants()
    {
        Vector vectOfConstants = new Vector();
        vectOfConstants.add(TAG_CM_LIFECYCLE_OP_READY);
        vectOfConstants.add(TAG_CM_LIFECYCLE_INITIALIZED);
        vectOfConstants.add(TAG_CM_LIFECYCLE_SECURED);
        vectOfConstants.add(TAG_CM_LIFECYCLE_LOCKED);
        vectOfConstants.add(TAG_CM_LIFECYCLE_TERMINATED);
        return vectOfConstants;
    }
    
    /**
     * Same search over the card manager lists: "Secured" sits at index 2 and gives 0x0F, and
     * "Locked" gives 0x7F here but 0xFF in the application lists, since each lookup reads only its
     * own pair.
     */
    public int getTagCardManagerValue()
    {
        int value = 0;
		Vector tagCardManagersConstants = this.getTagCardManagerConstants();
		Vector tagCardManagersConstantsValue =	this.getTagValuesCardManagerConstants();
        int index = 0;
        boolean found = false;
        while (index < tagCardManagersConstants.size() && found == false) {
            if (tagCardManager.compareTo((String) tagCardManagersConstants.elementAt(index)) == 0) {
                value =	((Integer) tagCardManagersConstantsValue.elementAt(index)).intValue();
                found = true;
            }
            index++;
        }
        if (found == false) { value = -1; }
        return value;
    }
    
    /**
     * Built on each call, so the codes follow the current values of the static fields below.
     */
    public Vector getTagValuesApplicationConstants()
	{
		Vector vectOfValues = new Vector();
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_LOGICALLY_DELETED));
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_INSTALLED));
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_LOADED));
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_SELECTABLE));
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_PERSONALIZED));
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_BLOCKED));
		vectOfValues.add(new Integer(valueTAG_APP_LIFECYCLE_LOCKED));
		return vectOfValues;
	}

    public Vector getTagValuesCardManagerConstants()
    {
        Vector vectOfValues = new Vector();
        vectOfValues.add(new Integer(valueTAG_CM_LIFECYCLE_OP_READY));
        vectOfValues.add(new Integer(valueTAG_CM_LIFECYCLE_INITIALIZED));
        vectOfValues.add(new Integer(valueTAG_CM_LIFECYCLE_SECURED));
        vectOfValues.add(new Integer(valueTAG_CM_LIFECYCLE_LOCKED));
        vectOfValues.add(new Integer(valueTAG_CM_LIFECYCLE_TERMINATED));
        return vectOfValues;
    }

	public boolean isDapSelected() {
		return dapSelected;
	}

	public void setAIDField(NibbleText text) {
		AIDField = text;
	}

	public void setBooleanCMselectedForStatus(boolean b) {
		CMselectedForStatus = b;
	}

	public void setDAPField(NibbleText text) {
		DAPField = text;
	}
	
	public void setIsDapSelected(boolean b) {
		dapSelected = b;
	}

    /**
     * Any string is accepted; a label missing from getTagApplicationConstants makes
     * getTagApplicationValue return -1.
     */
    public void setTagApplication(String st)
    {
        this.tagApplication = st;
    }
    
    public void setTagCardManager(String st)
    {
        this.tagCardManager = st;
    }
    
    /**
     * These labels and codes are public and not final, so reassigning any of them changes what the
     * lists and lookups return for every instance.
     */
    public static int valueTAG_CM_LIFECYCLE_OP_READY				=	0x01;
	public static String TAG_CM_LIFECYCLE_OP_READY					=	"OP Ready";
	
	public static int valueTAG_CM_LIFECYCLE_INITIALIZED			=	0x07;
	public static String TAG_CM_LIFECYCLE_INITIALIZED				=	"Initialized";
	
	public static int valueTAG_CM_LIFECYCLE_SECURED=0x0F;

	public static String TAG_CM_LIFECYCLE_SECURED					=	"Secured";
	
	public static int valueTAG_CM_LIFECYCLE_LOCKED=0x7F;
	public static String TAG_CM_LIFECYCLE_LOCKED					=	"Locked";
	
	public static int valueTAG_CM_LIFECYCLE_TERMINATED=0xFF;
	public static String TAG_CM_LIFECYCLE_TERMINATED=	"Terminated";

	public static int valueTAG_APP_LIFECYCLE_LOGICALLY_DELETED=0x00;
	public static String TAG_APP_LIFECYCLE_LOGICALLY_DELETED		=	"Logically Deleted";
	
	public static int valueTAG_APP_LIFECYCLE_INSTALLED	=		0x03;
	public static String TAG_APP_LIFECYCLE_INSTALLED				=	"Installed";

	public static int valueTAG_APP_LIFECYCLE_LOADED=0x01;
	public static String TAG_APP_LIFECYCLE_LOADED					=	"Loaded";

	public static int valueTAG_APP_LIFECYCLE_SELECTABLE=0x07;
	public static String TAG_APP_LIFECYCLE_SELECTABLE				=	"Selectable";
	
	public static int valueTAG_APP_LIFECYCLE_PERSONALIZED=0x0F;
	public static String TAG_APP_LIFECYCLE_PERSONALIZED				=	"Personalized";
	
	public static int valueTAG_APP_LIFECYCLE_BLOCKED=0x7F;
	public static String TAG_APP_LIFECYCLE_BLOCKED				=	"Blocked";
	
	public static int valueTAG_APP_LIFECYCLE_LOCKED=0xFF;
	public static String TAG_APP_LIFECYCLE_LOCKED					=	"Locked";
	
	public static int  CARD_MANAGER_SELECTED_FOR_STATUS = 0x80, APPLICATION_SELECTED_FOR_STATUS=0x40;
}
