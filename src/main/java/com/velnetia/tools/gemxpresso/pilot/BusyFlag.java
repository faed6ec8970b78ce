package com.velnetia.tools.gemxpresso.pilot;

/**
 * Lock taken again by the thread that holds it: each getBusyFlag() of the owner
 * needs one freeBusyFlag() before another thread gets it.
 */
public class BusyFlag {

	private Thread busyflag = null;
	private int busycount = 0;

	/**
	 * Waits until the flag is free or already held by this thread, then takes it.
	 */
	public synchronized void getBusyFlag() {
		// Re-checked after each wake-up, since another waiting thread may have taken the flag
		// first.
		while (busyflag != null && busyflag != Thread.currentThread()) {
			try {
				wait();
			} catch (InterruptedException e) {
				// wait again
			}
		}
		busyflag = Thread.currentThread();
		// The count lets the owner take the flag again without blocking itself.
		busycount++;
	}

	/**
	 * Gives the flag back once for each time the owner took it.
	 */
	public synchronized void freeBusyFlag() {
		// A call from a thread that does not hold the flag does nothing.
		if (busyflag == Thread.currentThread()) {
			busycount--;
			if (busycount == 0) {
				busyflag = null;
				// Wakes every waiter; only one of them gets the flag, the others wait again.
				notifyAll();
			}
		}
	}
}
