/*
 * Holds the error text, output text and exit value of one run, with the exit value starting at 0,
 * and formats error and output together for display.
 */
package com.velnetia.tools.converter;

import java.util.StringTokenizer;

public class DataResult
{
  protected String error ;
  protected String output ;
  protected int    exitValue ;
  
  public DataResult( String err , String out )
  {
    exitValue = 0 ;
    error = err ;
    output = out ;
  }

  public DataResult( )
  {
    exitValue = 0 ;
  }

  public String getErrorString ()
  {
    return error;
  }
  
  public int getExitValue ()
  {
    return exitValue;
  }
  
  public String getOutputString ()
  {
    return output;
  }
  
  public String getResult()
  {
	// String.valueOf and append render a null error or output as "null"; with error "e" and output
	// "o" the result is "e\no".
	StringBuffer myResult = new StringBuffer( String.valueOf( error ) ) ;
	myResult.append( "\n" ).append( output ) ;
	return new String ( myResult ) ;
  }
  
  public String getResult( String prefix )
  {
	StringBuffer myResult = new StringBuffer( String.valueOf( error ) ) ;
	myResult.append( "\n" ).append( output ) ;
	String result = "" ;
	// Splits on CR and LF, and the tokenizer drops empty lines; error "a", output "b\n\nc" and
	// prefix "   " give "\r\n   a\r\n   b\r\n   c", each kept line preceded by CRLF.
	StringTokenizer st = new StringTokenizer ( myResult.toString() , "\r\n" ) ;
	while ( st.hasMoreElements() )
		result += "\r\n" + prefix + (String)st.nextElement() ; 
	return result ;
  }
  
  public void setErrorString( String err )
  {
    // A null argument throws NullPointerException.
    error = new String( err ) ;
  }
  
  public void setExitValue( int e_v )
  {
    exitValue = e_v ;
  }
  
  public void setOutputString( String out )
  {
    output = new String( out ) ;
  }

}
