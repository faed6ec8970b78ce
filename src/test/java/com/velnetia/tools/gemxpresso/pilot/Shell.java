package com.velnetia.tools.gemxpresso.pilot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

/**
 * What a user does at the command line: writes a text file, runs a program from its main and reads
 * what it printed.
 */
public class Shell {

	/** Runs main(args) of the program; returns what it printed on System.out. What main throws is thrown. */
	public static String out(Class program, String[] args) throws Exception {
		return run(program, args, false);
	}

	/** Runs main(args) of the program; returns what it printed on System.err. What main throws is thrown. */
	public static String err(Class program, String[] args) throws Exception {
		return run(program, args, true);
	}

	private static String run(Class program, String[] args, boolean err) throws Exception {
		// Both streams are saved so the finally block restores whichever one was swapped, even
		// when main throws.
		PrintStream oldOut = System.out, oldErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (err) {
			System.setErr(new PrintStream(out, true));
		} else {
			System.setOut(new PrintStream(out, true));
		}
		try {
			// Only a public main(String[]) is found. The target is null because main is static.
			// args is wrapped in an Object[] so that the array is passed as the one argument
			// instead of being spread as the argument list.
			program.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { args });
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see main's own throwable. An Error is
			// rethrown separately because casting it to Exception would throw ClassCastException.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		// The bytes are decoded with the platform default charset.
		return out.toString();
	}

	/** Writes text into the file; returns the file. */
	public static File write(File file, String text) throws Exception {
		// Overwrites any existing file. The text is always stored as UTF-8, whatever the platform
		// charset.
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}
}
