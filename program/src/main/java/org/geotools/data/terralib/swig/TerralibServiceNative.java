/*
 * Gives Java access to a native service bound to a database connection. Through it callers read
 * type and view names, projections, bounding boxes and attributes, create types and attribute
 * tables, and insert, update or remove features. Every instance method forwards the stored pointer
 * and this wrapper to CoreJNI, so once delete has zeroed the pointer, every later call passes 0.
 * Results come back in three ways: written into a StringVector the caller supplies, returned as
 * plain values, or wrapped in new owning objects that the caller must delete or leave to finalize.
 */
package org.geotools.data.terralib.swig;

import org.locationtech.jts.geom.Envelope;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.exception.InvalidCrsWktException;
import org.geotools.data.terralib.exception.TypeNotFoundException;

public class TerralibServiceNative {
  private long swigCPtr;
  /**
   * Decides whether delete frees the native service; the DBConnection constructor sets it, and
   * setToFreeNativeTarget can change it.
   */
  protected boolean swigCMemOwn;

  protected TerralibServiceNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TerralibServiceNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Class Logger.
   */
  private static final Logger _logger = Logger.getLogger(TerralibServiceNative.class);

  /**
   * 
   * @param isToFreenativeTarget
   *          true indicates to free native target on garbage collection, false otherwise
   */
  public synchronized void setToFreeNativeTarget(final boolean isToFreenativeTarget) {
    swigCMemOwn = isToFreenativeTarget;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The flag is cleared before the native delete and the pointer is zeroed after it, so finalize
    // after an explicit delete does not free anything a second time.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      CoreJNI.delete_TerralibServiceNative(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * These static getters read the native constants on every call and need no instance.
   */
  public static String getFEATURE_ID_COLUMN_NAME() {
    return CoreJNI.TerralibServiceNative_FEATURE_ID_COLUMN_NAME_get();
  }

  public static String getDEFAULT_GEOMETRY_TABLE_NAME() {
    return CoreJNI.TerralibServiceNative_DEFAULT_GEOMETRY_TABLE_NAME_get();
  }

  public static String getFEATURE_ID_COMPLETE_ATTRIBUTE_NAME() {
    return CoreJNI.TerralibServiceNative_FEATURE_ID_COMPLETE_ATTRIBUTE_NAME_get();
  }

  public static int getANY_LENGHT() {
    return CoreJNI.TerralibServiceNative_ANY_LENGHT_get();
  }

  public static String getALL_FEATURES_FEATURE_ID() {
    return CoreJNI.TerralibServiceNative_ALL_FEATURES_FEATURE_ID_get();
  }

  protected TerralibServiceNative(DBConnection connection) {
    // DBConnection.getCPtr gives 0 for a null connection, and the new service is owned by this
    // wrapper.
    this(CoreJNI.new_TerralibServiceNative(DBConnection.getCPtr(connection), connection), true);
  }

  public void getTypesNames(StringVector out) throws org.geotools.data.terralib.exception.IllegalStateException {
    // The method returns nothing, so any result reaches the caller only through out, which must be
    // a vector the caller allocated; a null out is passed as pointer 0.
    CoreJNI.TerralibServiceNative_getTypesNames(swigCPtr, this, StringVector.getCPtr(out), out);
  }

  protected void getViewIDs(StringVector out) {
    CoreJNI.TerralibServiceNative_getViewIDs(swigCPtr, this, StringVector.getCPtr(out), out);
  }

  public String getViewName(String viewID) throws TypeNotFoundException {
    // The throws clauses here and below only declare exceptions the CoreJNI call can raise, since
    // each body does nothing else.
    return CoreJNI.TerralibServiceNative_getViewName(swigCPtr, this, viewID);
  }

  protected void getViewTypesNames(String viewID, StringVector out) {
    CoreJNI.TerralibServiceNative_getViewTypesNames(swigCPtr, this, viewID, StringVector.getCPtr(out), out);
  }

  public ViewElementVector getViewElements(String viewID) {
    // The returned vector owns its native pointer, so the caller should delete it when done.
    return new ViewElementVector(CoreJNI.TerralibServiceNative_getViewElements(swigCPtr, this, viewID), true);
  }

  protected String getTypeProjectionWKT(String typeName) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException {
    return CoreJNI.TerralibServiceNative_getTypeProjectionWKT(swigCPtr, this, typeName);
  }

  protected String getViewProjectionWKT(String viewID) throws TypeNotFoundException {
    return CoreJNI.TerralibServiceNative_getViewProjectionWKT(swigCPtr, this, viewID);
  }

  protected int getGeomRep(String typeName) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException {
    // Returns the raw code rather than a TeGeomRep. TeGeomRep.swigToEnum accepts only the single
    // listed flag values, so 4 gives TePOINTS while 6 throws.
    return CoreJNI.TerralibServiceNative_getGeomRep(swigCPtr, this, typeName);
  }

  protected Envelope getBoundingBox(String typeName) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException {
    // The Envelope comes straight from the native call, with no pointer wrapping.
    return CoreJNI.TerralibServiceNative_getBoundingBox(swigCPtr, this, typeName);
  }

  protected TerralibAttributeDescriptorVector getTypeAttributes(String typeName) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    // As with getViewElements, the result is wrapped with ownership set.
    return new TerralibAttributeDescriptorVector(CoreJNI.TerralibServiceNative_getTypeAttributes(swigCPtr, this, typeName), true);
  }

