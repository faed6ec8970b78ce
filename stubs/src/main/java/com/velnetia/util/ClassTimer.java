// Stands in for the maker's utility library: ClassTimer, a stopwatch.
package com.velnetia.util;

/**
 * Stopwatch counting milliseconds from start().
 */
public class ClassTimer
{
	private long startTime = 0;
	private long stopTime = -1;

	/**
	 * Starts (or restarts) the count.
	 */
	public void start()
	{
		startTime = System.currentTimeMillis();
		stopTime = -1;
	}

	/**
	 * Stops the count.
	 */
	public void stop()
	{
		stopTime = System.currentTimeMillis();
	}

	/**
	 * @return the milliseconds from start() to stop(), or to now while running
	 */
	public long getEllapseTime()
	{
		return (stopTime == -1 ? System.currentTimeMillis() : stopTime) - startTime;
	}
}
