/*
 * Starts JCardManager once for the whole class through its main. Its RAD home is a temporary
 * folder whose conf and shipped resource folders are symbolic links into the working directory.
 * Everything printed goes into a shared buffer, and each test reads the running frame through
 * JCardManagerJFrame.getInstance. The tests share that frame and what they select in it. The exit
 * test quits the frame, restarts it, and leaves the new instance running.
 */
package com.velnetia.tools.gemxpresso.pilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JCardManager started from its main, as the README runs it, in a RAD home of its own that holds the
 * shipped conf and resources and no user state yet.
 */
public class JCardManagerWindowTest {

	/**
	 * A single home serves the whole class; it receives the saved trace and
	 * resources/cmd/user.properties written on exit.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * Collects all program output for the whole class; tests read it whole or from an offset taken
	 * before an action.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static PrintStream stdout;
	private static String startOutput;
	/**
	 * The start time is truncated to a whole second, so 1234567 ms becomes 1234000. A file time
	 * stored at one-second resolution still compares at or after it.
	 */
	private static long started = System.currentTimeMillis() / 1000 * 1000;

	@BeforeClass
	public static void start() throws Exception {
		File root = new File("").getAbsoluteFile();
		String[] shipped = { "conf", "resources/cardprofile", "resources/targets", "resources/images", "resources/javahelp" };
		// resources is a real folder and only its listed subfolders are links. Files the program
		// writes under resources, such as cmd/user.properties, therefore land in the home.
		new File(home.getRoot(), "resources").mkdir();
		for (int i = 0; i < shipped.length; i++)
			Files.createSymbolicLink(new File(home.getRoot(), shipped[i]).toPath(), new File(root, shipped[i]).toPath());
		File gxp = new File(home.getRoot(), "wallet.gxp");
		// This minimal project file is passed with -gxp, and its name attribute is its own path.
		Shell.write(gxp, "<?xml version=\"1.0\"?>\n<GemXpressoProject name=\"" + gxp.getPath() + "\">\n"
				+ "  <PackageName>com.example.wallet</PackageName>\n  <ClassFilePath>./classes</ClassFilePath>\n"
				+ "  <PackageVersion majorVersion=\"1\" minorVersion=\"0\"/>\n"
				+ "  <PackageInfo aid=\"A0 00 00 00 18 FF 00 00 00 00 00 00 00 01\"/>\n</GemXpressoProject>\n");
		System.setProperty("velnetia.gemxpresso.rad.home", home.getRoot().getPath());
		stdout = System.out;
		// Autoflush lets each println reach the buffer at once, so polling loops see it.
		System.setOut(new PrintStream(out, true));
		JCardManagerJFrame.main(new String[] { "-gxp", gxp.getPath() });
		startOutput = waitForStart();
	}

	@AfterClass
	public static void restoreOut() {
		System.setOut(stdout);
	}

	/** The frame of the last start, once shown with its readers and its splash screen gone; what was printed so far. */
	private static String waitForStart() throws Exception {
		// getInstance gives the frame of the latest start, which is the new one after the restart.
		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		long t0 = System.currentTimeMillis();
		// Waits up to 20 s for the frame to show, the splash screen to end and at least two
		// readers to be listed. Only the splash screen is asserted here.
		while ((!frame.isShowing() || frame.splashScreen.isAlive() || frame.mainPanel.cbTerminal.getItemCount() < 2) && waiting(t0))
			;
		assertFalse("the splash screen ends", frame.splashScreen.isAlive());
		return out.toString();
	}

	private static boolean waiting(long t0) throws InterruptedException {
		Thread.sleep(50);
		// Sleeping before the check makes each polling loop step every 50 ms until 20 s have
		// passed since t0.
		return System.currentTimeMillis() - t0 < 20000;
	}

	private static JTabbedPane tabs(JCardManagerJFrame frame) {
		// The tabbed pane is looked up anew at each call rather than kept.
		return (JTabbedPane) Gui.find(frame.mainPanel.getCmdPanel(), JTabbedPane.class, null);
	}

