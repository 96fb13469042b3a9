/*
 * Gives Java a string-to-string map that lives in native memory and is reached only through
 * CoreJNI calls, which take the raw pointer plus this wrapper. Passing this keeps the wrapper
 * reachable during a call, so finalize cannot run delete on the map mid-call. Whether the native
 * map is ever freed depends on swigCMemOwn.
 */
package org.geotools.data.terralib.swig;

public class StringStringMap {
  private long swigCPtr;
  /**
   * True when this wrapper must free the native map; both public constructors set it, and the
   * protected one takes it from the caller.
   */
  protected boolean swigCMemOwn;

  protected StringStringMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringStringMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing the flag before the native delete and zeroing the pointer afterwards make a second
    // delete, or finalize after delete, do nothing.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_StringStringMap(swigCPtr);
    }
    swigCPtr = 0;
  }

  public StringStringMap() {
    this(CoreJNI.new_StringStringMap__SWIG_0(), true);
  }

  public StringStringMap(StringStringMap other) {
    // other is passed both as a raw pointer and as an object, and a null other reaches CoreJNI as
    // pointer 0 through getCPtr.
    this(CoreJNI.new_StringStringMap__SWIG_1(StringStringMap.getCPtr(other), other), true);
  }

  public long size() {
    return CoreJNI.StringStringMap_size(swigCPtr, this);
  }

  public boolean empty() {
    return CoreJNI.StringStringMap_empty(swigCPtr, this);
  }

  public void clear() {
    CoreJNI.StringStringMap_clear(swigCPtr, this);
  }

  public String get(String key) {
    return CoreJNI.StringStringMap_get(swigCPtr, this, key);
  }

  public void set(String key, String x) {
    CoreJNI.StringStringMap_set(swigCPtr, this, key, x);
  }

  public void del(String key) {
    CoreJNI.StringStringMap_del(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return CoreJNI.StringStringMap_has_key(swigCPtr, this, key);
  }

}
