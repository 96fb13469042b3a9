/*
 * Describes one attribute (name, primary-key and nullable flags, data type, length) by reading
 * each property from a native object through CoreJNI. swigCMemOwn decides whether delete or
 * finalize frees that object, and setToFreeNativeTarget can change it after construction.
 */
package org.geotools.data.terralib.swig;

import org.apache.log4j.Logger;

public class TerralibAttributeDescriptor {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TerralibAttributeDescriptor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TerralibAttributeDescriptor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Class Logger.
   */
  private static final Logger _logger = Logger.getLogger(TerralibAttributeDescriptor.class);

  /**
   * 
   * @param isToFreenativeTarget
   *          true indicates to free native target on garbage collection, false otherwise
   */
  public synchronized void setToFreeNativeTarget(final boolean isToFreenativeTarget) {
    // Pass false when the native object is freed elsewhere, so that delete only zeroes the
    // pointer; pass true to make the next delete free it.
    swigCMemOwn = isToFreenativeTarget;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_TerralibAttributeDescriptor(swigCPtr);
    }
    swigCPtr = 0;
  }

  public SWIGTYPE_p_LayerAttribute __deref__() {
    long cPtr = CoreJNI.TerralibAttributeDescriptor___deref__(swigCPtr, this);
    // The returned wrapper is built without ownership, so it never frees the attribute; a zero
    // pointer gives null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_LayerAttribute(cPtr, false);
  }

  public TerralibAttributeDescriptor() {
    this(CoreJNI.new_TerralibAttributeDescriptor(), true);
  }

  public String getName() {
    return CoreJNI.TerralibAttributeDescriptor_getName(swigCPtr, this);
  }

  public boolean isPrimaryKey() {
    return CoreJNI.TerralibAttributeDescriptor_isPrimaryKey(swigCPtr, this);
  }

  public boolean isNullable() {
    return CoreJNI.TerralibAttributeDescriptor_isNullable(swigCPtr, this);
  }

  public TeAttrDataType getDataType() {
    // A code outside 0 to 21 makes swigToEnum throw IllegalArgumentException.
    return TeAttrDataType.swigToEnum(CoreJNI.TerralibAttributeDescriptor_getDataType(swigCPtr, this));
  }

  public int getLength() {
    return CoreJNI.TerralibAttributeDescriptor_getLength(swigCPtr, this);
  }

  public TerralibAttributeDescriptor copy() {
    // The result owns its pointer, so each copy is freed by its own delete or finalize.
    return new TerralibAttributeDescriptor(CoreJNI.TerralibAttributeDescriptor_copy(swigCPtr, this), true);
  }

}