	private static Frame showing(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (title.equals(frames[i].getTitle()) && frames[i].isShowing())
				return frames[i];
		return null;
	}

	/** Start: no missing-file message, the project of -gxp, the menus, both card profiles and both readers; each command of each tab opens its panel. */
	@Test
	public void startsWithTheProjectProfilesReadersAndEveryCommandPanel() throws Exception {
		// The captured start output is the assertion message, so a failure shows what was printed.
		assertFalse(startOutput, startOutput.contains("ERROR") || startOutput.contains("Exception"));
		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		assertTrue(frame.getTitle(), frame.getTitle().endsWith("wallet.gxp"));
		assertTrue(frame.fileCloseProjectJMenuItem.isEnabled());
		String menus = "";
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			menus += frame.getJMenuBar().getMenu(i).getText() + " ";
		assertEquals("File Communication Tools Deployment Help ", menus);
		JComboBox cards = frame.mainPanel.cbCard;
		assertEquals(2, cards.getItemCount());
		assertEquals("CardReader", frame.mainPanel.cbTerminal.getItemAt(0));
		assertEquals("GSESimulator", frame.mainPanel.cbTerminal.getItemAt(1));

		// For each profile, every tab and every command in its list: selecting the command must
		// make it current and show its panel.
		for (int p = 0; p < cards.getItemCount(); p++) {
			Gui.select(cards, (String) cards.getItemAt(p));
			JTabbedPane tabs = tabs(frame);
			for (int t = 0; t < tabs.getTabCount(); t++) {
				Gui.select(tabs, tabs.getTitleAt(t));
				final InsideTabbedPaneJPanel tab = (InsideTabbedPaneJPanel) tabs.getComponentAt(t);
				final JList list = (JList) Gui.find(tab, JList.class, null);
				for (int c = 0; c < list.getModel().getSize(); c++) {
					final int index = c;
					// Selecting on the event thread and waiting lets the list's listeners run
					// before the current command is read.
					Gui.edt(new Runnable() {
						public void run() {
							list.setSelectedIndex(index);
						}
					});
					Cmd cmd = tab.getCurrendCmd();
					assertEquals(list.getSelectedValue(), cmd.getName());
					assertTrue(cards.getSelectedItem() + " " + cmd.getName(), cmd.getGUI() != null && cmd.getGUI().isShowing());
				}
			}
		}
	}

	/** Communication: Stop, Start and Reset OCF list the readers again; picking a reader and a card profile switches the commands and the card service. */
	@Test
	public void communicationMenuAndTargetPicking() throws Exception {
		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		TraceCmdTargetJPanel main = frame.mainPanel;
		// press waits for the menu action, so the reader count can be read straight after.
		Gui.press(frame.communicationStopOCFJMenuItem);
		assertEquals(0, main.cbTerminal.getItemCount());
		Gui.press(frame.communicationStartOCFJMenuItem);
		assertEquals(2, main.cbTerminal.getItemCount());
		long t0 = System.currentTimeMillis();
		// The loop waits for GSESimulator's insertion trace; the assertion after it also requires
		// CardReader's.
		while (!main.getTextBuffer().contains("card inserted : GSESimulator,  ATR = 3B") && waiting(t0))
			;
		assertTrue(main.getTextBuffer(), main.getTextBuffer().contains("card inserted : CardReader,  ATR = 3B"));
		Gui.press(frame.communicationResetOCFJMenuItem);
		assertEquals(2, main.cbTerminal.getItemCount());

		Gui.select(main.cbTerminal, "GSESimulator");
		assertEquals("GSESimulator", main.pilot.getCardTerminal().getName());
		Gui.select(main.cbCard, "GemXpresso211PK");
		Gui.select(tabs(frame), "GSE");
		// The GO button's text has a trailing space. Running the GSE tab's command puts the GSE
		// card service in place.
		Gui.press((AbstractButton) Gui.find(main.getCmdPanel(), AbstractButton.class, "GO "));
		assertService(main, "gse.GSECardService");
		Gui.select(main.cbCard, "GemXpresso211v2");
		Gui.select(tabs(frame), "Card Manager");
		assertService(main, "vop211.CardServiceVOP211");
		// back to the first profile: its command panel comes back on the GSE tab, with the GSE card service
		Gui.select(main.cbCard, "GemXpresso211PK");
		assertEquals("GSE", tabs(frame).getTitleAt(tabs(frame).getSelectedIndex()));
		assertService(main, "gse.GSECardService");
		Gui.select(main.cbTerminal, "CardReader");
		// With CardReader chosen, the profile has no GSE tab, and its Card Manager tab uses the
		// VOP200 service.
		assertEquals(-1, tabs(frame).indexOfTab("GSE"));
		Gui.select(tabs(frame), "Card Manager");
		assertService(main, "vop200.CardServiceVOP200");
	}

