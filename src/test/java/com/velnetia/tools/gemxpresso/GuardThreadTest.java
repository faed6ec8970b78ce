package com.velnetia.tools.gemxpresso;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GuardThreadTest {

	/** A guard without timeout leaves the process it watches running; with one, it kills the process when the time is out. */
	@Test
	public void killsTheProcessOnlyWhenItsTimeoutIsOut() throws Exception {
		// This relies on a "sleep" command on the PATH.
		Process process = new ProcessBuilder("sleep", "10").start();
		GuardThread guard = new GuardThread();
		guard.setProcess(process);
		guard.start();
		guard.join(2000);
		// Without a timeout the process is still alive after the guard has had 2 seconds.
		assertFalse(process.waitFor(500, TimeUnit.MILLISECONDS));

		// With a 200 ms timeout the guard must end the process well within the 5 seconds waited.
		guard = new GuardThread(process, 200);
		guard.start();
		guard.join(5000);
		assertTrue(process.waitFor(5, TimeUnit.SECONDS));
	}
}
