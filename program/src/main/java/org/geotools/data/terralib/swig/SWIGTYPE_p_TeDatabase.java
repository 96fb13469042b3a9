/*
 * Keeps a native TeDatabase pointer as an opaque handle that never owns or frees it, and getCPtr
 * turns a null handle into 0.
 */
package org.geotools.data.terralib.swig;

public class SWIGTYPE_p_TeDatabase {
  private long swigCPtr;

  protected SWIGTYPE_p_TeDatabase(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TeDatabase() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TeDatabase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
