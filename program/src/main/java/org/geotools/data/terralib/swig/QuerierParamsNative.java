/*
 * Wraps a CoreJNI object built from a type name, which getTypeName() reads back.
 * QuerierNative.execute passes this object's handle to CoreJNI. The public constructor owns the
 * object, and delete() releases it at most once.
 */
package org.geotools.data.terralib.swig;

import org.apache.log4j.Logger;

public class QuerierParamsNative {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected QuerierParamsNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(QuerierParamsNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(QuerierParamsNative.class);
  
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
      CoreJNI.delete_QuerierParamsNative(swigCPtr);
    }
    swigCPtr = 0;
  }

  public QuerierParamsNative(String typeName) {
    this(CoreJNI.new_QuerierParamsNative(typeName), true);
  }

  /**
   * Protected, so only this package and subclasses can read the type name back.
   */
  protected String getTypeName() {
    return CoreJNI.QuerierParamsNative_getTypeName(swigCPtr, this);
  }

}
