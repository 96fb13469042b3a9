/*
 * Runs queries through CoreJNI. It is built over a TerralibServiceNative; execute() passes the
 * handle of a QuerierParamsNative to CoreJNI and wraps the handle that comes back as a
 * DatabasePortal.
 */
package org.geotools.data.terralib.swig;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.exception.TypeNotFoundException;

public class QuerierNative {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected QuerierNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(QuerierNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(QuerierNative.class);
  
  public synchronized void setToFreeNativeTarget(boolean isToFreenativeTarget)
  {
	  this.swigCMemOwn = isToFreenativeTarget;
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_QuerierNative(swigCPtr);
    }
    swigCPtr = 0;
  }

  public QuerierNative(TerralibServiceNative tlServiceNative) {
    // Passes both the service handle, 0 for null, and the service object itself, and owns the new
    // querier.
    this(CoreJNI.new_QuerierNative(TerralibServiceNative.getCPtr(tlServiceNative), tlServiceNative), true);
  }

  protected DatabasePortal execute(QuerierParamsNative params) throws IOException, TypeNotFoundException {
    long cPtr = CoreJNI.QuerierNative_execute(swigCPtr, this, QuerierParamsNative.getCPtr(params), params);
    // A handle of 0 becomes null; otherwise the portal gets false as its ownership flag, so its
    // delete() and finalize() only zero the handle and never call CoreJNI.delete_DatabasePortal.
    return (cPtr == 0) ? null : new DatabasePortal(cPtr, false);
  }

}
