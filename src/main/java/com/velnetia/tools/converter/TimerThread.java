package com.velnetia.tools.converter;

import com.velnetia.util.ClassTimer;

/**
 * TimerThread
 * 
 * manages a Timeout value to destroy Process if Timeout occurs.
 * 
 */
public class TimerThread extends Thread {

    protected Process process;

    protected ClassTimer timer = new ClassTimer();

    protected long timeout;
    
    protected boolean endProcessFlag;

    public TimerThread() {
        this(null,-1);
    }

    public TimerThread(long timeoutValue) {
        this(null,timeoutValue);
    }

    public TimerThread(Process process) {
        this(process,-1);
    }

    public TimerThread(Process process, long timeout) {
        this.process=process;
        this.timeout=timeout;
        // Has no effect on a later run, which clears the flag before watching.
        setEndProcess(true);
    }
    
    /**
     * @return Returns the end-process flag.
     */
    public synchronized boolean isEndProcess() {
        return endProcessFlag;
    }
    /**
     * Watches the process and destroys it when the end-process flag is set
     * or the timeout has elapsed. A timeout of -1 disables the guard.
     */
    public void run() {
        
        // The no-argument and process-only constructors pass -1, so their threads return at once
        // and never destroy anything.
        if (timeout==-1) return; 

        boolean endProcess=false;
        long ellapseTime=0;
        long tms=0;

        // Only a setEndProcess(true) call made after this point stops the process early.
        setEndProcess(false);
        
        GxpConverter.notifyShowMessage(this,"TimerThread -> Thread guard START with timeout="+timeout);

        timer.start();
        // With no process the loop never runs. Otherwise it spins, yielding, until one exit path
        // destroys the process once.
        while (process!=null && endProcess==false) {
            Thread.yield();
            if (isEndProcess()) { 
                process.destroy();
                GxpConverter.notifyShowMessage(this,"TimerThread -> Timeout expanded, Provocate the end of process.");
                endProcess=true;
            } else { 
                ellapseTime=timer.getEllapseTime();
                // Strictly greater, so the process survives an elapsed time equal to the timeout.
                if (ellapseTime>timeout) {
                    endProcess=true;
                    process.destroy();
                    GxpConverter.notifyShowMessage(this,"TimerThread -> Timeout expanded, Provocate the end of process.");
                }
            }
        }
        
        timer.stop();
    }
    /**
     * @param endProcessFlag The end-process flag to set.
     */
    public synchronized void setEndProcess(boolean endProcessFlag) {
        this.endProcessFlag = endProcessFlag;
    }
    
    public void setProcess(Process process) {
        this.process=process;
    }
    
    
}
