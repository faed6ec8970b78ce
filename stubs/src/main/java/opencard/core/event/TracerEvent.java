// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.event;

import java.util.EventObject;

/**
 * A trace message sent to the tracer listeners.
 */
public class TracerEvent extends EventObject {

	private int level;
	private String message;

	public TracerEvent(int level, Object source, String method, Thread thread, String message) {
		super(source);
		this.level = level;
		this.message = message;
	}

	/** Returns the trace level (0 emergency ... 6 info, 7 debug, 8 lowest). */
	public int getLevel() {
		return level;
	}

	/** Returns the trace message. */
	public String getMessage() {
		return message;
	}
}
