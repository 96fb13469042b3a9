/*
 * Wraps a handle kept in swigCPtr and forwards each call to a static CoreJNI function, passing
 * that handle and this object. The public no-argument constructor asks CoreJNI for a new handle
 * and owns it, so delete(), called directly or from finalize(), hands it to CoreJNI at most once
 * and then zeroes it. The connection methods turn a returned handle of 0 into null and otherwise
 * wrap it in a DBConnection, passing false as the second argument.
 */
package org.geotools.data.terralib.swig;

import org.apache.log4j.Logger;

public class DBConnectionFactoryNative {
  private long swigCPtr;
  /**
   * When true, delete() passes swigCPtr to CoreJNI for release; delete() clears the flag before
   * that call, so a second delete() only zeroes the handle.
   */
  protected boolean swigCMemOwn;

  protected DBConnectionFactoryNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DBConnectionFactoryNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(DBConnectionFactoryNative.class);
  
  /**
   * Passing false makes a later delete() or finalize() zero swigCPtr without the CoreJNI release
   * call.
   */
  public synchronized void setToFreeNativeTarget(boolean isToFreenativeTarget)
  {
	  this.swigCMemOwn = isToFreenativeTarget;
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A handle of 0 or a cleared flag skips the release, but swigCPtr is zeroed in every case, so
    // later method calls pass 0 to CoreJNI.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_DBConnectionFactoryNative(swigCPtr);
    }
    swigCPtr = 0;
  }

  public DBConnectionFactoryNative() {
    this(CoreJNI.new_DBConnectionFactoryNative(), true);
  }

  public DBConnection createAccessConnection(String filePath) {
    long cPtr = CoreJNI.DBConnectionFactoryNative_createAccessConnection(swigCPtr, this, filePath);
    return (cPtr == 0) ? null : new DBConnection(cPtr, false);
  }

  public DBConnection createSQLServerConnection(String host, String user, String password, String databaseName, int portNumber) {
    // The five-argument overload goes to the _0 CoreJNI entry; the overload without portNumber
    // goes to _1.
    long cPtr = CoreJNI.DBConnectionFactoryNative_createSQLServerConnection__SWIG_0(swigCPtr, this, host, user, password, databaseName, portNumber);
    return (cPtr == 0) ? null : new DBConnection(cPtr, false);
  }

  public DBConnection createSQLServerConnection(String host, String user, String password, String databaseName) {
    long cPtr = CoreJNI.DBConnectionFactoryNative_createSQLServerConnection__SWIG_1(swigCPtr, this, host, user, password, databaseName);
    return (cPtr == 0) ? null : new DBConnection(cPtr, false);
  }

  public void loadLayerData(SWIGTYPE_p_TeDatabase teDatabase) {
    // A null teDatabase reaches CoreJNI as handle 0 through its getCPtr.
    CoreJNI.DBConnectionFactoryNative_loadLayerData(swigCPtr, this, SWIGTYPE_p_TeDatabase.getCPtr(teDatabase));
  }

  public void loadThemeData(SWIGTYPE_p_TeDatabase teDatabase) {
    CoreJNI.DBConnectionFactoryNative_loadThemeData(swigCPtr, this, SWIGTYPE_p_TeDatabase.getCPtr(teDatabase));
  }

}
