/*
 * Checks which trace messages from PathConverter.getAbsolutePath reach a FileTracer's file as the
 * package list changes. With com.velnetia at level 5, the first call leaves nothing in the file.
 * With the project package at level 8, the second call writes a DEBUG line. A package list passed
 * to Tracer.init overrides the System property, so the third call is dropped. The finally block
 * closes the tracer and resets both the Tracer and the property.
 */
package com.velnetia.tools.gemxpresso.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.util.trace.FileTracer;
import com.velnetia.util.trace.Tracer;

public class PathConverterTest {

	/**
	 * The one property name used both as a System property and as a key given to Tracer.init.
	 */
	private static final String PACKAGES = "velnetia.Tracer.packagesList";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The trace file keeps the messages whose level the package list allows: the System properties
	 * are read when a message comes (GxpSystem sets them after the tracers exist), Tracer.init overrides them.
	 */
	@Test
	public void traceFileKeepsTheLevelsOfTheConfiguredPackages() throws Exception {
		// Kept so the finally block can put the old value back, or remove the property if there
		// was none.
		String old = System.getProperty(PACKAGES);
		File trace = new File(tmp.getRoot(), "traces.txt");
		Properties fileProperties = new Properties();
		fileProperties.put("velnetia.FileTracer.file.name", trace.getPath());
		// A limit of 1048576 bytes, 1 MiB, and plain text rather than HTML, so the file can be
		// searched by substring.
		fileProperties.put("velnetia.FileTracer.file.maxsize", "1048576");
		fileProperties.put("velnetia.FileTracer.file.isHtmlFormat", "false");
		FileTracer fileTracer = new FileTracer();
		try {
			System.setProperty(PACKAGES, "com.velnetia:5");
			fileTracer.init(fileProperties);
			PathConverter.getAbsolutePath("/first");
			System.setProperty(PACKAGES, "com.velnetia.tools.gemxpresso.project:8");
			PathConverter.getAbsolutePath("/second");
			Properties init = new Properties();
			init.put(PACKAGES, "com.velnetia.tools.scriptmanager:8");
			Tracer.init(init);
			PathConverter.getAbsolutePath("/third");
		} finally {
			fileTracer.close();
			// Resets the Tracer with empty properties so the package list set above does not
			// outlast this test.
			Tracer.init(new Properties());
			if (old == null) System.getProperties().remove(PACKAGES);
			else System.setProperty(PACKAGES, old);
		}
		String text = new String(Files.readAllBytes(trace.toPath()));
		// The words first, second and third come only from the paths passed in, which places each
		// call's message in the file or not.
		assertFalse(text, text.contains("first"));
		assertTrue(text, text.contains("DEBUG PathConverter.getAbsolutePath") && text.contains("second"));
		assertFalse(text, text.contains("third"));
	}
}
