/*
 * Wraps the native Terralib service so that most calls run while holding a single-permit
 * semaphore, serialising threads that would otherwise enter the native code together. Each wrapped
 * override takes the permit with getLock, delegates to the superclass and returns it with
 * releaseLock in a finally block. When a caller has to wait, getLock registers it with a watchdog
 * that runs on a daemon Timer every 100 ms. The registration carries the waiting thread's id and
 * stack, plus the holder's id and stack, which getLock records and releaseLock clears. The insert,
 * update and remove overrides take no permit. With locking disabled at construction, getLock and
 * releaseLock do nothing.
 */
package org.geotools.data.terralib;

import org.locationtech.jts.geom.Envelope;

import java.io.IOException;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.exception.IllegalStateException;
import org.geotools.data.terralib.exception.InvalidCrsWktException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.swig.DBConnection;
import org.geotools.data.terralib.swig.PersistenceTransferenceObject;
import org.geotools.data.terralib.swig.StringVector;
import org.geotools.data.terralib.swig.TeAttrDataType;
import org.geotools.data.terralib.swig.TeGeomRep;
import org.geotools.data.terralib.swig.TerralibAttributeDescriptor;
import org.geotools.data.terralib.swig.TerralibAttributeDescriptorVector;
import org.geotools.data.terralib.swig.TerralibServiceNative;
import org.geotools.data.terralib.swig.ViewElementVector;
import org.geotools.data.terralib.util.thread.Watchdog;

