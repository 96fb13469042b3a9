/*
 * Keeps attribute descriptors in a native list reached through CoreJNI with the stored pointer.
 * add passes a descriptor's raw pointer in, and get wraps each pointer that comes back in a new
 * owning descriptor. clone goes through originalClone, which wraps its result in a new owning
 * vector the same way.
 */
package org.geotools.data.terralib.swig;

import org.apache.log4j.Logger;

public final class TerralibAttributeDescriptorVector implements Cloneable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TerralibAttributeDescriptorVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TerralibAttributeDescriptorVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Class Logger.
   */
  private static final Logger _logger = Logger.getLogger(TerralibAttributeDescriptorVector.class);

  /**
   * 
   * @param isToFreenativeTarget
   *          true indicates to free native target on garbage collection, false otherwise
   */
  public synchronized void setToFreeNativeTarget(final boolean isToFreenativeTarget) {
    // With false, delete leaves the native list alone and only zeroes the pointer, for a list that
    // is freed by another owner.
    swigCMemOwn = isToFreenativeTarget;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_TerralibAttributeDescriptorVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public Object clone() throws CloneNotSupportedException {
    // Does not call super.clone, so Java's field-by-field copy never happens;
    // CloneNotSupportedException is declared but never thrown here.
    return originalClone();
  }

  public TerralibAttributeDescriptorVector() {
    this(CoreJNI.new_TerralibAttributeDescriptorVector(), true);
  }

  public TerralibAttributeDescriptorVector originalClone() {
    return new TerralibAttributeDescriptorVector(CoreJNI.TerralibAttributeDescriptorVector_originalClone(swigCPtr, this), true);
  }

  public void add(TerralibAttributeDescriptor item) {
    // A null item reaches CoreJNI as pointer 0, and the item's own swigCMemOwn is left unchanged.
    CoreJNI.TerralibAttributeDescriptorVector_add(swigCPtr, this, TerralibAttributeDescriptor.getCPtr(item), item);
  }

  public TerralibAttributeDescriptor get(long i) {
    // i is passed as is, and any range check happens only in the native call.
    return new TerralibAttributeDescriptor(CoreJNI.TerralibAttributeDescriptorVector_get(swigCPtr, this, i), true);
  }

  public long size() {
    return CoreJNI.TerralibAttributeDescriptorVector_size(swigCPtr, this);
  }

  public void clear() {
    CoreJNI.TerralibAttributeDescriptorVector_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return CoreJNI.TerralibAttributeDescriptorVector_isEmpty(swigCPtr, this);
  }

}
