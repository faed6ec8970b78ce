/*
 * Runs ScriptEditor's main on a card profile and finds the window it opens. It compares the listed
 * command items with the profile's default install script, read separately through XMLGxpLoader.
 * Then it runs main on a profile that does not exist and checks the error output.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.Test;

import com.velnetia.tools.gemxpresso.generated.DefaultInstall;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Gui;
import com.velnetia.tools.gemxpresso.pilot.Shell;

public class ScriptEditorWindowTest {

	/**
	 * A relative path, resolved against the directory the tests run in.
	 */
	private static final String GSC = "resources/cardprofile/GemXpresso211v2.gsc";

	/** ScriptEditor on its own lists the commands of the profile's default install script, checked; a missing profile is refused. */
	@Test
	public void showsTheDefaultInstallScriptOfTheCardProfile() throws Exception {
		ScriptEditor.main(new String[] { GSC });
		ScriptEditor editor = (ScriptEditor) Gui.window(ScriptEditor.class, null);
		Gui.settle();
		// The first default install of the first deployment settings is the script the window is
		// expected to list.
		DefaultInstall install = XMLGxpLoader.loadExistingGxpCardProfile(GSC).getDeploymentSettings(0).getDefaultInstall(0);
		CommandItem[] items = editor.scriptEditorBean.getCommandItems();
		assertEquals(install.getCommandCount(), items.length);
		for (int i = 0; i < items.length; i++) {
			assertEquals(install.getCommand(i).getClassName(), items[i].getCommand().getClassName());
			// Each box is looked up by its item's name, tying the box to its command.
			JCheckBox box = (JCheckBox) Gui.find(editor, JCheckBox.class, items[i].getName());
			assertTrue(box.isSelected());
			// Showing with a nonzero width: the box is laid out in the window, not only created.
			assertTrue(box.isShowing() && box.getWidth() > 0);
		}

		String err = Shell.err(ScriptEditor.class, new String[] { "resources/cardprofile/NoSuchCard.gsc" });
		assertTrue(err, err.indexOf("NoSuchCard.gsc: file not found") >= 0);
	}
}
