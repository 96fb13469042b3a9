/*
 * Sends a projection string to CoreJNI through the static bounceProjection and returns the string
 * that comes back. The instance part only manages a CoreJNI object made by the public constructor,
 * which this wrapper owns and delete() releases at most once.
 */
package org.geotools.data.terralib.swig;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.exception.InvalidCrsWktException;

public class ProjectionBouncer {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ProjectionBouncer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ProjectionBouncer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(ProjectionBouncer.class);
  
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
      CoreJNI.delete_ProjectionBouncer(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Static, so it needs no ProjectionBouncer instance; InvalidCrsWktException can only come from
   * the CoreJNI call.
   */
  public static String bounceProjection(String projection) throws InvalidCrsWktException {
    return CoreJNI.ProjectionBouncer_bounceProjection(projection);
  }

  public ProjectionBouncer() {
    this(CoreJNI.new_ProjectionBouncer(), true);
  }

}
