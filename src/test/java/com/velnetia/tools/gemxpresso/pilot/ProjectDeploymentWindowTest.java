/*
 * Drives the running JCardManagerJFrame the way a user would, through its menus, dialogs and
 * fields, and checks the results: the window title, which menu items are enabled, the files
 * written in a temporary folder, and the text trace of the main panel. start launches the
 * application once per class and keeps its frame in a static field, so both tests act on the same
 * frame and its menus. newProject and newDeployment fill the wizards. waitTrace polls the trace
 * from an offset read just before an action, so only that action's output is matched.
 */
package com.velnetia.tools.gemxpresso.pilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.deployment.DeploymentEditor;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.SupportedCard;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.cmd.CmdLoadFromJarJPanel;
import com.velnetia.tools.gemxpresso.project.CardsJPanel;
import com.velnetia.tools.gemxpresso.project.ProjectEditor;
import com.velnetia.tools.gemxpresso.project.SelectionFrame;

/**
 * JCardManager as a user drives it: the File menu (new, open, reopen, edit, convert and close a
 * project) and the Deployment menu (new, edit, deploy on the card of CardReader, close, reopen, redeploy).
 */
public class ProjectDeploymentWindowTest {

	/**
	 * Gives each test a fresh directory. The class files, the .gxp and .gxd files and the
	 * conversion output all go under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * PKG_AID is used both in the project and in the deployment's load and install steps.
	 * APPLET_AID is the value the project editor already shows for the first applet (checked at
	 * 113), and it is reused as the instance AID.
	 */
	private static final String PKG_AID = "A0 00 00 00 18 FF 00 00 00 01", APPLET_AID = "A0 00 00 00 18 00 00 10";

