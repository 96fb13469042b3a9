/*
 * Carries a native TeDatabasePortal pointer as an opaque handle with no ownership, so Java never
 * frees it; getCPtr maps a null handle to 0.
 */
package org.geotools.data.terralib.swig;

public class SWIGTYPE_p_TeDatabasePortal {
  private long swigCPtr;

  protected SWIGTYPE_p_TeDatabasePortal(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TeDatabasePortal() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TeDatabasePortal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
