// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.event;

import java.util.EventObject;

/**
 * A trace message sent to the tracer listeners.
 */
public class TracerEvent extends EventObject {

	private int level;
	private String method;
	private Thread thread;
	private String message;

	public TracerEvent(int level, Object source, String method, Thread thread, String message) {
		super(source);
		this.level = level;
		this.method = method;
		this.thread = thread;
		this.message = message;
	}

	/** Returns the trace level (0 emergency ... 6 info, 7 debug, 8 lowest). */
	public int getLevel() {
		return level;
	}

	/** Returns the name of the method that traced. */
	public String getMethod() {
		return method;
	}

	/** Returns the thread that traced. */
	public Thread getThread() {
		return thread;
	}

	/** Returns the trace message. */
	public String getMessage() {
		return message;
	}
}
