package com.velnetia.tools.scriptmanager;

import java.util.EventListener;

/**
 * When the <code>scriptmanager</code> encounters a commentary line in the script file during
 * interpretation of one in its sub-classes implementation (<code>ScriptPlayerSCR</code>, <code>ScriptPlayerGXCF</code>, <code>ScriptPlayerATF</code>, <code>ScriptPlayerCMD</code>),
 * it will pass the comments to the listener.
 *
 */
public interface ScriptCommentsListener extends EventListener {

	/**
	 * The event's comments may be null when it was built with the single-argument constructor.
	 */
	public void showScriptComments(ScriptCommentsEvent ev);
}
