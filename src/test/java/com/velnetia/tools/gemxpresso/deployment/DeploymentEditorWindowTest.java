/*
 * Drives the new-deployment wizard of DeploymentEditor and checks the deployment file it saves.
 * The wizard runs on a thread of its own, and the test polls until it shows. The test then adds
 * every card and clicks Finish on the event thread, waits for that thread, and loads the resulting
 * .gxd file. Each targeted card in that file is compared with its card profile.
 */
package com.velnetia.tools.gemxpresso.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.generated.DeploymentSettings;
import com.velnetia.tools.gemxpresso.generated.TargetedCard;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Gui;

public class DeploymentEditorWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** New deployment: the wizard offers the card profiles; Finish saves one "default" script (load, then install) per chosen card. */
	@Test
	public void theWizardBuildsADefaultScriptPerChosenCard() throws Exception {
		final DeploymentEditor editor = new DeploymentEditor("Deployment");
		editor.setCardProfileDirectory("resources/cardprofile");
		// The deployment file is named after this project file, so wallet.gxp gives the wallet.gxd
		// that is read back below.
		editor.setGXPname(new File(tmp.getRoot(), "wallet.gxp").getPath());
		// newDeployment runs apart from the test thread so the test can reach the wizard while it
		// is up; the thread is joined after Finish.
		Thread wizard = new Thread() {
			public void run() {
				editor.newDeployment();
			}
		};
		wizard.start();
		// Polls every 50 ms until the wizard field is set and its window shows; this loop has no
		// time limit of its own.
		while (editor.wizard == null || !editor.wizard.isShowing()) {
			Thread.sleep(50);
		}
		final DeploymentEditor.CardSelectionPanel panel = editor.cardSelectionPanel;
		// resources/cardprofile offers two profiles, and no card is chosen yet, so Finish starts
		// disabled.
		assertEquals(2, panel.modelAvailable.size());
		assertFalse(editor.btFinish.isEnabled());
		Gui.edt(new Runnable() {
			public void run() {
				new DeploymentEditor.AddAllCardsListener(panel).actionPerformed(null);
				editor.btFinish.doClick();
			}
		});
		// Waits up to 10 s for newDeployment to return once Finish has saved.
		wizard.join(10000);

		File gxd = new File(tmp.getRoot(), "wallet.gxd");
		assertTrue(gxd.exists());
		Deployment saved = XMLGxpLoader.loadExistingGxpDeployment(gxd.getPath());
		assertEquals(2, saved.getTargetedCardCount());
		// A card's "default" script must hold as many commands as its profile's first default load
		// and default install together: 3 load and 2 install commands give 5.
		for (int i = 0; i < 2; i++) {
			TargetedCard card = saved.getTargetedCard(i);
			CardProfile profile = XMLGxpLoader.loadExistingGxpCardProfile("resources/cardprofile/" + card.getName() + ".gsc");
			DeploymentSettings settings = profile.getDeploymentSettings(0);
			assertEquals("default", card.getScript(0).getName());
			assertEquals(settings.getDefaultLoad(0).getCommandCount() + settings.getDefaultInstall(0).getCommandCount(),
					card.getScript(0).getCommandCount());
		}
		editor.dispose();
	}
}
