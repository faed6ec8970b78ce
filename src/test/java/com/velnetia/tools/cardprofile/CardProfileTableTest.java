/*
 * Tests for CardProfileTable. Each test writes XML files into a temporary folder, loads the folder
 * with loadCardProfiles and checks what the table holds. The first test checks that command groups
 * and commands keep their document order and attributes, and that absent attributes or elements
 * read as null. The second test checks that only well-formed CardProfile documents with the .gsc
 * suffix are kept.
 */
package com.velnetia.tools.cardprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.CommandGroup;
import com.velnetia.tools.gemxpresso.pilot.Shell;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CardProfileTableTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so files never leak between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Package prefix of the command class names, so the assertions compare full class names.
	 */
	private static final String CMD = "com.velnetia.tools.gemxpresso.pilot.cmd.";

	private void write(String name, String xml) throws Exception {
		Shell.write(new File(tmp.getRoot(), name), xml);
	}

	/** The card profiles of the directory are keyed by name and show their command groups in order. */
	@Test
	public void loadsCommandGroups() throws Exception {
		write("GXP211_PK.gsc", "<?xml version=\"1.0\"?>\n<CardProfile name=\"GXP211_PK\">\n"
				+ "  <CommandGroup name=\"Card Manager\">\n"
				+ "    <Command className=\"" + CMD + "CmdAuthenticate\" cardServiceClassName=\"op.CardServiceVOP211\"/>\n"
				+ "    <Command className=\"" + CMD + "CmdInstallVOP211\"/>\n"
				+ "  </CommandGroup>\n"
				+ "  <CommandGroup name=\"APDU\"><Command className=\"" + CMD + "CmdSendAPDU\"/></CommandGroup>\n"
				+ "  <CryptoSettings isLimited=\"false\"/>\n"
				+ "</CardProfile>\n");
		CardProfileTable table = new CardProfileTable();
		table.loadCardProfiles(tmp.getRoot().getPath());

		CardProfile profile = table.getCardProfile("GXP211_PK");
		assertEquals(2, profile.getCommandGroupCount());
		CommandGroup group = profile.getCommandGroup(0);
		assertEquals("Card Manager", group.getName());
		assertEquals(2, group.getCommandCount());
		assertEquals(CMD + "CmdAuthenticate", group.getCommand(0).getClassName());
		assertEquals("op.CardServiceVOP211", group.getCommand(0).getCardServiceClassName());
		// The second command has no cardServiceClassName attribute, so its getter returns null.
		assertNull(group.getCommand(1).getCardServiceClassName());
		assertEquals(CMD + "CmdSendAPDU", profile.getCommandGroup(1).getCommand(0).getClassName());
		assertEquals("false", profile.getCryptoSettings().getIsLimited());
		// The profile has no CardManager element.
		assertNull(profile.getCardManager());
	}

	/** Only card profiles are loaded: not another document kind, broken XML or another suffix. */
	@Test
	public void leavesOutWhatIsNotACardProfile() throws Exception {
		write("GXP211.gsc", "<CardProfile name=\"GXP211\"/>");
		write("project.gsc", "<GemXpressoProject name=\"project.gsc\"/>");
		write("broken.gsc", "<CardProfile name=\"broken\">");
		// Right root element but the .xml suffix, so loadCardProfiles must skip it.
		write("other.xml", "<CardProfile name=\"other\"/>");
		CardProfileTable table = new CardProfileTable();
		table.loadCardProfiles(tmp.getRoot().getPath());

		// Of the four files, only GXP211.gsc counts.
		assertEquals(1, table.size());
		assertEquals("GXP211", table.getCardProfile("GXP211").getName());
		// Loading a project file directly by path still adds nothing.
		table.loadCardProfile(new File(tmp.getRoot(), "project.gsc").getPath());
		assertEquals(1, table.size());
	}
}
