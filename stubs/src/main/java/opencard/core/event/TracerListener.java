// Stands in for the OpenCard Framework 1.2 interface of the same name.
package opencard.core.event;

import java.util.EventListener;

/**
 * Receives the trace events of the OpenCard tracers.
 */
public interface TracerListener extends EventListener {

	public void traceEvent(TracerEvent event);
}
