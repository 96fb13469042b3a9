/*
 * Java handle to a native view element: each getter passes the stored native address and this
 * object to a CoreJNI call. When the handle owns its memory, delete frees the native element and
 * zeroes the address, and finalize calls delete.
 */
package org.geotools.data.terralib.swig;

/**
 * An element of a view's structure: a theme, or a group of elements.
 */
public class ViewElement {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ViewElement(long cPtr, boolean cMemoryOwn) {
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
      CoreJNI.delete_ViewElement(swigCPtr);
    }
    // The address is zeroed even when it is not owned, so any later delete does nothing.
    swigCPtr = 0;
  }

  public String getTypeName() {
    return CoreJNI.ViewElement_getTypeName(swigCPtr, this);
  }

  public boolean isGroup() {
    return CoreJNI.ViewElement_isGroup(swigCPtr, this);
  }

  public int getId() {
    return CoreJNI.ViewElement_getId(swigCPtr, this);
  }

  public ViewElementVector getChildren() {
    // The returned vector owns its native memory and frees it in its own delete or finalize.
    return new ViewElementVector(CoreJNI.ViewElement_getChildren(swigCPtr, this), true);
  }

  public int getParentId() {
    return CoreJNI.ViewElement_getParentId(swigCPtr, this);
  }

  public boolean isVisible() {
    return CoreJNI.ViewElement_isVisible(swigCPtr, this);
  }

}
