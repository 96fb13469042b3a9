package org.geotools.data.terralib.util.thread;

import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Watches the threads that wait for a permit. Run by a timer every check step, it reports once each
 * waiting thread whose wait passed its timeout, with the stack of the thread that held the permit
 * when the wait began.
 */
public class Watchdog extends TimerTask
{
	private static final Logger _logger = Logger.getLogger(Watchdog.class);

	private final int _checkStepMilliseconds;

	private final Map<String, Waiter> _waiters = new ConcurrentHashMap<String, Waiter>();

	public Watchdog(int checkStepMilliseconds)
	{
		_checkStepMilliseconds = checkStepMilliseconds;
	}

	/**
	 * Starts watching the wait named uuid.
	 */
	public void add(String uuid, long threadID, StackTraceElement[] stackTrace, long holderThreadID,
			StackTraceElement[] holderStackTrace, int timeoutMilliseconds)
	{
		_waiters.put(uuid, new Waiter(threadID, stackTrace, holderThreadID, holderStackTrace, timeoutMilliseconds));
	}

	/**
	 * Stops watching the wait named uuid; a null uuid (no wait) is ignored.
	 */
	public void remove(String uuid)
	{
		if (uuid != null)
			_waiters.remove(uuid);
	}

	@Override
	public void run()
	{
		for (Waiter waiter : _waiters.values())
		{
			waiter.waited += _checkStepMilliseconds;
			if (!waiter.reported && waiter.waited >= waiter.timeout)
			{
				waiter.reported = true;
				report(waiter);
			}
		}
	}

	private void report(Waiter waiter)
	{
		StringBuilder message = new StringBuilder("Thread " + waiter.threadID + " has waited more than "
				+ waiter.timeout + " ms for the lock held by thread " + waiter.holderThreadID + ", which took it at:");
		for (StackTraceElement element : waiter.holderStackTrace)
			message.append("\n\tat ").append(element);
		message.append("\nThe waiting thread asked for it at:");
		for (StackTraceElement element : waiter.stackTrace)
			message.append("\n\tat ").append(element);
		_logger.warn(message.toString());
	}

	private static class Waiter
	{
		final long threadID;
		final StackTraceElement[] stackTrace;
		final long holderThreadID;
		final StackTraceElement[] holderStackTrace;
		final int timeout;
		int waited;
		boolean reported;

		Waiter(long threadID, StackTraceElement[] stackTrace, long holderThreadID,
				StackTraceElement[] holderStackTrace, int timeout)
		{
			this.threadID = threadID;
			this.stackTrace = stackTrace;
			this.holderThreadID = holderThreadID;
			this.holderStackTrace = holderStackTrace;
			this.timeout = timeout;
		}
	}
}
