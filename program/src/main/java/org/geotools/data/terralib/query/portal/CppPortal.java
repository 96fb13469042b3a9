package org.geotools.data.terralib.query.portal;

import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;

import java.io.IOException;

import org.geotools.data.terralib.TerralibService;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.swig.DatabasePortal;

/**
 * Portal backed by a native DatabasePortal through its SWIG binding. It holds a lock on the
 * TerralibService under _lockUUID, and that lock is released by close() or, if close() was never
 * called, by finalizePortal().
 */
public class CppPortal implements Portal {

    private DatabasePortal _target;

    private TerralibService _terralibService;

    private String _lockUUID;

    /**
     * Guarded by this. Set only by close(), so that finalizePortal() skips a second releaseLock
     * for the same key.
     */
    private boolean _lockReleased;

    /**
     * Java-SWIG binding to a native DatabasePortal
     * 
     * @param target
     *            a org.geotools.data.terralib.swig.DatabasePortal
     * @param service TerralibService object below this portal
     * @param lockUUID Lock key to use on TerralibService
     */
    public CppPortal(DatabasePortal target, TerralibService service,
            String lockUUID) {
        if (target == null) {
            throw new NullArgumentException("target");
        }
        if(service == null){
        	throw new NullArgumentException("service");
        }
        _target = target;
        _terralibService = service;
        // Not checked for null; it is passed unchanged to every releaseLock call.
        _lockUUID = lockUUID;
        _lockReleased = false;
    }

    /**
     * Closes this portal, releasing its lock on the TerralibService and
     * freeing the native result. After closing, nothing can be done other
     * than call the finalizer method.
     */
    @Override
    public void close() {
        // The lock release and the flag update share one monitor with finalizePortal(), so that
        // method never sees the lock released while the flag still reads false.
        synchronized(this){
	        _terralibService.releaseLock(_lockUUID);
	        _lockReleased = true;
        }
        _target.freeResult();
    }

    /**
     * "Dispose" the memory used by this native portal.
     */
    @Override
    public void finalizePortal() {
        synchronized(this){
	        if (!_lockReleased) {
	            _terralibService.releaseLock(_lockUUID);
	        }
	    }
        // Every other method here delegates to _target, so nothing may be called on this portal
        // after delete().
        _target.setToFreeNativeTarget(true);
        _target.delete();
    }

    @Override
    public MultiLineString fetchLine() throws IOException {
        return _target.fetchLine();
    }

    @Override
    public MultiPoint fetchPoint() throws IOException {
        return _target.fetchPoint();
    }

    @Override
    public MultiPolygon fetchPolygon() throws IOException {
        return _target.fetchPolygon();
    }

    @Override
    public MultiTextGeometry fetchText() throws IOException {
        return _target.fetchText();
    }

    @Override
    public String getDate(String fieldName) {
        return _target.getDate(fieldName);
    }

    @Override
    public double getDouble(String fieldName) {
        return _target.getDouble(fieldName);
    }

    @Override
    public int getInt(String fieldName) {
        return _target.getInt(fieldName);
    }

    @Override
    public String getString(String fieldName) {
        return _target.getString(fieldName);
    }

    @Override
    public boolean hasNext() {
        return _target.hasNext();
    }

    @Override
    public boolean isClosed() {
        return _target.isClosed();
    }

}
