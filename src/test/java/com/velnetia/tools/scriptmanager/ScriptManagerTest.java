package com.velnetia.tools.scriptmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.GemXpressoException;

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

	private String play(String[] args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			ScriptManager.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	/** -comp prints each exchange and the difference; -stopcomp stops the script on it. */
	@Test
	public void atfResponsesAreCompared() throws Exception {
		File atf = tmp.newFile("select.atf");
		FileWriter w = new FileWriter(atf);
		w.write(ATF);
		w.close();

		String out = play(new String[] { "-scriptfile", atf.getPath(), "-terminal", "CardReader", "-comp" });
		assertTrue(out, out.indexOf("<- 6F 11 84 08 A0 00 00 00 18 43 4D 00 A5 04 9F 65 01 FF 90 00") >= 0);
		assertTrue(out, out.indexOf("<- 6A 82") >= 0);
		assertEquals(out, out.indexOf("responses are different"), out.lastIndexOf("responses are different"));
		assertTrue(out, out.indexOf("responses are different, [90 00] response was expected") > out.indexOf("<- 6A 82"));

		try {
			play(new String[] { "-scriptfile", atf.getPath(), "-terminal", "CardReader", "-stopcomp" });
			fail("no stop on the differing response");
		} catch (GemXpressoException e) {
			assertEquals("Script execution stopped on response difference found.", e.getMessage());
		}
	}
}
