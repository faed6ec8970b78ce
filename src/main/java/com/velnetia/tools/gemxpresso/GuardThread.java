package com.velnetia.tools.gemxpresso;

import com.velnetia.util.ClassTimer;

/**
 * Provides a thread allowing to kill a specific process.
 */
public class GuardThread extends Thread{
	
	/** reference to the process to kill */
	protected Process process;
	
	/** timer for the thread to check for TIMEOUT.*/
	protected ClassTimer timer = new ClassTimer();
	
	/** timeout value to kill the thread.*/
	protected long timeout;
	
	/** flag requesting the process to be killed.*/
	protected boolean endProcessFlag;
	
	/** Creates this thread with no timeout.*/
	public GuardThread(){
		this(null, -1);
	}
	
	/** Creates this thread with the specified timeout.*/
	public GuardThread(long timeout){
		this(null, timeout);
	}
	
	/** Creates this thread to kill a specific process.*/
	public GuardThread(Process process){
		this(process, -1);
	}
	
	/** Creates this thread to kill a specific process with a specific timeout value*/
	public GuardThread(Process process, long timeout){
		this.process = process;
		this.timeout = timeout;
		// Reports true until run() clears it, so isEndProcess() is true before the guard starts.
		setEndProcess(true);	
	}
	
	public synchronized boolean isEndProcess() {
		return endProcessFlag;
	}
	
	/** Runs this thread to kill the associated process.*/
	public void run(){
		// runs only when a timeout is defined
		if (timeout == -1){
			return;
		}
		
		long counter = 0; 
		long counterOld = 0;
		
		boolean kill = false;
		
		// Cleared at start, so a setEndProcess(true) made before this line is overwritten and only
		// later requests end the process.
		setEndProcess(false);

		timer.start();

		// Spins with yield until the process is destroyed; with a null process the loop never
		// runs.
		while (((process != null) && (kill == false))){
			Thread.yield();

			// waiting process is completed
			if (isEndProcess()){
				kill = true;
				process.destroy();
			}else{ 
				// The elapsed time is compared directly with timeout, so both must use the same
				// unit.
				if (timer.getEllapseTime() > timeout){
					kill = true;
					process.destroy();
				}
			}
		}
		timer.stop();
	}
	
	/** Sets the end flag variable.*/
	public synchronized void setEndProcess(boolean endProcessFlag) {
		this.endProcessFlag = endProcessFlag;
	}
	
	/** Sets the associated process to be killed.*/
	public void setProcess(Process process){
		this.process = process;
	}
	
	
}