	private static void assertService(TraceCmdTargetJPanel main, String name) {
		// Only the end of the class name is compared, for example "vop211.CardServiceVOP211".
		String service = main.pilot.getService().getCardService().getClass().getName();
		assertTrue(service, service.endsWith(name));
	}

	/** Trace: traces.htm is written; Save writes the trace as text, Clear empties it, Pop out shows it in its own window. */
	@Test
	public void traceIsSavedClearedAndPoppedOut() throws Exception {
		// traces.htm is looked up in the working directory, not in the home.
		File traces = new File("traces.htm");
		assertTrue(traces.lastModified() >= started);
		assertTrue(new String(Files.readAllBytes(traces.toPath()), "UTF-8").contains("ServicePilot.initOCF"));

		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		final TraceCmdTargetJPanel main = frame.mainPanel;
		main.traceLn("a line of the trace");
		File saved = new File(home.getRoot(), "trace.txt");
		// click returns at once because Save opens a modal file chooser; Gui.choose then waits for
		// that chooser and answers it.
		Gui.click(frame.toolsTraceSaveJMenuItem);
		Gui.choose(saved.getPath());
		long t0 = System.currentTimeMillis();
		// The file is written after the chooser closes, so the test polls until it holds the line.
		while (!(saved.exists() && new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("a line of the trace")) && waiting(t0))
			;
		assertTrue(saved.exists());

		Gui.press(frame.toolsEraseJMenuItem);
		assertEquals("", main.getTextBuffer());
		Gui.press(frame.toolsTracePopOut);
		assertTrue(main.frameTrace.isShowing());
		Gui.edt(new Runnable() {
			public void run() {
				// Closing the popped-out trace window must put the trace back into its pane in the
				// main frame.
				main.frameTrace.dispatchEvent(new WindowEvent(main.frameTrace, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertTrue(main.jspTrace.isShowing());
	}

	/** Tools: CapDump and Gse Gui are on the class path, so enabled, and start as programs of their own. */
	@Test
	public void toolsStartCapDumpAndGseGui() throws Exception {
		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		assertTrue(frame.toolsCapDumpJMenuItem.isEnabled() && frame.toolsGseGuiJMenuItem.isEnabled());
		Gui.press(frame.toolsGseGuiJMenuItem);
		// The menu prints the launch line, preceded by a newline, with the conf path taken from
		// the home.
		String launched = "\nGSEGuiLauncher -noposition -conf " + new File(home.getRoot(), "conf/gse-gui.properties").getPath();
		long t0 = System.currentTimeMillis();
		while (!out.toString().contains(launched) && waiting(t0))
			;
		assertTrue(out.toString(), out.toString().contains(launched));

		// CapDump's own output is not read: run the command line that the menu printed and ran
		int from = out.size();
		Gui.press(frame.toolsCapDumpJMenuItem);
		String[] printed = out.toString().substring(from).split("\n");
		String command = "";
		for (int i = 0; i < printed.length; i++)
			if (printed[i].trim().endsWith("com.velnetia.javacard.capfile.CapFile -gui"))
				command = printed[i].trim();
		assertTrue(out.toString(), command.length() > 0);
		Process capDump = Runtime.getRuntime().exec(command);
		// The new process's first line of output must be "CapDump -gui".
		assertEquals("CapDump -gui", new BufferedReader(new InputStreamReader(capDump.getInputStream())).readLine());
	}

	/** Help: the contents, the Help button of the command panel, and the About box. */
	@Test
	public void helpShowsContentsCommandHelpAndAbout() throws Exception {
		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		Gui.press(frame.helpJMenuItem);
		Frame help = showing("GemXpresso RAD III Help");
		assertTrue(help != null);
		// Hiding the help frame lets the next check prove that Help Command shows it again.
		help.setVisible(false);
		Gui.press((AbstractButton) Gui.find(frame.mainPanel.getCmdPanel(), AbstractButton.class, "Help Command"));
		assertTrue(showing("GemXpresso RAD III Help") != null);
		help.setVisible(false);

		// click, not press, because the About box is modal; Gui.window waits for it to show.
		Gui.click(frame.aboutJMenuItem);
		JCardManagerAboutBox about = (JCardManagerAboutBox) Gui.window(JCardManagerAboutBox.class, null);
		Gui.press(about.btOk);
		assertFalse(about.isShowing());
	}

	/** Exit writes user.properties; after a restart the card profile, the command tab and a command's parameters come back. */
	@Test
	public void exitSavesTheUserPropertiesAndARestartBringsBackTheCommandPanel() throws Exception {
		JCardManagerJFrame frame = JCardManagerJFrame.getInstance();
		TraceCmdTargetJPanel main = frame.mainPanel;
		// These selections are the state the restart must bring back.
		Gui.select(main.cbTerminal, "CardReader");
		Gui.select(main.cbCard, "GemXpresso211v2");
		JTabbedPane tabs = tabs(frame);
		Gui.select(tabs, "Card Manager");
		InsideTabbedPaneJPanel tab = (InsideTabbedPaneJPanel) tabs.getSelectedComponent();
		assertEquals("Authenticate", tab.getCurrendCmd().getName());
		// Selecting MAC and pressing GO runs Authenticate with MACing; the loop below waits for
		// its external authenticate in the trace.
		Gui.press((AbstractButton) Gui.find(tab.getCurrendCmd().getGUI(), JRadioButton.class, "MAC"));
		Gui.press((AbstractButton) Gui.find(main.getCmdPanel(), AbstractButton.class, "GO "));
		long t0 = System.currentTimeMillis();
		while (!main.getTextBuffer().contains("CMD: EXTERNAL AUTHENTICATE") && waiting(t0))
			;

		// the exit ends with System.exit: a window listener stops it once everything is saved
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				throw new IllegalStateException("exit");
			}
		});
		try {
			// The listener's exception aborts the quit, and invokeAndWait hands it back wrapped,
			// with "exit" as the cause message.
			Gui.press(frame.fileQuit);
		} catch (InvocationTargetException e) {
			assertEquals("exit", e.getCause().getMessage());
		}
		// Because the quit was stopped, the frame is still up and is disposed before the restart.
		frame.dispose();
		Properties user = new Properties();
		FileInputStream in = new FileInputStream(new File(home.getRoot(), "resources/cmd/user.properties"));
		user.load(in);
		in.close();
		assertEquals("GemXpresso211v2", user.getProperty("history.card.selected"));

		// The restart runs without -gxp, in the same home and with output still captured.
		JCardManagerJFrame.main(new String[0]);
		waitForStart();
		frame = JCardManagerJFrame.getInstance();
		assertEquals("GemXpresso211v2", frame.mainPanel.cbCard.getSelectedItem());
		tab = (InsideTabbedPaneJPanel) tabs(frame).getSelectedComponent();
		assertEquals("Card Manager", tab.getName());
		// The MAC choice of the Authenticate panel comes back from user.properties.
		assertTrue(((AbstractButton) Gui.find(tab.getCurrendCmd().getGUI(), JRadioButton.class, "MAC")).isSelected());
	}

}
