// Stands in for the maker's utility library: ReaderThread, copies a process output.
package com.velnetia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Thread copying an input stream (a child process output) into a print stream until end of stream.
 */
public class ReaderThread extends Thread
{
	private InputStream in;
	private PrintStream out;

	public ReaderThread(InputStream in, PrintStream out)
	{
		this.in = in;
		this.out = out;
	}

	public void run()
	{
		byte[] buffer = new byte[1024];
		try
		{
			int n;
			while (!isInterrupted() && (n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
				out.flush();
			}
		}
		catch (IOException e)
		{
			// the stream was closed
		}
	}
}
