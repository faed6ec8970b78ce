package com.velnetia.tools.gemxpresso.generated.util;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Loads, creates and saves the GemXpresso documents: card profiles (.gsc),
 * projects (.gxp) and deployments (.gxd).
 */
public class XMLGxpLoader {

	/** package of the beans */
	private static final String PACKAGE = "com.velnetia.tools.gemxpresso.generated";

	/**
	 * Loads a document whose root must be of the given class.
	 *
	 * @return the root bean, or null if the file cannot be read or holds
	 *         another kind of document
	 */
	private static BeanElement load(String fileName, Class rootClass) {
		// A new factory per call keeps each loaded document separate.
		FactoryPx factory = new FactoryPx();
		factory.setPackageName(PACKAGE);
		BeanElement root = factory.loadDocument(fileName).getElement();
		// isInstance is false for null, so an unreadable file and a root of another kind both give
		// null.
		return rootClass.isInstance(root) ? root : null;
	}

	/** Creates a new document holding only its root. */
	private static BeanElement create(String rootTagName) {
		FactoryPx factory = new FactoryPx();
		factory.setPackageName(PACKAGE);
		// Null when no bean class is named as the tag.
		return factory.createDOM(rootTagName).getElement();
	}

	/**
	 * Loads every card profile of a directory.
	 *
	 * @return the card profiles by name
	 */
	public static Hashtable loadCardProfiles(String directory) {
		Hashtable cardProfiles = new Hashtable();
		// list() gives null for a missing or unreadable directory; the loop then ends at once with
		// an empty table.
		String[] files = new File(directory).list();
		String extension = new CardprofileFileFilter().getExtension();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].endsWith(extension)) {
				// Files that fail to load or hold another kind of root are skipped.
				CardProfile cardProfile = loadExistingGxpCardProfile(directory + File.separator + files[i]);
				if (cardProfile != null) {
					// Keyed by name: a later profile with the same name replaces an earlier one,
					// and a null name makes Hashtable throw NullPointerException.
					cardProfiles.put(cardProfile.getName(), cardProfile);
				}
			}
		}
		return cardProfiles;
	}

	/** Loads a card profile; returns null on failure. */
	public static CardProfile loadExistingGxpCardProfile(String fileName) {
		return (CardProfile) load(fileName, CardProfile.class);
	}

	/**
	 * Loads a project; its name becomes the file name. Returns null on
	 * failure.
	 */
	public static GemXpressoProject loadExistingGxpProject(String fileName) {
		GemXpressoProject project = (GemXpressoProject) load(fileName, GemXpressoProject.class);
		if (project != null) {
			// saveInstance() later writes to the file given by the root's name attribute.
			project.setName(fileName);
		}
		return project;
	}

	/**
	 * Loads a deployment; its name becomes the file name. Returns null on
	 * failure.
	 */
	public static Deployment loadExistingGxpDeployment(String fileName) {
		Deployment deployment = (Deployment) load(fileName, Deployment.class);
		if (deployment != null) {
			deployment.setName(fileName);
		}
		return deployment;
	}

	/**
	 * Creates a new project, holding empty PackageName, ClassFilePath,
	 * PackageVersion and PackageInfo elements.
	 */
	public static GemXpressoProject createNewGxpProject() {
		BeanElement project = create("GemXpressoProject");
		// The children are appended in this order, and the saved file keeps it.
		project.createElement("PackageName");
		project.createElement("ClassFilePath");
		project.createElement("PackageVersion");
		project.createElement("PackageInfo");
		return (GemXpressoProject) project;
	}

	/** Creates a new, empty deployment. */
	public static Deployment createNewGxpDeployment() {
		return (Deployment) create("Deployment");
	}

	/**
	 * Writes the document of a root element to the file named by its name
	 * attribute.
	 */
	public static void saveInstance(BeanElement root) throws IOException {
		// getAttribute is protected; it is reachable here because both classes are in the util
		// package.
		String fileName = root.getAttribute("name");
		if (fileName == null) {
			throw new IOException("No file name in the " + root.getDOMElement().getTagName() + " element");
		}
		// The document that owns root is written in full.
		new FactoryPx(root).save(fileName);
	}
}
