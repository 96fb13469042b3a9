package org.geotools.data.terralib.swig;

/**
 * The elements of a view, or the children of a group.
 */
public final class ViewElementVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ViewElementVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_ViewElementVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public ViewElement get(long i) {
    // Every call makes a new wrapper that owns the returned address.
    return new ViewElement(CoreJNI.ViewElementVector_get(swigCPtr, this, i), true);
  }

  public long size() {
    return CoreJNI.ViewElementVector_size(swigCPtr, this);
  }

}
