/*
 * Forwards result-set style calls to CoreJNI for the handle in swigCPtr. An SQL string goes in
 * through query(), column values come back as String, double, int or boolean by column index or by
 * column name, and the fetch methods return JTS multi-geometries or a MultiTextGeometry. No values
 * are cached on the Java side; every call passes swigCPtr and this object to a static CoreJNI
 * function. The protected two-handle constructor makes a portal this object owns, while wrappers
 * built with false, such as the ones QuerierNative.execute returns, never pass their handle to
 * CoreJNI.delete_DatabasePortal.
 */
package org.geotools.data.terralib.swig;

import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.geometry.MultiTextGeometry;

public class DatabasePortal {
  private long swigCPtr;
  /**
   * Decides whether delete() releases the handle; false means this wrapper only borrows it.
   */
  protected boolean swigCMemOwn;

  protected DatabasePortal(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DatabasePortal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(DatabasePortal.class); 
  
  /**
   * Passing false turns an owned portal into a borrowed one, so delete() and finalize() only zero
   * swigCPtr.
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
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_DatabasePortal(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Combines a portal handle and a database handle, each 0 when its argument is null, into a new
   * CoreJNI object that this wrapper owns.
   */
  protected DatabasePortal(SWIGTYPE_p_TeDatabasePortal portal, SWIGTYPE_p_TeDatabase databaseNative) {
    this(CoreJNI.new_DatabasePortal(SWIGTYPE_p_TeDatabasePortal.getCPtr(portal), SWIGTYPE_p_TeDatabase.getCPtr(databaseNative)), true);
  }

  public boolean query(String sql) {
    return CoreJNI.DatabasePortal_query(swigCPtr, this, sql);
  }

  public String getString(int columnIndex) {
    return CoreJNI.DatabasePortal_getString__SWIG_0(swigCPtr, this, columnIndex);
  }

  public String getString(String columnName) {
    return CoreJNI.DatabasePortal_getString__SWIG_1(swigCPtr, this, columnName);
  }

  public double getDouble(int columnIndex) {
    return CoreJNI.DatabasePortal_getDouble__SWIG_0(swigCPtr, this, columnIndex);
  }

  public double getDouble(String columnName) {
    return CoreJNI.DatabasePortal_getDouble__SWIG_1(swigCPtr, this, columnName);
  }

  public int getInt(int columnIndex) {
    return CoreJNI.DatabasePortal_getInt__SWIG_0(swigCPtr, this, columnIndex);
  }

  public int getInt(String columnName) {
    return CoreJNI.DatabasePortal_getInt__SWIG_1(swigCPtr, this, columnName);
  }

  /**
   * For getBool the by-name overload maps to the _0 CoreJNI entry and the by-index one to _1, the
   * reverse of the other getters, so keep that pairing when editing.
   */
  public boolean getBool(String columnName) {
    return CoreJNI.DatabasePortal_getBool__SWIG_0(swigCPtr, this, columnName);
  }

  public boolean getBool(int columnIndex) {
    return CoreJNI.DatabasePortal_getBool__SWIG_1(swigCPtr, this, columnIndex);
  }

  /**
   * The date comes back as a String; no date parsing or conversion happens here.
   */
  public String getDate(int columnIndex) {
    return CoreJNI.DatabasePortal_getDate__SWIG_0(swigCPtr, this, columnIndex);
  }

  public String getDate(String columnName) {
    return CoreJNI.DatabasePortal_getDate__SWIG_1(swigCPtr, this, columnName);
  }

  public int getColumnIndex(String columnName) {
    return CoreJNI.DatabasePortal_getColumnIndex(swigCPtr, this, columnName);
  }

  public String getColumnName(int columnIndex) {
    return CoreJNI.DatabasePortal_getColumnName(swigCPtr, this, columnIndex);
  }

  /**
   * Unlike delete(), this leaves swigCPtr and the ownership flag unchanged, so the wrapper can
   * still be released afterwards.
   */
  public void freeResult() {
    CoreJNI.DatabasePortal_freeResult(swigCPtr, this);
  }

  public TerralibAttributeDescriptorVector getFields() {
    // Each call builds a new wrapper with true as its second argument, unlike the false used for
    // the borrowed portal and connection wrappers.
    return new TerralibAttributeDescriptorVector(CoreJNI.DatabasePortal_getFields(swigCPtr, this), true);
  }

  public int getNumFields() {
    return CoreJNI.DatabasePortal_getNumFields(swigCPtr, this);
  }

  public int getNumRows() {
    return CoreJNI.DatabasePortal_getNumRows(swigCPtr, this);
  }

  /**
   * IOException can only come from the CoreJNI call, since nothing else here throws; fetchText()
   * declares no checked exception.
   */
  public MultiPoint fetchPoint() throws IOException {
    return CoreJNI.DatabasePortal_fetchPoint(swigCPtr, this);
  }

  public MultiTextGeometry fetchText() {
    return CoreJNI.DatabasePortal_fetchText(swigCPtr, this);
  }

  public MultiPolygon fetchPolygon() throws IOException {
    return CoreJNI.DatabasePortal_fetchPolygon(swigCPtr, this);
  }

  public MultiLineString fetchLine() throws IOException {
    return CoreJNI.DatabasePortal_fetchLine(swigCPtr, this);
  }

  public boolean hasNext() {
    return CoreJNI.DatabasePortal_hasNext(swigCPtr, this);
  }

  public String getErrorMessage() {
    return CoreJNI.DatabasePortal_getErrorMessage(swigCPtr, this);
  }

  /**
   * Asks CoreJNI about the result state; it does not look at whether swigCPtr has been zeroed by
   * delete().
   */
  public boolean isClosed() {
    return CoreJNI.DatabasePortal_isClosed(swigCPtr, this);
  }

}
