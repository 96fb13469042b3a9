/*
 * Keeps doubles in a CoreJNI-side container reached through swigCPtr; size, capacity, reserve,
 * isEmpty, clear, add, get and set each forward to one CoreJNI call. Both public constructors
 * create a new container this object owns, which delete() or finalize() releases at most once.
 */
package org.geotools.data.terralib.swig;

public class DoubleVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DoubleVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DoubleVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_DoubleVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public DoubleVector() {
    this(CoreJNI.new_DoubleVector__SWIG_0(), true);
  }

  /**
   * The count is a long, while get and set take int indexes, so positions past Integer.MAX_VALUE
   * cannot be addressed.
   */
  public DoubleVector(long n) {
    this(CoreJNI.new_DoubleVector__SWIG_1(n), true);
  }

  public long size() {
    return CoreJNI.DoubleVector_size(swigCPtr, this);
  }

  public long capacity() {
    return CoreJNI.DoubleVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CoreJNI.DoubleVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return CoreJNI.DoubleVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    CoreJNI.DoubleVector_clear(swigCPtr, this);
  }

  public void add(double x) {
    CoreJNI.DoubleVector_add(swigCPtr, this, x);
  }

  /**
   * No bounds check is done on the Java side; i goes to CoreJNI unchanged.
   */
  public double get(int i) {
    return CoreJNI.DoubleVector_get(swigCPtr, this, i);
  }

  public void set(int i, double val) {
    CoreJNI.DoubleVector_set(swigCPtr, this, i, val);
  }

}
