package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;

/**
 * Proxy of a GemXpressoProject.
 */
public class GemXpressoProjectPx extends ElementPx {

	/** Builds a proxy of the given project. */
	public GemXpressoProjectPx(GemXpressoProject project) {
		// The setters below change the child beans directly, so listeners of this proxy are not
		// told.
		super(project);
	}

	/** Sets the text of the PackageName element. */
	public void setPackageName(String packageName) {
		((GemXpressoProject) getElement()).getPackageName().updateElementValue(packageName);
	}

	/** Sets the text of the ClassFilePath element. */
	public void setClassFilePath(String classFilePath) {
		((GemXpressoProject) getElement()).getClassFilePath().updateElementValue(classFilePath);
	}
}
