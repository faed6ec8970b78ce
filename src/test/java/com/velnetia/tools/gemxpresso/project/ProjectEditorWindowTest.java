/*
 * Drives ProjectEditor.main as a standalone program and then works with the window it leaves open,
 * which Gui.window finds. A missing project file is shown in a message, and the editor opens with
 * an empty package. Then a real project and an empty class file are written, and main runs with
 * two card names, a trace file and debug mode. The test checks the install script, the card panel,
 * typing the minor version through Gui.type, and that close saves the project.
 */
package com.velnetia.tools.gemxpresso.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Gui;
import com.velnetia.tools.gemxpresso.pilot.Shell;

public class ProjectEditorWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ProjectEditor on its own: a missing project file is reported and a new project offered;
	 * -name opens a project with its card, traced to the -trace file, and what Ok does before it ends the program (check, close) saves it.
	 */
	@Test
	public void theEditorOnItsOwnOpensAProjectAndSavesIt() throws Exception {
		final File missing = new File(tmp.getRoot(), "missing.gxp");
		// main runs on its own thread so the test can read its message with Gui.message. join then
		// makes sure main has returned before the window is looked up.
		Thread start = new Thread() {
			public void run() {
				ProjectEditor.main(new String[] { "-name", missing.getPath(), "-cardsName", "GemXpresso211PK" });
			}
		};
		start.start();
		assertEquals("Gxp file not found", Gui.message());
		start.join();
		ProjectEditor editor = (ProjectEditor) Gui.window(ProjectEditor.class, null);
		assertEquals("", editor.getProjectEditorBean().txtPackage.getText());
		editor.dispose();

		File gxp = tmp.newFile("wallet.gxp");
		new File(tmp.getRoot(), "classes/com/example/wallet").mkdirs();
		// An empty Wallet.class is written so the class path holds the file that the AppletInfo
		// names.
		new FileOutputStream(new File(tmp.getRoot(), "classes/com/example/wallet/Wallet.class")).close();
		Shell.write(gxp, "<GemXpressoProject name=\"" + gxp.getPath() + "\"><PackageName>com.example.wallet</PackageName>"
				+ "<ClassFilePath>./classes</ClassFilePath><PackageVersion majorVersion=\"1\" minorVersion=\"0\"/>"
				+ "<PackageInfo aid=\"A0 00 00 00 18 FF 00 00 00 01\"><AppletInfo name=\"Wallet.class\" aid=\"A0 00 00 00 18 00 00 10\"/></PackageInfo>"
				+ "<SupportedCard name=\"GemXpresso211PK\" disabled=\"false\" supportedInteger=\"false\"><OutputFilePath>./out</OutputFilePath></SupportedCard>"
				+ "</GemXpressoProject>");
		File trace = new File(tmp.getRoot(), "trace.txt");
		ProjectEditor.main(new String[] { "-name", gxp.getPath(), "-cardsName", "GemXpresso211PK", "GemXpresso211v2",
				"-trace", trace.getPath(), "-debug" });
		editor = (ProjectEditor) Gui.window(ProjectEditor.class, null);
		ProjectEditorBean bean = editor.getProjectEditorBean();
		assertEquals("com.example.wallet", bean.txtPackage.getText());
		// makeInstallScript writes wallet.gcf next to the project. Its first line is split on "|",
		// and field 9 must name an existing file.
		editor.makeInstallScript();
		String authenticate = new String(Files.readAllBytes(new File(tmp.getRoot(), "wallet.gcf").toPath())).split("\n")[0];
		assertTrue(authenticate, new File(authenticate.split("\\|")[9]).isFile());
		assertEquals(1, ((CardsJPanel) Gui.find(editor, CardsJPanel.class, null)).getCount());
		// The field is found by the text passed to Gui.find; the typed "2" must reach the saved
		// PackageVersion.
		Gui.type(Gui.find(editor, JTextField.class, "Minor number of the version of the package"), "2");
		assertTrue(bean.isComplete(false));
		// close saves the project: the reloaded file has minor version "2", the out folder exists,
		// and the trace file is not empty.
		assertTrue(bean.close());
		assertEquals("2", XMLGxpLoader.loadExistingGxpProject(gxp.getPath()).getPackageVersion().getMinorVersion());
		assertTrue(new File(tmp.getRoot(), "out").isDirectory());
		assertTrue(trace.length() > 0);
	}
}
