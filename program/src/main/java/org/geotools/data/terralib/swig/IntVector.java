/*
 * Keeps ints in a CoreJNI-side container reached through swigCPtr, forwarding each operation to
 * one CoreJNI call. Both public constructors create a new container owned by this object, released
 * at most once by delete() or finalize().
 */
package org.geotools.data.terralib.swig;

public class IntVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_IntVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public IntVector() {
    this(CoreJNI.new_IntVector__SWIG_0(), true);
  }

  /**
   * The initial count is a long, but get and set index with int.
   */
  public IntVector(long n) {
    this(CoreJNI.new_IntVector__SWIG_1(n), true);
  }

  public long size() {
    return CoreJNI.IntVector_size(swigCPtr, this);
  }

  public long capacity() {
    return CoreJNI.IntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CoreJNI.IntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return CoreJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    CoreJNI.IntVector_clear(swigCPtr, this);
  }

  public void add(int x) {
    CoreJNI.IntVector_add(swigCPtr, this, x);
  }

  /**
   * i is passed to CoreJNI without any range check here.
   */
  public int get(int i) {
    return CoreJNI.IntVector_get(swigCPtr, this, i);
  }

  public void set(int i, int val) {
    CoreJNI.IntVector_set(swigCPtr, this, i, val);
  }

}
