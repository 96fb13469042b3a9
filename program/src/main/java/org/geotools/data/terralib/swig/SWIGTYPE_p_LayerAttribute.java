/*
 * Holds a bare handle with no ownership or release logic; the second constructor argument is
 * ignored, and getCPtr returns 0 for null.
 */
package org.geotools.data.terralib.swig;

public class SWIGTYPE_p_LayerAttribute {
  private long swigCPtr;

  protected SWIGTYPE_p_LayerAttribute(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_LayerAttribute() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_LayerAttribute obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
