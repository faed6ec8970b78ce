package com.velnetia.tools.converter;

import com.velnetia.util.ClassTimer;

public class GuardThread extends Thread
{
  protected Process process ;
  protected ClassTimer timer = new ClassTimer() ;
  protected long timeout ;
  protected boolean endProcessFlag ;
  
  public GuardThread() 
  {
    this ( null , -1 ) ;
  }
  
  public GuardThread( long timeout  ) 
  {
    this ( null , timeout ) ;
  }

  public GuardThread( Process process ) 
  {
    this ( process , -1 ) ;
  }
  
  public GuardThread( Process process , long timeout  ) 
  {
    super() ;
    this.process = process ;
    this.timeout = timeout ;
    // Starts as finished, so isEndProcess is true until run begins guarding.
    setEndProcess( true ) ;
  }

  public synchronized boolean isEndProcess()
  {
    return endProcessFlag ;
  }


  public void run()
  {
    // -1 means no timeout: nothing to guard
    if ( timeout == -1)
      return ;
   
    boolean flag = false ;
    long t1 , t2 ;
    t1 = t2 = 0 ;
    // From here on the caller must call setEndProcess(true) when done, or the process is destroyed
    // at timeout.
    setEndProcess ( false ) ;
    timer.start() ;
    // Busy-waits; with a null process the loop never runs.
    while (  (process != null)  && (flag == false) ) //tant que on n'a pas fini d'attendre OU qu'il y a du timeout ...
    {
      Thread.yield() ;
      if ( isEndProcess() )//fin d'attente puisque c'est fini !!
      {
        // The process is destroyed in both branches, whether the wait ended normally or timed out.
        process.destroy() ;
        flag= true ;
      }
      else //arret pas fin d'attente ...
      {
        if ( timer.getEllapseTime() > timeout ) //est-ce que timeout ?
        {
          flag = true ;
          process.destroy() ;
        }
      }
    }//fin while.
    timer.stop() ;
  }//fin run.

  public synchronized void setEndProcess( boolean v )
  {
    endProcessFlag = v ;
  }

  public void setProcess( Process p )
  { 
    process = p ;
  }
  
  
}