  public String insert(String typeName, PersistenceTransferenceObject transferObject, boolean ignoreAttributes) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    return CoreJNI.TerralibServiceNative_insert__SWIG_0(swigCPtr, this, typeName, PersistenceTransferenceObject.getCPtr(transferObject), transferObject, ignoreAttributes);
  }

  public String insert(String typeName, PersistenceTransferenceObject transferObject) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    // This overload calls its own native entry instead of delegating with a fixed flag, so its
    // default for ignoreAttributes is chosen in native code.
    return CoreJNI.TerralibServiceNative_insert__SWIG_1(swigCPtr, this, typeName, PersistenceTransferenceObject.getCPtr(transferObject), transferObject);
  }

  protected void createType(String typeName, TeGeomRep geomRep, String crsWkt) throws IOException, InvalidCrsWktException {
    // geomRep.swigValue() sends the flag code, for example 2 for TeLINES; a null geomRep throws
    // NullPointerException before any native call.
    CoreJNI.TerralibServiceNative_createType(swigCPtr, this, typeName, geomRep.swigValue(), crsWkt);
  }

  protected void linkAttributeTable(String typeName, String tableName, String linkAttributeColumn) throws TypeNotFoundException, org.geotools.data.terralib.exception.IllegalStateException, IOException {
    CoreJNI.TerralibServiceNative_linkAttributeTable(swigCPtr, this, typeName, tableName, linkAttributeColumn);
  }

  protected void createAttributeTable(String tableName, TerralibAttributeDescriptorVector attributes) throws org.geotools.data.terralib.exception.IllegalStateException, IOException {
    // The descriptor vector stays owned by the caller's wrapper, since passing it here does not
    // change its swigCMemOwn.
    CoreJNI.TerralibServiceNative_createAttributeTable(swigCPtr, this, tableName, TerralibAttributeDescriptorVector.getCPtr(attributes), attributes);
  }

  public void update(String typeName, PersistenceTransferenceObject transferObject, boolean ignoreAttributes) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    CoreJNI.TerralibServiceNative_update__SWIG_0(swigCPtr, this, typeName, PersistenceTransferenceObject.getCPtr(transferObject), transferObject, ignoreAttributes);
  }

  public void update(String typeName, PersistenceTransferenceObject transferObject) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    // Follows the same overload pattern as insert: two separate native entries rather than one
    // delegating to the other.
    CoreJNI.TerralibServiceNative_update__SWIG_1(swigCPtr, this, typeName, PersistenceTransferenceObject.getCPtr(transferObject), transferObject);
  }

  public void remove(String typeName, String featureId, boolean ignoreAttributes) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    CoreJNI.TerralibServiceNative_remove__SWIG_0(swigCPtr, this, typeName, featureId, ignoreAttributes);
  }

  public void remove(String typeName, String featureId) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    CoreJNI.TerralibServiceNative_remove__SWIG_1(swigCPtr, this, typeName, featureId);
  }

  public void removeAllFeatures(String typeName, boolean ignoreAttributes) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException {
    CoreJNI.TerralibServiceNative_removeAllFeatures(swigCPtr, this, typeName, ignoreAttributes);
  }

  protected TerralibAttributeDescriptor buildTerralibAttributeDescriptor(String name, boolean isNullable, boolean isPrimaryKey, int length, TeAttrDataType type) {
    // type.swigValue() sends the data type code, for example 2 for TeINT; the returned descriptor
    // is owned by its new wrapper.
    return new TerralibAttributeDescriptor(CoreJNI.TerralibServiceNative_buildTerralibAttributeDescriptor(swigCPtr, this, name, isNullable, isPrimaryKey, length, type.swigValue()), true);
  }

  public void dispose() {
    // Leaves swigCPtr and swigCMemOwn untouched, so a later delete or finalize still calls the
    // native delete on the same pointer.
    CoreJNI.TerralibServiceNative_dispose(swigCPtr, this);
  }

  public void dropFeatureType(String typeName, boolean ignoreAttributes) throws IOException, TypeNotFoundException {
    CoreJNI.TerralibServiceNative_dropFeatureType__SWIG_0(swigCPtr, this, typeName, ignoreAttributes);
  }

  public void dropFeatureType(String typeName) throws IOException, TypeNotFoundException {
    CoreJNI.TerralibServiceNative_dropFeatureType__SWIG_1(swigCPtr, this, typeName);
  }

  public int getGeometryCount(String typeName) throws TypeNotFoundException, IOException {
    return CoreJNI.TerralibServiceNative_getGeometryCount(swigCPtr, this, typeName);
  }

  public void reloadMetadata() {
    CoreJNI.TerralibServiceNative_reloadMetadata(swigCPtr, this);
  }

  protected StringVector getRasterFilePath(String typeName) throws TypeNotFoundException, org.geotools.data.terralib.exception.IllegalStateException, IOException {
    // Returns a new owning StringVector, unlike getTypesNames, which fills one the caller passes
    // in.
    return new StringVector(CoreJNI.TerralibServiceNative_getRasterFilePath(swigCPtr, this, typeName), true);
  }

}
