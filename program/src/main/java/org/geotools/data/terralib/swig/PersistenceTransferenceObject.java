/*
 * Carries one record across the CoreJNI boundary: named attributes set and read as int, double,
 * String or date string, plus point, polygon, line and text geometry sets, each with a has check.
 * All record state lives in the CoreJNI object behind swigCPtr; the Java side keeps only the
 * handle and the ownership flag. The public constructor creates and owns that object.
 * getAttributesMap() returns the attributes as a StringStringMap, and getAttributeType() turns a
 * CoreJNI code into a TeAttrDataType.
 */
package org.geotools.data.terralib.swig;

import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.persistence.exception.AttributeNotFoundException;

public class PersistenceTransferenceObject {
  private long swigCPtr;
  /**
   * When true, delete() releases the record at most once; setToFreeNativeTarget(false) makes
   * delete() only zero the handle.
   */
  protected boolean swigCMemOwn;

  protected PersistenceTransferenceObject(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PersistenceTransferenceObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(PersistenceTransferenceObject.class);
  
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
      CoreJNI.delete_PersistenceTransferenceObject(swigCPtr);
    }
    swigCPtr = 0;
  }

  public PersistenceTransferenceObject() {
    this(CoreJNI.new_PersistenceTransferenceObject(), true);
  }

  public void setIntegerAttribute(String name, int value) {
    CoreJNI.PersistenceTransferenceObject_setIntegerAttribute(swigCPtr, this, name, value);
  }

  /**
   * AttributeNotFoundException is declared on the integer, double and string getters, but
   * getDateAttribute declares no checked exception.
   */
  public int getIntegerAttribute(String name) throws AttributeNotFoundException {
    return CoreJNI.PersistenceTransferenceObject_getIntegerAttribute(swigCPtr, this, name);
  }

  public void setDoubleAttribute(String name, double value) {
    CoreJNI.PersistenceTransferenceObject_setDoubleAttribute(swigCPtr, this, name, value);
  }

  public double getDoubleAttribute(String name) throws AttributeNotFoundException {
    return CoreJNI.PersistenceTransferenceObject_getDoubleAttribute(swigCPtr, this, name);
  }

  public void setStringAttribute(String name, String value) {
    CoreJNI.PersistenceTransferenceObject_setStringAttribute(swigCPtr, this, name, value);
  }

  public String getStringAttribute(String name) throws AttributeNotFoundException {
    return CoreJNI.PersistenceTransferenceObject_getStringAttribute(swigCPtr, this, name);
  }

  /**
   * Dates travel as String in both directions; no format is checked on the Java side.
   */
  public void setDateAttribute(String name, String value) {
    CoreJNI.PersistenceTransferenceObject_setDateAttribute(swigCPtr, this, name, value);
  }

  public String getDateAttribute(String name) {
    return CoreJNI.PersistenceTransferenceObject_getDateAttribute(swigCPtr, this, name);
  }

  /**
   * The has checks and the get calls are separate CoreJNI calls, and nothing on the Java side
   * links their results.
   */
  public boolean hasPoints() {
    return CoreJNI.PersistenceTransferenceObject_hasPoints(swigCPtr, this);
  }

  /**
   * The JTS object is handed to CoreJNI as is; whether later changes to it affect the record
   * depends on the CoreJNI side.
   */
  public void setPointGeometries(MultiPoint points) {
    CoreJNI.PersistenceTransferenceObject_setPointGeometries(swigCPtr, this, points);
  }

  public MultiPoint getPointGeometries() {
    return CoreJNI.PersistenceTransferenceObject_getPointGeometries(swigCPtr, this);
  }

  public boolean hasPolygons() {
    return CoreJNI.PersistenceTransferenceObject_hasPolygons(swigCPtr, this);
  }

  public void setPolygonGeometries(MultiPolygon geom) {
    CoreJNI.PersistenceTransferenceObject_setPolygonGeometries(swigCPtr, this, geom);
  }

  public MultiPolygon getPolygonGeometries() {
    return CoreJNI.PersistenceTransferenceObject_getPolygonGeometries(swigCPtr, this);
  }

  public boolean hasLines() {
    return CoreJNI.PersistenceTransferenceObject_hasLines(swigCPtr, this);
  }

  public void setLineGeometries(MultiLineString geom) {
    CoreJNI.PersistenceTransferenceObject_setLineGeometries(swigCPtr, this, geom);
  }

  public MultiLineString getLineGeometries() {
    return CoreJNI.PersistenceTransferenceObject_getLineGeometries(swigCPtr, this);
  }

  public boolean hasText() {
    return CoreJNI.PersistenceTransferenceObject_hasText(swigCPtr, this);
  }

  public void setTextGeometries(MultiTextGeometry geom) {
    CoreJNI.PersistenceTransferenceObject_setTextGeometries(swigCPtr, this, geom);
  }

  public MultiTextGeometry getTextGeometries() {
    return CoreJNI.PersistenceTransferenceObject_getTextGeometries(swigCPtr, this);
  }

  public StringStringMap getAttributesMap() {
    // Each call wraps a fresh handle with true as the second argument, so repeated calls give
    // separate wrapper objects.
    return new StringStringMap(CoreJNI.PersistenceTransferenceObject_getAttributesMap(swigCPtr, this), true);
  }

  public TeAttrDataType getAttributeType(String name) {
    // CoreJNI returns an int code, which TeAttrDataType.swigToEnum turns into the enum constant.
    return TeAttrDataType.swigToEnum(CoreJNI.PersistenceTransferenceObject_getAttributeType(swigCPtr, this, name));
  }

}