	/**
	 * Static, so the one frame that start opens is shared by every test.
	 */
	private static JCardManagerJFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		JCardManagerJFrame.main(new String[0]);
		// The cast relies on Gui.window returning the frame that main just opened.
		frame = (JCardManagerJFrame) Gui.window(JCardManagerJFrame.class, null);
	}

	/** File › New Project, filled as a user does: name, package, package AID, then the class directory. */
	private ProjectEditor newProject(File dir) throws Exception {
		// Places a zero-byte Wallet.class under the path of the package name typed below, so the
		// class directory given to the editor holds a class of that package.
		File classes = new File(dir, "classes/com/example/wallet");
		classes.mkdirs();
		new FileOutputStream(new File(classes, "Wallet.class")).close();
		Gui.click(frame.fileNewProjectJMenuItem);
		ProjectEditor editor = (ProjectEditor) Gui.window(ProjectEditor.class, null);
		// This .gxp path is the file the tests reload later with XMLGxpLoader, and it is the path
		// the frame title shows once the project is saved.
		Gui.type(Gui.find(editor, JTextField.class, "Project file name"), new File(dir, "wallet.gxp").getPath());
		Gui.type(Gui.field(editor, "Package name"), "com.example.wallet");
		Gui.type(Gui.field(editor, "Package AID"), PKG_AID);
		Gui.type(Gui.find(editor, JTextField.class, "The path of class files"), new File(dir, "classes").getPath());
		// The editor is returned still open; the caller presses Ok or goes on editing it.
		return editor;
	}

	private static void setAid(final JTable applets, final String aid) throws Exception {
		Gui.edt(new Runnable() {
			public void run() {
				applets.setValueAt(aid, 0, 2);
			}
		});
	}

	/** Waits for the trace to show regex after from; returns the trace after from. */
	private String waitTrace(int from, String regex) throws Exception {
		Pattern pattern = Pattern.compile(regex);
		// Polls at most 400 times, 50 ms apart, for about 20 seconds. Matching only
		// substring(from) keeps a line printed by an earlier action from satisfying the wait. If
		// the pattern never appears, the assertion below fails with the trace as its message.
		for (int i = 0; i < 400 && !pattern.matcher(frame.mainPanel.getTextBuffer().substring(from)).find(); i++) {
			Thread.sleep(50);
		}
		// Read again after the loop, since the buffer may have grown.
		String trace = frame.mainPanel.getTextBuffer().substring(from);
		assertTrue(trace, pattern.matcher(trace).find());
		return trace;
	}

	/**
	 * New project cancelled (the project menus come back), new project (refused while its applet AID is
	 * 3 bytes long), close, open, close, reopen and edit it.
	 */
	@Test
	public void aProjectIsCreatedClosedOpenedAgainAndEdited() throws Exception {
		File dir = tmp.getRoot();
		File gxp = new File(dir, "wallet.gxp");
		// The first New Project is cancelled, and the New and Open items must still be enabled.
		Gui.click(frame.fileNewProjectJMenuItem);
		Gui.press((JButton) Gui.find(Gui.window(ProjectEditor.class, null), JButton.class, "Cancel"));
		assertTrue(frame.fileNewProjectJMenuItem.isEnabled());
		assertTrue(frame.fileOpenProjectJMenuItem.isEnabled());
		ProjectEditor editor = newProject(dir);
		Gui.click((JButton) Gui.find(editor, JButton.class, "Select cards ..."));
		SelectionFrame selection = (SelectionFrame) Gui.window(SelectionFrame.class, null);
		Gui.select(selection, "GemXpresso211PK");
		Gui.click((JButton) Gui.find(selection, JButton.class, "Remove"));
		Gui.click((JButton) Gui.find(selection, JButton.class, "OK"));
		CardsJPanel cards = (CardsJPanel) Gui.find(editor, CardsJPanel.class, null);
		// Waits up to 200 × 50 ms for the cards panel to count one card. There is no assertion
		// here; the checks on the saved file catch a failure.
		for (int i = 0; i < 200 && cards.getCount() != 1; i++) {
			Thread.sleep(50);
		}
		Gui.click((JCheckBox) Gui.find(editor, JCheckBox.class, "Support Integer type"));
		JTable applets = (JTable) Gui.find(editor, JTable.class, null);
		assertEquals(APPLET_AID, applets.getValueAt(0, 2));
		// A 3-byte applet AID makes Ok fail with the message checked next, and the editor stays
		// open. The AID is then put back and Ok is pressed again.
		setAid(applets, "A0 00 00");
		Gui.click((JButton) Gui.find(editor, JButton.class, "Ok"));
		assertEquals("Applet AID is not valid.", Gui.message());
		setAid(applets, APPLET_AID);
		Gui.click((JButton) Gui.find(editor, JButton.class, "Ok"));
		Gui.settle();
		assertFalse(editor.isShowing());
		// Once saved, the title is the base title, " - ", then the .gxp path.
		assertEquals(JCardManagerJFrame.title + " - " + gxp.getPath(), frame.getTitle());
		assertTrue(new File(dir, "GemXpresso211v2").isDirectory());
		// Reloads from disk, so the checks are made on what was written rather than on the
		// editor's state.
		GemXpressoProject project = XMLGxpLoader.loadExistingGxpProject(gxp.getPath());
		assertEquals(PKG_AID, project.getPackageInfo().getAid());
		assertEquals(APPLET_AID, project.getPackageInfo().getAppletInfo(0).getAid());
		assertEquals(1, project.getSupportedCardCount());
		SupportedCard card = project.getSupportedCard(0);
		assertEquals("GemXpresso211v2", card.getName());
		assertEquals("true", card.getSupportedInteger());

		Gui.click(frame.fileCloseProjectJMenuItem);
		Gui.settle();
		assertEquals(JCardManagerJFrame.title, frame.getTitle());
		// With no project open, Convert must be disabled.
		assertFalse(frame.fileConvertJMenuItem.isEnabled());
		Gui.click(frame.fileOpenProjectJMenuItem);
		Gui.choose(gxp.getPath());
		Gui.settle();
		assertEquals(JCardManagerJFrame.title + " - " + gxp.getPath(), frame.getTitle());
		Gui.click(frame.fileCloseProjectJMenuItem);
		// Item 0 must be this project, since the title checked next is its path.
		Gui.click((JMenuItem) frame.fileReopenProjectJMenu.getItem(0));
		Gui.settle();
		assertEquals(JCardManagerJFrame.title + " - " + gxp.getPath(), frame.getTitle());
		Gui.click(frame.fileEditProjectJMenuItem);
		editor = (ProjectEditor) Gui.window(ProjectEditor.class, null);
		// The edit is verified by reloading the file, where the minor version must now be "1".
		Gui.type(Gui.find(editor, JTextField.class, "Minor number of the version of the package"), "1");
		Gui.click((JButton) Gui.find(editor, JButton.class, "Ok"));
		Gui.settle();
		assertEquals("1", XMLGxpLoader.loadExistingGxpProject(gxp.getPath()).getPackageVersion().getMinorVersion());
	}

	/** Deployment › New: the wizard, named gxd, with the card profile card. */
	private void newDeployment(File gxd, String card) throws Exception {
		// The wizard is found as a dialog holding a JList. Its one text field takes the .gxd path,
		// and the list selection picks the card profile.
		Gui.click(frame.deploymentNewJMenuItem);
		Window wizard = Gui.window(JDialog.class, JList.class);
		Gui.type(Gui.find(wizard, JTextField.class, null), gxd.getPath());
		Gui.select(wizard, card);
		Gui.click((JButton) Gui.find(wizard, JButton.class, ">"));
		Gui.click((JButton) Gui.find(wizard, JButton.class, "Finish"));
		Gui.settle();
	}

	/**
	 * The project converted for both its cards; its package deployed on the card of the current
	 * profile (refused for a deployment without that card), then redeployed without the load, as a second instance.
	 */
	@Test
	public void aProjectIsConvertedThenDeployedAndRedeployed() throws Exception {
		File dir = tmp.getRoot();
		Gui.click((JButton) Gui.find(newProject(dir), JButton.class, "Ok"));
		// The trace length is taken before Convert, so waitTrace only sees this conversion.
		int from = frame.mainPanel.getTextBuffer().length();
		Gui.click(frame.fileConvertJMenuItem);
		waitTrace(from, "conversion End.");
		String card = frame.mainPanel.pilot.getCardProfile().getName();
		// other is whichever of the two card names the current profile is not; for example,
		// current GemXpresso211v2 gives other GemXpresso211PK.
		String other = "GemXpresso211PK".equals(card) ? "GemXpresso211v2" : "GemXpresso211PK";
		File cap = new File(dir, card + "/com/example/wallet/javacard/wallet.cap");
		assertTrue(cap.isFile());
		assertTrue(new File(dir, other + "/com/example/wallet/javacard/wallet.cap").isFile());

		// This deployment names only the other card, so Deploy is refused with a message naming
		// the current card.
		newDeployment(new File(dir, "other.gxd"), other);
		Gui.click(frame.deploymentDeployJMenuItem);
		assertEquals("No entry in the deployment file for the card " + card, Gui.message());

		File gxd = new File(dir, "wallet.gxd");
		newDeployment(gxd, card);
		Gui.click(frame.deploymentEditJMenuItem);
		DeploymentEditor editor = (DeploymentEditor) Gui.window(DeploymentEditor.class, null);
		Gui.click((JLabel) Gui.find(editor, JLabel.class, "Upload file into a card"));
		CmdLoadFromJarJPanel load = (CmdLoadFromJarJPanel) Gui.find(editor, CmdLoadFromJarJPanel.class, null);
		Gui.type(Gui.find(load, JTextField.class, null), cap.getPath());
		Gui.type(Gui.field(load, "Package AID"), PKG_AID);
		Gui.click((JLabel) Gui.find(editor, JLabel.class, "Install"));
		Gui.type(Gui.field(editor, "Package AID"), PKG_AID);
		Gui.type(Gui.field(editor, "Applet AID"), APPLET_AID);
		Gui.type(Gui.field(editor, "Instance AID"), APPLET_AID);
		Gui.click((JButton) Gui.find(editor, JButton.class, "Save"));
		Gui.settle();
		from = frame.mainPanel.getTextBuffer().length();
		Gui.click(frame.deploymentDeployJMenuItem);
		// Waits for an INSTALL [for install] command followed by a "<-" response of hex bytes and
		// a newline. [^<]* keeps the match within that command up to its first response.
		String trace = waitTrace(from, "INSTALL \\[for install\\][^<]*<- [0-9A-F ]+\n");
		assertTrue(trace, trace.indexOf("CMD: LOAD") > 0);
		// Lines flagged with *** mark errors in the trace; none may appear.
		assertTrue(trace, trace.indexOf("***") < 0);

		// close, open, close, reopen: the saved script comes back; without its load and for a second instance, redeploy it
		while (!frame.deploymentJMenu.isEnabled()) {
			Thread.sleep(50);
		}
		Gui.click(frame.deploymentCloseJMenuItem);
		Gui.click(frame.deploymentOpenJMenuItem);
		Gui.choose(gxd.getPath());
		for (int i = 0; i < 200 && !frame.deploymentEditJMenuItem.isEnabled(); i++) {
			Thread.sleep(50);
		}
		assertTrue(frame.deploymentEditJMenuItem.isEnabled());
		Gui.click(frame.deploymentCloseJMenuItem);
		Gui.click((JMenuItem) frame.deploymentReopenJHistoricMenu.getItem(0));
		Gui.click(frame.deploymentEditJMenuItem);
		editor = (DeploymentEditor) Gui.window(DeploymentEditor.class, null);
		Gui.click((JLabel) Gui.find(editor, JLabel.class, "Install"));
		JComboBox instance = (JComboBox) Gui.field(editor, "Instance AID");
		// The Instance AID combo's editor shows APPLET_AID, so the script saved to wallet.gxd came
		// back when the file was reopened.
		assertEquals(APPLET_AID, ((JTextField) instance.getEditor().getEditorComponent()).getText());
		// The last byte differs from the first instance, so the second install does not reuse that
		// AID.
		Gui.type(instance, "A0 00 00 00 18 00 00 11");
		Gui.click((JCheckBox) Gui.find(editor, JCheckBox.class, "Upload file into a card"));
		Gui.click((JButton) Gui.find(editor, JButton.class, "Save"));
		Gui.settle();
		from = frame.mainPanel.getTextBuffer().length();
		Gui.click((JMenuItem) frame.deploymentRedeployJHistoricMenu.getItem(0));
		trace = waitTrace(from, "INSTALL \\[for install\\][^<]*<- [0-9A-F ]+\n");
		assertTrue(trace, trace.indexOf("INSTALL [for load]") < 0);
		assertTrue(trace, trace.indexOf("***") < 0);
	}
}
