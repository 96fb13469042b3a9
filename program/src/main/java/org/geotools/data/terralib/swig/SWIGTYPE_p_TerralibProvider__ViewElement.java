/*
 * Carries a native ViewElement pointer as an opaque handle that Java never frees; getCPtr maps
 * null to 0.
 */
package org.geotools.data.terralib.swig;

public class SWIGTYPE_p_TerralibProvider__ViewElement {
  private long swigCPtr;

  /**
   * The futureUse flag is ignored, and only the pointer is stored.
   */
  protected SWIGTYPE_p_TerralibProvider__ViewElement(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TerralibProvider__ViewElement() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TerralibProvider__ViewElement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
