// Stands in for the maker's utility library: FileTracer, writes the traces to a file.
package com.velnetia.util.trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

/**
 * Writes every traced message to the file named by velnetia.FileTracer.file.name, as an HTML table
 * (velnetia.FileTracer.file.isHtmlFormat) or as text lines. When the file passes
 * velnetia.FileTracer.file.maxsize bytes it is started anew. Missing keys are taken from the System properties.
 */
public class FileTracer
{
	private static final String NAME_KEY = "velnetia.FileTracer.file.name";
	private static final String MAXSIZE_KEY = "velnetia.FileTracer.file.maxsize";
	private static final String HTML_KEY = "velnetia.FileTracer.file.isHtmlFormat";

	private String fileName = null;
	private long maxSize = 1048576;
	private boolean isHtmlFormat = true;
	private PrintWriter writer = null;
	private long size = 0;

	/**
	 * Opens the trace file and starts receiving the traces.
	 */
	public void init(Properties p) throws IOException
	{
		close();
		fileName = p.getProperty(NAME_KEY, System.getProperty(NAME_KEY, "traces.htm"));
		maxSize = Long.parseLong(p.getProperty(MAXSIZE_KEY, System.getProperty(MAXSIZE_KEY, "1048576")).trim());
		isHtmlFormat = "true".equalsIgnoreCase(p.getProperty(HTML_KEY, System.getProperty(HTML_KEY, "true")).trim());
		open();
		synchronized (Tracer.fileTracers)
		{
			Tracer.fileTracers.addElement(this);
		}
	}

	private void open() throws IOException
	{
		writer = new PrintWriter(new FileOutputStream(fileName));
		size = 0;
		if (isHtmlFormat)
			print("<html><head><title>Traces " + new Date() + "</title></head><body>\n<table border=\"1\">\n"
				+ "<tr><th>Level</th><th>Method</th><th>Message</th></tr>\n");
	}

	private void print(String s)
	{
		writer.print(s);
		writer.flush();
		size += s.length();
	}

	private static String escape(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '&') sb.append("&amp;");
			else if (c == '\n') sb.append("<br>");
			else sb.append(c);
		}
		return sb.toString();
	}

	synchronized void write(String level, String method, String message, String line)
	{
		if (writer == null)
			return;
		String s = isHtmlFormat
			? "<tr><td>" + level + "</td><td>" + escape(method) + "</td><td>" + escape(message) + "</td></tr>\n"
			: line + System.getProperty("line.separator");
		if (size + s.length() > maxSize && size > 0)
		{
			writer.close();
			try
			{
				open();
			}
			catch (IOException e)
			{
				writer = null;
				return;
			}
		}
		print(s);
	}

	/**
	 * @return the path of the trace file
	 */
	public String getFileName()
	{
		return fileName == null ? null : new File(fileName).getAbsolutePath();
	}

	/**
	 * Stops receiving the traces and closes the file.
	 */
	public void close()
	{
		synchronized (Tracer.fileTracers)
		{
			Tracer.fileTracers.removeElement(this);
		}
		synchronized (this)
		{
			if (writer != null)
			{
				if (isHtmlFormat)
					writer.print("</table></body></html>\n");
				writer.close();
				writer = null;
			}
		}
	}
}
