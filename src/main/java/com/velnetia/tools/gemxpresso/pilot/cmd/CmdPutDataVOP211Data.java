/*
 * Maps the display labels of five predefined put-data tags to their hex tag values, and turns the
 * current tag into the value to send. getTagConstants and getTagValuesConstants build two parallel
 * vectors in which index i of one pairs with index i of the other, and getTagValue depends on that
 * pairing. All three constructors pass straight to the parent class.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Parameter;

import java.io.Serializable;
import java.util.Vector;

public class CmdPutDataVOP211Data extends CmdPutDataCoreData implements Serializable {

	/**
	 * Each label/value pair must be added at the same position in both vectors, or getTagValue
	 * will return the wrong hex value.
	 */
	public static String valueTAG_ISSUER_BIN = "00 42";
	public static String TAG_ISSUER_BIN = "Issuer Bin";

	public static String valueTAG_CARD_ISSUER_DATA = "00 45";
	public static String TAG_CARD_ISSUER_DATA = "Card issuer Data";

	public static String valueTAG_CARD_MGR_AID = "00 4F";
	public static String TAG_CARD_MGR_AID = "Card manager AID";

	public static String valueTAG_CPLC_PERSONALIZATION_DATA = "9F 66";
	public static String TAG_CPLC_PERSONALIZATION_DATA = "CPLC personnalization Data";

	public static String valueTAG_CPLC_PREPERSONALIZATION_DATA = "9F 67";
	public static String TAG_CPLC_PREPERSONALIZATION_DATA = "CPLC PrePersonnalization Data";

	//-------------------------------------------------------------------------------------------
	public CmdPutDataVOP211Data() {
		super();
	}

	//-------------------------------------------------------------------------------------------
	public CmdPutDataVOP211Data(Vector p_Data) throws GemXpressoException {
		super(p_Data);
	}

	//-------------------------------------------------------------------------------------------
	public CmdPutDataVOP211Data(Parameter data[]) throws GemXpressoException {
		super(data);
	}

	//-------------------------------------------------------------------------------------------
	public Vector getTagConstants() {
		Vector v = new Vector();
		v.add(TAG_ISSUER_BIN);
		v.add(TAG_CARD_ISSUER_DATA);
		v.add(TAG_CARD_MGR_AID);
		v.add(TAG_CPLC_PERSONALIZATION_DATA);
		v.add(TAG_CPLC_PREPERSONALIZATION_DATA);

		return v;
	}

	//-------------------------------------------------------------------------------------------
	public String getTagValue() {
		// Compares super.tag exactly with each label and returns the hex string at the same index.
		// For example, "Card manager AID" is at index 2 and yields "00 4F". Any other tag text is
		// returned unchanged, so a tag typed by hand passes through as is.
		String value = new String("");
		Vector vTags = getTagConstants();
		Vector vValues = getTagValuesConstants();
		boolean ok = false;
		// The ok flag stops the loop at the first match.
		for (int i = 0; i < vTags.size() && !ok; i++) {
			if (super.tag.compareTo((String) vTags.elementAt(i)) == 0) {
				value = new String((String) vValues.elementAt(i));
				ok = true;
			}
		}
		if (!ok) {
			value = new String(super.tag);
		}
		return value;
	}

	//-------------------------------------------------------------------------------------------
	public Vector getTagValuesConstants() {
		Vector v = new Vector();
		v.add(valueTAG_ISSUER_BIN);
		v.add(valueTAG_CARD_ISSUER_DATA);
		v.add(valueTAG_CARD_MGR_AID);
		v.add(valueTAG_CPLC_PERSONALIZATION_DATA);
		v.add(valueTAG_CPLC_PREPERSONALIZATION_DATA);

		return v;
	}
}
