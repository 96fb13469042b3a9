/*
 * Holds a list of strings in native memory, with each method forwarding the stored pointer and
 * this wrapper to CoreJNI. delete, called directly or by finalize, frees the native list only when
 * swigCMemOwn is set, and it always zeroes the pointer afterwards.
 */
package org.geotools.data.terralib.swig;

public class StringVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_StringVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public StringVector() {
    this(CoreJNI.new_StringVector__SWIG_0(), true);
  }

  /**
   * Only the native constructor interprets n; Java does no check on it.
   */
  public StringVector(long n) {
    this(CoreJNI.new_StringVector__SWIG_1(n), true);
  }

  public long size() {
    return CoreJNI.StringVector_size(swigCPtr, this);
  }

  public long capacity() {
    return CoreJNI.StringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CoreJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return CoreJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    CoreJNI.StringVector_clear(swigCPtr, this);
  }

  public void add(String x) {
    CoreJNI.StringVector_add(swigCPtr, this, x);
  }

  /**
   * Indexes are int here while size returns long, and Java does no range check, so how bounds are
   * handled is decided by the native call.
   */
  public String get(int i) {
    return CoreJNI.StringVector_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    CoreJNI.StringVector_set(swigCPtr, this, i, val);
  }

}
