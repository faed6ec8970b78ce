/*
 * Writes scripts into a temporary folder and plays them with ScriptManager's main on the
 * "CardReader" terminal. It checks the printed exchanges, "->" for a command and "<-" for a
 * response. ATF comparison with -comp and -stopcomp, SCR, GCF and GXCF files, a refused extension,
 * and SCR with CR LF and long data are covered. Most runs go through Shell.out in this JVM. The
 * GCF run starts its own JVM so that the program's own ending is observed.
 */
package com.velnetia.tools.scriptmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.pilot.Shell;

public class ScriptManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Selecting the card manager answers its FCI; the second exchange expects 9000 where the card has no such applet. */
	private static final String ATF = "$NAME \"Select card manager\"\n"
			+ "$CMD 0X00 0XA4 0X04 0X00 $LI     8 $LE     0\n"
			+ "   $DI 0XA0 0X00 0X00 0X00 0X18 0X43 0X4D 0X00   REM ....CM.\n"
			+ "$SW  0X9000                        $LO    18\n"
			+ "   $DO 0X6F 0X11 0X84 0X08 0XA0 0X00 0X00 0X00   REM o.......\n"
			+ "   $DO 0X18 0X43 0X4D 0X00 0XA5 0X04 0X9F 0X65   REM .CM.....\n"
			+ "   $DO 0X01 0XFF                                 REM ..\n"
			+ "\n"
			+ "$NAME \"Select missing applet\"\n"
			+ "$CMD 0X00 0XA4 0X04 0X00 $LI     5 $LE     0\n"
			+ "   $DI 0XA0 0X00 0X00 0X00 0X01                  REM .....\n"
			+ "$SW  0X9000                        $LO     0\n"
			+ "\n";

	/**
	 * CM_FCI is the printed answer to selecting CM: the 18 data bytes of the first ATF block, then
	 * status 90 00.
	 */
	private static final String CM = "A0 00 00 00 18 43 4D 00", CM_FCI = "<- 6F 11 84 08 A0 00 00 00 18 43 4D 00 A5 04 9F 65 01 FF 90 00";

	/** -comp prints each exchange and the difference; -stopcomp stops the script on it. */
	@Test
	public void atfResponsesAreCompared() throws Exception {
		File atf = Shell.write(tmp.newFile("select.atf"), ATF);

		String out = Shell.out(ScriptManager.class, new String[] { "-scriptfile", atf.getPath(), "-terminal", "CardReader", "-comp" });
		assertTrue(out, out.indexOf("<- 6F 11 84 08 A0 00 00 00 18 43 4D 00 A5 04 9F 65 01 FF 90 00") >= 0);
		assertTrue(out, out.indexOf("<- 6A 82") >= 0);
		// First and last positions match, so the message appears at most once; the next check
		// makes sure it appears at all.
		assertEquals(out, out.indexOf("responses are different"), out.lastIndexOf("responses are different"));
		// The difference is reported after the 6A 82 answer, which is the one that differs from
		// the expected 90 00.
		assertTrue(out, out.indexOf("responses are different, [90 00] response was expected") > out.indexOf("<- 6A 82"));

		try {
			// With -stopcomp the difference ends the run with a GemXpressoException, which
			// Shell.out passes on.
			Shell.out(ScriptManager.class, new String[] { "-scriptfile", atf.getPath(), "-terminal", "CardReader", "-stopcomp" });
			fail("no stop on the differing response");
		} catch (GemXpressoException e) {
			assertEquals("Script execution stopped on response difference found.", e.getMessage());
		}
	}

	/**
	 * SCR, GCF and GXCF scripts play on the reader's card (a GXCF skips its commandRangeToSkip); a GCF script run as
	 * a program ends once its last command has answered. Any other extension is refused.
	 */
	@Test
	public void scrGcfAndGxcfScriptsPlayAndOtherTypesAreRefused() throws Exception {
		// SCR form: "//" starts a comment line, and each command is 0x-written bytes ending in
		// ';'. The second command is a GET DATA for tag 9F 7F; only the start of its answer is
		// checked.
		File scr = Shell.write(tmp.newFile("select.scr"), "// Select card manager\n0x00 0xA4 0x04 0x00 0x08 0xA0 0x00 0x00 0x00 0x18 0x43 0x4D 0x00 0x00;\n\n"
				+ "0x80 0xCA 0x9F 0x7F 0x00;\n");
		String out = Shell.out(ScriptManager.class, new String[] { "-scriptfile", scr.getPath(), "-terminal", "CardReader" });
		assertTrue(out, out.indexOf(CM_FCI) >= 0 && out.indexOf("<- 9F 7F 2A") > out.indexOf(CM_FCI));

		String cmd = "com.velnetia.tools.gemxpresso.pilot.cmd.CmdSelect";
		// GCF form: "#>" starts a comment line, and each command line is name|class|AID|. The
		// second select is of an applet the card answers 6A 82 to.
		File gcf = Shell.write(tmp.newFile("select.gcf"), "#> select twice\nSelect|" + cmd + "|" + CM + "|\nSelect|" + cmd + "|A0 00 00 00 01|\n");
		// A separate JVM with this test's class path, so the check is on the program ending by
		// itself. Its output and errors are merged into one file.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ScriptManager.class.getName(), "-scriptfile", gcf.getPath(),
				"-terminal", "CardReader").redirectErrorStream(true).redirectOutput(tmp.newFile("gcf.out")).start();
		// waitFor gives false if the process is still running after 60 seconds, failing the test.
		assertTrue("the script manager does not end", p.waitFor(60, TimeUnit.SECONDS));
		out = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "gcf.out").toPath()));
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.indexOf(CM_FCI) >= 0 && out.indexOf("<- 6A 82") > out.indexOf(CM_FCI));

		String command = "<Command className=\"" + cmd + "\" cardServiceClassName=\"com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200\">";
		// commandRangeToSkip "2" names the second command, 1-based, so the select of A0 00 00 00
		// 02 is not played.
		File gxcf = Shell.write(tmp.newFile("select.gxcf"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Script name=\"select\" commandRangeToSkip=\"2\">"
				+ command + "<Parameter name=\"appletAID\">" + CM + "</Parameter></Command>"
				+ command + "<Parameter name=\"appletAID\">A0 00 00 00 02</Parameter></Command>"
				+ command + "<Parameter name=\"appletAID\">A0 00 00 00 01</Parameter></Command></Script>");
		out = Shell.out(ScriptManager.class, new String[] { "-scriptfile", gxcf.getPath(), "-terminal", "CardReader" });
		// The third select is printed as header, length 05, the AID, then Le 00.
		assertTrue(out, out.indexOf(CM_FCI) >= 0 && out.indexOf("-> 00 A4 04 00 05 A0 00 00 00 01 00") > out.indexOf(CM_FCI));
		// The skipped command's AID does not appear anywhere in the output.
		assertTrue(out, out.indexOf("A0 00 00 00 02") < 0);

		try {
			// The empty catch takes any GemXpressoException from the .txt run; its message is not
			// checked.
			File txt = Shell.write(tmp.newFile("select.txt"), "0x00 0xA4 0x04 0x00;\n");
			Shell.out(ScriptManager.class, new String[] { "-scriptfile", txt.getPath(), "-terminal", "CardReader" });
			fail("a .txt script was played");
		} catch (GemXpressoException e) {
		}
	}

	/** An SCR script with CR LF line ends plays every exchange, one of 128 data bytes included. */
	@Test
	public void scrWithCrLfLinesAndLongDataPlaysEveryExchange() throws Exception {
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < 128; i++) {
			data.append(" 0x01");
		}
		// CR LF line ends throughout, and 128 data bytes after Lc 0x80.
		File scr = Shell.write(tmp.newFile("long.scr"), "// Load 128 bytes\r\n0x80 0xE8 0x00 0x00 0x80" + data + " 0x00;\r\n\r\n"
				+ "0x80 0xCA 0x9F 0x7F 0x00;\r\n");
		String out = Shell.out(ScriptManager.class, new String[] { "-scriptfile", scr.getPath(), "-terminal", "CardReader" });
		// The second answer printed after the long command shows that reading did not stop at its
		// 128 bytes or at the CR LF line ends.
		assertTrue(out, out.indexOf("-> 80 E8 00 00 80 01 01") >= 0 && out.indexOf("<- 9F 7F 2A") > out.indexOf("-> 80 E8 00 00 80"));
	}
}
