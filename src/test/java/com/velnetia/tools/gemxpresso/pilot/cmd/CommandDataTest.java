/*
 * Tests the pilot's command data classes and their editing panels. The first test writes freshly
 * made data objects, whose fields were never set, into a Command element built by FactoryPx. It
 * counts the Parameter children each object writes, then feeds those parameters back through that
 * class's Parameter[] constructor. The other tests store values on a data object, open its panel
 * on that object and call updateData, which writes the panel's fields back into the object. The
 * assertions check that the stored value survives this round trip.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.pilot.CmdData;

public class CommandDataTest {

	/** A command recorded before any value was entered is saved whole, and reads back. */
	@Test
	public void commandsWithEmptyFieldsAreSavedWhole() throws Exception {
		// Each entry of counts is the parameter count of the data class at the same index; for
		// example, CmdSetStatusOP20Data writes 8 parameters and CmdPutDataVOP211Data writes 2.
		CmdData[] empty = { new CmdGetDataVOP211Data(), new CmdGetDataVOP200Data(), new CmdPutDataVOP211Data(),
				new CmdSetStatusOP20Data(), new CmdQLoadData() };
		int[] counts = { 3, 5, 2, 8, 4 };
		FactoryPx factory = new FactoryPx();
		// Setting the package name makes createDOM("Command") build the generated Command class
		// that the cast expects.
		factory.setPackageName("com.velnetia.tools.gemxpresso.generated");
		for (int i = 0; i < empty.length; i++) {
			Command command = (Command) factory.createDOM("Command").getElement();
			empty[i].createParameterElement(command);
			// The class name is the assertion message, so a failure names the data class whose
			// parameter count differs.
			assertEquals(empty[i].getClass().getName(), counts[i], command.getParameterCount());
			Parameter[] parameters = new Parameter[counts[i]];
			for (int j = 0; j < counts[i]; j++) {
				parameters[j] = command.getParameter(j);
			}
			// Each class is reached through its own Parameter[] constructor by reflection; any
			// exception thrown while reading the parameters back fails the test.
			empty[i].getClass().getConstructor(new Class[] { Parameter[].class }).newInstance(new Object[] { parameters });
		}
	}

	/** The Get Data and Put Data panels give back the tag they were opened with, named or typed. */
	@Test
	public void panelsKeepTheStoredTag() throws Exception {
		// One tag is typed as raw hex and one is a named constant, so both forms must be given
		// back unchanged by updateData.
		String[] tags = { "9F 66", CmdGetDataVOP211Data.TAG_CARD_ISSUER_DATA };
		for (int i = 0; i < tags.length; i++) {
			CmdGetDataVOP211Data get211 = new CmdGetDataVOP211Data();
			get211.setTag(tags[i]);
			new CmdGetDataVOP211JPanel(get211).updateData();
			assertEquals(tags[i], get211.getTag());

			CmdPutDataVOP211Data put211 = new CmdPutDataVOP211Data();
			put211.setTag(tags[i]);
			new CmdPutDataVOP211JPanel(put211).updateData();
			assertEquals(tags[i], put211.getTag());
		}
		// The VOP 2.0.0 Get Data class has its own tag constants, so it is checked in a separate
		// loop.
		String[] tags200 = { "00 42", CmdGetDataVOP200Data.TAG_APPLICATION_PERSONALIZATION_KEY_INFORMATION };
		for (int i = 0; i < tags200.length; i++) {
			CmdGetDataVOP200Data get200 = new CmdGetDataVOP200Data();
			get200.setTag(tags200[i]);
			new CmdGetDataVOP200JPanel(get200).updateData();
			assertEquals(tags200[i], get200.getTag());
		}
	}

	/** Panels opened on a stored command give back its Set Status target and Get Data length; an empty Put Key field keeps its value. */
	@Test
	public void panelsGiveBackTheStoredCommand() throws Exception {
		// Load file as the target: with CM false and LF true, LF must still be set after
		// updateData.
		CmdSetStatusOP20Data loadFile = new CmdSetStatusOP20Data();
		loadFile.setBooleanCMselectedForStatus(false);
		loadFile.setBooleanLFselectedForStatus(true);
		new CmdSetStatusOP20JPanel(loadFile).updateData();
		assertTrue(loadFile.getBooleanLFselectedForStatus());

		// Neither target is set (the application case): both flags must stay false.
		CmdSetStatusOP20Data application = new CmdSetStatusOP20Data();
		application.setBooleanCMselectedForStatus(false);
		new CmdSetStatusOP20JPanel(application).updateData();
		assertFalse(application.getBooleanCMselectedForStatus() || application.getBooleanLFselectedForStatus());

		CmdSetStatusOP201Data application201 = new CmdSetStatusOP201Data();
		application201.setBooleanCMselectedForStatus(false);
		new CmdSetStatusOP201JPanel(application201).updateData();
		assertFalse(application201.getBooleanCMselectedForStatus());

		CmdGetDataVOP200Data get200 = new CmdGetDataVOP200Data();
		// Le is marked as specified so that the stored length of 16 is shown by the panel and must
		// come back unchanged.
		get200.setIsLeSpecified(true);
		get200.setResponseLengthExpected(16);
		new CmdGetDataVOP200JPanel(get200).updateData();
		assertEquals(16, get200.getResponseLengthExpected());

		CmdPutKeyData putKey = new CmdPutKeyData();
		CmdPutKeyJPanel panel = new CmdPutKeyJPanel(putKey);
		// The test sets the panel's text fields directly. An empty new-key field must not stop the
		// current key version "3" from being stored as 3.
		panel.tfCurrentKeyReplace.setText("3");
		panel.tfNewKeyReplace.setText("");
		panel.updateData();
		assertEquals(3, putKey.getCurrentKeySetVersion());
	}
}