public class ThreadBlockingTerralibService extends TerralibServiceNative
{
	/**
	 * Sentinel for "no current holder", shared so releasing does not allocate.
	 */
	private static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];
	private static final long NO_THREAD = -1;
	/**
	 * Timeout handed to the watchdog with each waiting caller: 60000 ms, one minute.
	 */
	private static final int WATCHDOG_TIMEOUT_MILLISECONDS = 60000;
	/**
	 * Used both to build the watchdog and as the Timer period.
	 */
	private static final int WATCHDOG_CHECK_STEP_MILLISECONDS = 100;
	Logger _logger = Logger.getLogger(ThreadBlockingTerralibService.class);
	/**
	 * One permit, so at most one thread is inside a wrapped call. Semaphore is not reentrant: a
	 * thread that calls getLock while already holding the permit waits on itself.
	 */
	private Semaphore _semaphore = new Semaphore(1);
	/**
	 * Fixed at construction; when false, getLock returns null without blocking and releaseLock
	 * does nothing.
	 */
	private boolean _enableLock;
	// Will control the time that a thread is allowed to run
	private Watchdog _watchdog = new Watchdog(WATCHDOG_CHECK_STEP_MILLISECONDS);
	/**
	 * Stack and id of the thread holding the permit, guarded by synchronized(this) and reported to
	 * the watchdog when another thread has to wait.
	 */
	private StackTraceElement[] _lastSuccessfulCallerStack = EMPTY_STACK;
	private long _lastSuccessfulThreadID = NO_THREAD;
	// Runs the watchdog; a daemon thread, cancelled by dispose
	private Timer _timer = new Timer(true);
	
	protected ThreadBlockingTerralibService(DBConnection connection, boolean enableLock)
	{
		super(connection);
		_enableLock = enableLock; 
		
		if(_enableLock)
			_logger.info("Using locking mechanism.");
		else
			_logger.info("NOT using locking mechanism.");

		// Starts immediately and runs the watchdog every 100 ms until dispose cancels the Timer.
		_timer.schedule(_watchdog, 0, WATCHDOG_CHECK_STEP_MILLISECONDS);
	}

	@Override
	public void dropFeatureType(String typeName) throws IOException, TypeNotFoundException 
	{
		// Pattern for every locking wrapper: releasing in finally means an exception from the
		// native call cannot keep the only permit, which would block every later caller forever.
		String uuid = getLock();
		try
		{
			super.dropFeatureType(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected TerralibAttributeDescriptor buildTerralibAttributeDescriptor(String name, boolean isNullable, boolean isPrimaryKey, int length, TeAttrDataType type) 
	{
		String uuid = getLock();
		try
		{
			return super.buildTerralibAttributeDescriptor(name, isNullable, isPrimaryKey, length, type);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected void createAttributeTable(String tableName, TerralibAttributeDescriptorVector attributes) throws IllegalStateException, IOException 
	{
		String uuid = getLock();
		try
		{
			super.createAttributeTable(tableName, attributes);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected void createType(String typeName, TeGeomRep geomRep, String crsWkt) throws IOException, InvalidCrsWktException 
	{
		String uuid = getLock();
		try
		{
			super.createType(typeName, geomRep, crsWkt);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public void dispose() 
	{
		// Taken so native disposal does not overlap a wrapped call running on another thread.
		String uuid = getLock();
		try
		{
			super.dispose();
		}
		finally
		{
			releaseLock(uuid);
			// In finally, so the watchdog timer stops even if native disposal throws; it runs
			// after the permit is returned.
			_timer.cancel();
		}
	}

	@Override
	public void dropFeatureType(String typeName, boolean ignoreAttributes) throws TypeNotFoundException, IOException 
	{
		String uuid = getLock();
		try
		{
			super.dropFeatureType(typeName, ignoreAttributes);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected Envelope getBoundingBox(String typeName) throws IllegalStateException, TypeNotFoundException 
	{
		String uuid = getLock();
		try
		{
			return super.getBoundingBox(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public int getGeometryCount(String typeName) throws TypeNotFoundException, IOException 
	{
		String uuid = getLock();
		try
		{
			return super.getGeometryCount(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected int getGeomRep(String typeName) throws IllegalStateException, TypeNotFoundException 
	{
		String uuid = getLock();
		try
		{
			return super.getGeomRep(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}


	@Override
	protected TerralibAttributeDescriptorVector getTypeAttributes(String typeName) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		String uuid = getLock();
		try
		{
			return super.getTypeAttributes(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected String getTypeProjectionWKT(String typeName) throws IllegalStateException, TypeNotFoundException 
	{
		String uuid = getLock();
		try
		{
			return super.getTypeProjectionWKT(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public void getTypesNames(StringVector out) throws IllegalStateException 
	{
		String uuid = getLock();
		try
		{
			super.getTypesNames(out);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public String getViewName(String viewID) throws TypeNotFoundException 
	{
		String uuid = getLock();
		try
		{
			return super.getViewName(viewID);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected void getViewIDs(StringVector out) 
	{
		String uuid = getLock();
		try
		{
			super.getViewIDs(out);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected String getViewProjectionWKT(String viewID) throws TypeNotFoundException 
	{
		String uuid = getLock();
		try
		{
			return super.getViewProjectionWKT(viewID);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	protected void getViewTypesNames(String viewID, StringVector out) 
	{
		String uuid = getLock();
		try
		{
			super.getViewTypesNames(viewID, out);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public ViewElementVector getViewElements(String viewID) 
	{
		String uuid = getLock();
		try
		{
			return super.getViewElements(viewID);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public String insert(String typeName, PersistenceTransferenceObject transferObject, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		// Catches and rethrows unchanged, so the caller sees exactly what the superclass threw;
		// like the other insert, update and remove overrides, it takes no permit.
		try
		{
			return super.insert(typeName, transferObject, ignoreAttributes);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	public String insert(String typeName, PersistenceTransferenceObject transferObject) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		try
		{
			return super.insert(typeName, transferObject);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	protected void linkAttributeTable(String typeName, String tableName, String linkAttributeColumn) throws TypeNotFoundException, IllegalStateException, IOException 
	{
		String uuid = getLock();
		try
		{
			super.linkAttributeTable(typeName, tableName, linkAttributeColumn);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	@Override
	public void remove(String typeName, String featureId, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		try
		{
			super.remove(typeName, featureId, ignoreAttributes);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	public void remove(String typeName, String featureId) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		try
		{
			super.remove(typeName, featureId);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	public void removeAllFeatures(String typeName, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		try
		{
			super.removeAllFeatures(typeName, ignoreAttributes);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	public void update(String typeName, PersistenceTransferenceObject transferObject, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		try
		{
			super.update(typeName, transferObject, ignoreAttributes);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	public void update(String typeName, PersistenceTransferenceObject transferObject) throws IllegalStateException, TypeNotFoundException, IOException 
	{
		try
		{
			super.update(typeName, transferObject);
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	@Override
	protected StringVector getRasterFilePath(String typeName) throws TypeNotFoundException, IllegalStateException, IOException 
	{
		String uuid = getLock();
		try
		{
			return super.getRasterFilePath(typeName);
		}
		finally
		{
			releaseLock(uuid);
		}
	}

	/** Request a lock to access Terralib.
	 * @return the uuid of the lock
	 */
	public String getLock()
	{
		// Captured before any waiting, so the watchdog is told where the blocked call came from.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace(); 
		String uuid = null;
		long threadID = Thread.currentThread().getId();
		if(_enableLock)
		{
			synchronized (this)
			{
				// No free permit means another thread holds it. Only then is a uuid made and the
				// waiter registered, so uncontended calls never touch the watchdog.
				if(_semaphore.availablePermits() == 0)
				{
					uuid = UUID.randomUUID().toString();
					_watchdog.add(uuid, threadID, stackTrace, _lastSuccessfulThreadID, _lastSuccessfulCallerStack, WATCHDOG_TIMEOUT_MILLISECONDS);
				}
			}
			// Called outside synchronized(this) because releaseLock needs that monitor before it
			// returns the permit; waiting here while holding the monitor would deadlock. Being
			// uninterruptible, the wait ends only with the permit held.
			_semaphore.acquireUninterruptibly();
			synchronized (this)
			{
				// Recorded after acquiring, so the record always names the thread that holds the
				// permit.
				_lastSuccessfulCallerStack = stackTrace;
				_lastSuccessfulThreadID = threadID;
			}
		}
		// Null when locking is off or the permit was free; callers hand it back to releaseLock
		// unchanged.
		return uuid;
	}
	
	/** Releases the lock related to a given uuid.
	 * @param uuid
	 */
	public void releaseLock(final String uuid)
	{
		if(_enableLock)
		{
			// The holder is cleared before the permit is returned, so it never clears the next
			// holder's record.
			synchronized (this)
			{
				_lastSuccessfulCallerStack = EMPTY_STACK;
				_lastSuccessfulThreadID = NO_THREAD;
			}
			_semaphore.release();
			// Drops this caller's watchdog entry once the permit is back; the uuid is null unless
			// the caller had to wait.
			_watchdog.remove(uuid);
		}
	}
}
