/*
 * Checks that ScriptEditorBean writes a script back with its commands, their order and parameters,
 * and the skipped range. load writes a .gxcf Script with a given commandRangeToSkip, an optional
 * leading command, and then CmdSelect, CmdDelete and CmdSelect with AIDs ending in 01, 02 and 03.
 * It parses that file through FactoryPx into the generated Script class. Each test calls
 * setScript, may click a check box, calls updateScript, and then reads the same Script object
 * back.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import static org.junit.Assert.assertEquals;

import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.pilot.Gui;
import com.velnetia.tools.gemxpresso.pilot.Shell;

import java.io.File;

import javax.swing.JCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptEditorBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String CMD = "com.velnetia.tools.gemxpresso.pilot.cmd.";

	private Script load() throws Exception {
		// An empty skip range and no leading command.
		return load("", "");
	}

	private Script load(String skip, String first) throws Exception {
		File gxcf = Shell.write(new File(tmp.getRoot(), "s.gxcf"), "<Script name=\"default\" commandRangeToSkip=\"" + skip + "\">" + first
				+ "<Command className=\"" + CMD + "CmdSelect\"><Parameter name=\"appletAID\">A0 00 00 00 18 01</Parameter></Command>"
				+ "<Command className=\"" + CMD + "CmdDelete\"><Parameter name=\"AID\">A0 00 00 00 18 02</Parameter></Command>"
				+ "<Command className=\"" + CMD + "CmdSelect\"><Parameter name=\"appletAID\">A0 00 00 00 18 03</Parameter></Command>"
				+ "</Script>");
		FactoryPx factory = new FactoryPx();
		factory.setPackageName("com.velnetia.tools.gemxpresso.generated");
		return (Script) factory.loadDocument(gxcf.getPath()).getElement();
	}

	/** Writing the editor back into its script keeps every command, in order, with its parameters. */
	@Test
	public void updateScriptKeepsTheCommandsInOrder() throws Exception {
		Script script = load();
		ScriptEditorBean editor = new ScriptEditorBean();
		editor.setScript(script);
		editor.updateScript();

		assertEquals(3, script.getCommandCount());
		String[] classes = { "CmdSelect", "CmdDelete", "CmdSelect" };
		for (int i = 0; i < 3; i++) {
			assertEquals(CMD + classes[i], script.getCommand(i).getClassName());
			// The AIDs differ only in their last byte, so command i carries the AID ending in 0
			// followed by i + 1.
			assertEquals("A0 00 00 00 18 0" + (i + 1), script.getCommand(i).getParameter(0).getElementValue());
		}
		// No box was touched, so the range stays empty.
		assertEquals("", script.getCommandRangeToSkip());
	}

	/** Of two commands with the same name, the box unticked is the one the script skips. */
	@Test
	public void theBoxOfACommandSkipsThatCommandOnly() throws Exception {
		Script script = load();
		ScriptEditorBean editor = new ScriptEditorBean();
		editor.setScript(script);
		((JCheckBox) Gui.all(editor, JCheckBox.class).elementAt(0)).doClick();
		editor.updateScript();

		// Skip positions count from 1: the first box, which belongs to the first CmdSelect, gives
		// "1", and the second CmdSelect is not skipped.
		assertEquals("1", script.getCommandRangeToSkip());
	}

	/** A command whose class is not found is written back as it was, skipped or not, and the others keep their place. */
	@Test
	public void aCommandOfAnUnknownClassIsKept() throws Exception {
		Script script = load("1", "<Command className=\"com.example.CmdNone\"><Parameter name=\"p\">01</Parameter></Command>");
		ScriptEditorBean editor = new ScriptEditorBean();
		editor.setScript(script);
		((JCheckBox) Gui.all(editor, JCheckBox.class).elementAt(1)).doClick();
		editor.updateScript();

		// The unknown class stays first with its parameter, and all four commands keep their
		// places.
		assertEquals(4, script.getCommandCount());
		assertEquals("com.example.CmdNone", script.getCommand(0).getClassName());
		assertEquals("01", script.getCommand(0).getParameter(0).getElementValue());
		assertEquals(CMD + "CmdDelete", script.getCommand(2).getClassName());
		assertEquals("A0 00 00 00 18 03", script.getCommand(3).getParameter(0).getElementValue());
		// The "1" read from the file is kept for the unknown command, and the click on box 1 adds
		// position 3, CmdDelete.
		assertEquals("1,3", script.getCommandRangeToSkip());
	}
}
