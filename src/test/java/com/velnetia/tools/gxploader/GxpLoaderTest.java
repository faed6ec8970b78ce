/*
 * Builds a CAP with LoadFiles.cap and runs OPLoader's main three times through Shell.out on the
 * "CardReader" terminal. The runs are without a card profile, with one, and with an unknown
 * option.
 */
package com.velnetia.tools.gxploader;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.LoadFiles;
import com.velnetia.tools.gemxpresso.pilot.Shell;
import com.velnetia.tools.oploader.OPLoader;

public class GxpLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** OPLoader loads a CAP onto the card of a reader: refused without the card profile's keys, done with them; a wrong argument prints the usage. */
	@Test
	public void loadsACapOnceAuthenticatedWithTheCardProfileKeys() throws Exception {
		// Both properties are set before any run, so the loader finds its configuration and target
		// resources relative to the working directory.
		System.setProperty("velnetia.gemxpresso.rad.home.conf", "conf");
		System.setProperty("velnetia.gemxpresso.rad.home.resources.targets", "resources/targets");
		// Builds a package named loader, with that package AID and one applet class, Loader.
		String cap = LoadFiles.cap(tmp.getRoot(), "loader", "A0000000187E", new String[] { "Loader" }).getPath();

		String refused = Shell.out(OPLoader.class, new String[] { "-file", cap, "-terminal", "CardReader" });
		// 6982 is the ISO 7816 status word for "security status not satisfied"; without
		// -cardprofile no keys are given to authenticate with.
		assertTrue(refused, refused.contains("Error: 6982"));
		String loaded = Shell.out(OPLoader.class, new String[] { "-file", cap, "-terminal", "CardReader", "-cardprofile",
				"resources/cardprofile/GemXpresso211PK.gsc" });
		assertTrue(loaded, loaded.contains(cap + " loaded."));
		String usage = Shell.out(OPLoader.class, new String[] { "-file", cap, "-bogus" });
		// The usage text checked begins with the GxpLoader command line, though OPLoader was run.
		assertTrue(usage, usage.contains("usage : java com.velnetia.tools.gxploader.GxpLoader -file"));
	}
}
