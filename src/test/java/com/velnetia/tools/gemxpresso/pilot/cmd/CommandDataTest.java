/*
 * Builds each of five command data objects with no values entered and has it write its parameters
 * into a fresh Command element from the generated factory. It then checks the parameter count and
 * builds the same data class again from those parameters through its Parameter[] constructor. A
 * second test sets a tag on Get Data and Put Data objects, opens each object's panel and calls
 * updateData. It then checks that the tag is unchanged, whether it was given as hex bytes or as a
 * named constant.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.pilot.CmdData;

public class CommandDataTest {

	/** A command recorded before any value was entered is saved whole, and reads back. */
	@Test
	public void commandsWithEmptyFieldsAreSavedWhole() throws Exception {
		// The two arrays pair by index: counts[i] is the number of Parameter elements empty[i]
		// must write, for example 8 for the Set Status data.
		CmdData[] empty = { new CmdGetDataVOP211Data(), new CmdGetDataVOP200Data(), new CmdPutDataVOP211Data(),
				new CmdSetStatusOP20Data(), new CmdQLoadData() };
		int[] counts = { 3, 5, 2, 8, 4 };
		FactoryPx factory = new FactoryPx();
		// The package is set before createDOM, which is asked for the element only by its short
		// name "Command".
		factory.setPackageName("com.velnetia.tools.gemxpresso.generated");
		for (int i = 0; i < empty.length; i++) {
			Command command = (Command) factory.createDOM("Command").getElement();
			empty[i].createParameterElement(command);
			// The class name is the failure message, so a wrong count points at the data class
			// that caused it.
			assertEquals(empty[i].getClass().getName(), counts[i], command.getParameterCount());
			Parameter[] parameters = new Parameter[counts[i]];
			for (int j = 0; j < counts[i]; j++) {
				parameters[j] = command.getParameter(j);
			}
			// Reflection reaches the Parameter[] constructor of each class; a class without one
			// fails with NoSuchMethodException, and one that cannot read back its empty values
			// fails with the exception its constructor throws.
			empty[i].getClass().getConstructor(new Class[] { Parameter[].class }).newInstance(new Object[] { parameters });
		}
	}

	/** The Get Data and Put Data panels give back the tag they were opened with, named or typed. */
	@Test
	public void panelsKeepTheStoredTag() throws Exception {
		// Each list holds a raw hex tag and a named constant, so both ways of giving a tag go
		// through the panel.
		String[] tags = { "9F 66", CmdGetDataVOP211Data.TAG_CARD_ISSUER_DATA };
		for (int i = 0; i < tags.length; i++) {
			CmdGetDataVOP211Data get211 = new CmdGetDataVOP211Data();
			get211.setTag(tags[i]);
			// The panel is built from the data, and updateData copies the panel's fields back into
			// the same object, so the assertion checks that this round trip keeps the tag.
			new CmdGetDataVOP211JPanel(get211).updateData();
			assertEquals(tags[i], get211.getTag());

			CmdPutDataVOP211Data put211 = new CmdPutDataVOP211Data();
			put211.setTag(tags[i]);
			new CmdPutDataVOP211JPanel(put211).updateData();
			assertEquals(tags[i], put211.getTag());
		}
		// The VOP 2.0 Get Data gets its own list because its named constant is declared on
		// CmdGetDataVOP200Data.
		String[] tags200 = { "00 42", CmdGetDataVOP200Data.TAG_APPLICATION_PERSONALIZATION_KEY_INFORMATION };
		for (int i = 0; i < tags200.length; i++) {
			CmdGetDataVOP200Data get200 = new CmdGetDataVOP200Data();
			get200.setTag(tags200[i]);
			new CmdGetDataVOP200JPanel(get200).updateData();
			assertEquals(tags200[i], get200.getTag());
		}
	}
}
