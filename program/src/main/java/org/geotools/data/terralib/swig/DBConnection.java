/*
 * Wraps a native database connection held as a long pointer and forwards connect, disconnect,
 * status checks and database lookup to CoreJNI calls that take that pointer and this object. The
 * native object is freed by delete only while the ownership flag is set, either at construction or
 * through setToFreeNativeTarget. finalize calls delete, and afterwards the pointer is zero.
 */
package org.geotools.data.terralib.swig;

import org.apache.log4j.Logger;

public class DBConnection {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DBConnection(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DBConnection obj) {
    // A null wrapper maps to a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The logger instance.
   */
  private final static Logger _logger = Logger.getLogger(DBConnection.class);

  public synchronized void setToFreeNativeTarget(boolean isToFreenativeTarget) {
	  this.swigCMemOwn = isToFreenativeTarget;
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before the native delete, so a repeated delete or the later finalize
    // cannot free the handle twice.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_DBConnection(swigCPtr);
    }
    swigCPtr = 0;
  }

  protected SWIGTYPE_p_TeDatabase getDatabase() {
    long cPtr = CoreJNI.DBConnection_getDatabase(swigCPtr, this);
    // The database wrapper is built without ownership, so it never frees the native database.
    return (cPtr == 0) ? null : new SWIGTYPE_p_TeDatabase(cPtr, false);
  }

  public void connect() {
    CoreJNI.DBConnection_connect(swigCPtr, this);
  }

  public boolean isConnected() {
    return CoreJNI.DBConnection_isConnected(swigCPtr, this);
  }

  public void disconnect() {
    CoreJNI.DBConnection_disconnect(swigCPtr, this);
  }

}
