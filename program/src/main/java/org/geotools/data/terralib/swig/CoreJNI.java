/*
 * Declares the native functions behind the Java wrappers for native vectors, a string map,
 * database connections, a feature service, a querier, a result-set portal, a transfer object and
 * geometry and projection converters. Native objects are made by a new_ call, or for DBConnection
 * by a factory create call, and the long that comes back is then passed as the first argument to
 * the calls named after that type. delete_ calls take that long to release the object, after which
 * it must not be passed again. Pointers flow between types: a connection pointer goes to the
 * service constructor, the service pointer to the querier, and query execution returns a further
 * pointer for a caller to wrap. Geometries, envelopes and dates cross as Java objects or Strings
 * instead of pointers.
 */
package org.geotools.data.terralib.swig;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import java.io.IOException;

import org.geotools.data.terralib.exception.InvalidCrsWktException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.geometry.TextGeometry;
import org.geotools.data.terralib.persistence.exception.AttributeNotFoundException;

/**
 * Raw JNI entry points. Each instance method takes the native pointer as a long and then the Java
 * proxy. Passing the proxy keeps it reachable, so its finalizer cannot free the native object
 * during the call. A long result is a native pointer, where 0 means none. Nothing here loads the
 * native library. It must be loaded before the first call, or the call fails with
 * UnsatisfiedLinkError.
 */
public class CoreJNI {
  /**
   * Returns the pointer of a new empty native string vector. Of the calls here,
   * delete_StringVector is the one that releases it, so the caller keeps the long until then.
   */
  public final static native long new_StringVector__SWIG_0();
  /**
   * The __SWIG_n suffixes tell overloads of one native function apart; this second form takes one
   * long argument.
   */
  public final static native long new_StringVector__SWIG_1(long jarg1);
  /**
   * Sizes come back as long, yet get and set index with int, so only the first Integer.MAX_VALUE
   * entries can be reached by index.
   */
  public final static native long StringVector_size(long jarg1, StringVector jarg1_);
  /**
   * Capacity and reserve use long counts, like size, while get and set still index with int.
   */
  public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);
  public final static native void StringVector_reserve(long jarg1, StringVector jarg1_, long jarg2);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
  /**
   * Strings are passed by value across JNI, so a later change to the Java String variable does not
   * reach the stored entry.
   */
  public final static native void StringVector_add(long jarg1, StringVector jarg1_, String jarg2);
  public final static native String StringVector_get(long jarg1, StringVector jarg1_, int jarg2);
  public final static native void StringVector_set(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  /**
   * This takes only the pointer and no proxy, because it ends the native object rather than using
   * it. Passing the same long to any vector call after this refers to released memory.
   */
  public final static native void delete_StringVector(long jarg1);
  /**
   * IntVector repeats the StringVector call set for 32-bit Java ints, with the same long sizes and
   * int indexes.
   */
  public final static native long new_IntVector__SWIG_0();
  public final static native long new_IntVector__SWIG_1(long jarg1);
  public final static native long IntVector_size(long jarg1, IntVector jarg1_);
  public final static native long IntVector_capacity(long jarg1, IntVector jarg1_);
  public final static native void IntVector_reserve(long jarg1, IntVector jarg1_, long jarg2);
  public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);
  public final static native void IntVector_clear(long jarg1, IntVector jarg1_);
  public final static native void IntVector_add(long jarg1, IntVector jarg1_, int jarg2);
  public final static native int IntVector_get(long jarg1, IntVector jarg1_, int jarg2);
  public final static native void IntVector_set(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_IntVector(long jarg1);
  /**
   * DoubleVector repeats the same call set again, with elements crossing JNI as Java double.
   */
  public final static native long new_DoubleVector__SWIG_0();
  public final static native long new_DoubleVector__SWIG_1(long jarg1);
  public final static native long DoubleVector_size(long jarg1, DoubleVector jarg1_);
  public final static native long DoubleVector_capacity(long jarg1, DoubleVector jarg1_);
  public final static native void DoubleVector_reserve(long jarg1, DoubleVector jarg1_, long jarg2);
  public final static native boolean DoubleVector_isEmpty(long jarg1, DoubleVector jarg1_);
  public final static native void DoubleVector_clear(long jarg1, DoubleVector jarg1_);
  public final static native void DoubleVector_add(long jarg1, DoubleVector jarg1_, double jarg2);
  public final static native double DoubleVector_get(long jarg1, DoubleVector jarg1_, int jarg2);
  public final static native void DoubleVector_set(long jarg1, DoubleVector jarg1_, int jarg2, double jarg3);
  public final static native void delete_DoubleVector(long jarg1);
  /**
   * Returns the pointer of a new empty string-to-string map, released through
   * delete_StringStringMap.
   */
  public final static native long new_StringStringMap__SWIG_0();
  /**
   * Copy constructor that takes the source map's pointer and proxy.
   */
  public final static native long new_StringStringMap__SWIG_1(long jarg1, StringStringMap jarg1_);
  /**
   * Size comes back as long, and the emptiness test is named empty here but isEmpty on the
   * vectors.
   */
  public final static native long StringStringMap_size(long jarg1, StringStringMap jarg1_);
  public final static native boolean StringStringMap_empty(long jarg1, StringStringMap jarg1_);
  public final static native void StringStringMap_clear(long jarg1, StringStringMap jarg1_);
  /**
   * has_key lets a caller test a key before get, so code that must not depend on get's behaviour
   * for an absent key can branch first.
   */
  public final static native String StringStringMap_get(long jarg1, StringStringMap jarg1_, String jarg2);
  public final static native void StringStringMap_set(long jarg1, StringStringMap jarg1_, String jarg2, String jarg3);
  /**
   * del removes by key; set takes the key and then the value, in that order.
   */
  public final static native void StringStringMap_del(long jarg1, StringStringMap jarg1_, String jarg2);
  public final static native boolean StringStringMap_has_key(long jarg1, StringStringMap jarg1_, String jarg2);
  /**
   * Like the vector deletes, this takes only the pointer, so the map's proxy is not needed to free
   * it.
   */
  public final static native void delete_StringStringMap(long jarg1);
  /**
   * This vector has no capacity, reserve or size-taking constructor; copies of it are made through
   * originalClone instead.
   */
  public final static native long new_TerralibAttributeDescriptorVector();
  public final static native void delete_TerralibAttributeDescriptorVector(long jarg1);
  /**
   * Returns a long, not the argument's pointer, so the result has to be wrapped by the caller as a
   * vector of its own.
   */
  public final static native long TerralibAttributeDescriptorVector_originalClone(long jarg1, TerralibAttributeDescriptorVector jarg1_);
  /**
   * The element is passed as its pointer plus its proxy, which keeps the element's Java wrapper
   * reachable while native code stores it.
   */
  public final static native void TerralibAttributeDescriptorVector_add(long jarg1, TerralibAttributeDescriptorVector jarg1_, long jarg2, TerralibAttributeDescriptor jarg3);
  /**
   * Unlike the vectors above, this index is a long.
   */
  public final static native long TerralibAttributeDescriptorVector_get(long jarg1, TerralibAttributeDescriptorVector jarg1_, long jarg2);
  /**
   * Size is a long, matching the long index that get takes.
   */
  public final static native long TerralibAttributeDescriptorVector_size(long jarg1, TerralibAttributeDescriptorVector jarg1_);
  public final static native void TerralibAttributeDescriptorVector_clear(long jarg1, TerralibAttributeDescriptorVector jarg1_);
  public final static native boolean TerralibAttributeDescriptorVector_isEmpty(long jarg1, TerralibAttributeDescriptorVector jarg1_);
  /**
   * ViewElementVector has the same seven calls as the attribute descriptor vector, with
   * ViewElement as the element type.
   */
  public final static native long new_ViewElementVector();
  public final static native void delete_ViewElementVector(long jarg1);
  public final static native long ViewElementVector_originalClone(long jarg1, ViewElementVector jarg1_);
  public final static native void ViewElementVector_add(long jarg1, ViewElementVector jarg1_, long jarg2, ViewElement jarg3);
  /**
   * Returns the element as a pointer, not as a ViewElement, so the caller builds the wrapper
   * around it.
   */
  public final static native long ViewElementVector_get(long jarg1, ViewElementVector jarg1_, long jarg2);
  public final static native long ViewElementVector_size(long jarg1, ViewElementVector jarg1_);
  public final static native void ViewElementVector_clear(long jarg1, ViewElementVector jarg1_);
  public final static native boolean ViewElementVector_isEmpty(long jarg1, ViewElementVector jarg1_);
  /**
   * DBConnection.getDatabase wraps the returned pointer without ownership.
   */
  public final static native long DBConnection_getDatabase(long jarg1, DBConnection jarg1_);
  /**
   * connect, isConnected and disconnect act on one native connection; isConnected lets a caller
   * read its state instead of tracking the connect and disconnect calls itself.
   */
  public final static native void DBConnection_connect(long jarg1, DBConnection jarg1_);
  public final static native boolean DBConnection_isConnected(long jarg1, DBConnection jarg1_);
  public final static native void DBConnection_disconnect(long jarg1, DBConnection jarg1_);
  /**
   * No new_DBConnection is declared, so the only source of connection pointers here is the
   * factory's create calls.
   */
  public final static native void delete_DBConnection(long jarg1);
  /**
   * The factory is an ordinary native object with its own pointer and delete, and each create call
   * needs that pointer first.
   */
  public final static native long new_DBConnectionFactoryNative();
  public final static native void delete_DBConnectionFactoryNative(long jarg1);
  /**
   * Access connections take a single String, while the SQL Server forms take four Strings plus an
   * optional int.
   */
  public final static native long DBConnectionFactoryNative_createAccessConnection(long jarg1, DBConnectionFactoryNative jarg1_, String jarg2);
  /**
   * This form passes a trailing int, while the __SWIG_1 form omits it and leaves the native
   * default argument in place.
   */
  public final static native long DBConnectionFactoryNative_createSQLServerConnection__SWIG_0(long jarg1, DBConnectionFactoryNative jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, int jarg6);
  /**
   * Because Java has no default arguments, the native default is reached only by calling this
   * distinct entry point.
   */
  public final static native long DBConnectionFactoryNative_createSQLServerConnection__SWIG_1(long jarg1, DBConnectionFactoryNative jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * The second long in both load calls is a bare pointer with no proxy beside it, so its Java
   * wrapper must stay reachable until the call returns.
   */
  public final static native void DBConnectionFactoryNative_loadLayerData(long jarg1, DBConnectionFactoryNative jarg1_, long jarg2);
  public final static native void DBConnectionFactoryNative_loadThemeData(long jarg1, DBConnectionFactoryNative jarg1_, long jarg2);
  /**
   * Constant getters cross JNI on every call, because the value is read from native code rather
   * than compiled into Java.
   */
  public final static native String TerralibServiceNative_FEATURE_ID_COLUMN_NAME_get();
  /**
   * Each of these constant getters takes no pointer, so they can be called before any service
   * object exists.
   */
  public final static native String TerralibServiceNative_DEFAULT_GEOMETRY_TABLE_NAME_get();
  public final static native String TerralibServiceNative_FEATURE_ID_COMPLETE_ATTRIBUTE_NAME_get();
  public final static native int TerralibServiceNative_ANY_LENGHT_get();
  public final static native String TerralibServiceNative_ALL_FEATURES_FEATURE_ID_get();
  /**
   * The long is the connection pointer and the DBConnection is its proxy, passed so it stays
   * reachable during construction.
   */
  public final static native long new_TerralibServiceNative(long jarg1, DBConnection jarg2);
  /**
   * delete_ takes only the pointer, while dispose below takes the pointer and proxy; both act on
   * the same service object.
   */
  public final static native void delete_TerralibServiceNative(long jarg1);
  /**
   * IllegalStateException is written fully qualified to mean the package's own class, not
   * java.lang.IllegalStateException. Names come back by filling a StringVector the caller
   * supplies, not as a return value.
   */
  public final static native void TerralibServiceNative_getTypesNames(long jarg1, TerralibServiceNative jarg1_, long jarg2, StringVector jarg2_) throws org.geotools.data.terralib.exception.IllegalStateException;
  /**
   * View ids fill a caller-supplied StringVector like getTypesNames, but this call declares no
   * checked exception.
   */
  public final static native void TerralibServiceNative_getViewIDs(long jarg1, TerralibServiceNative jarg1_, long jarg2, StringVector jarg2_);
  /**
   * The String passed in comes back translated into another String, and TypeNotFoundException is
   * declared for this lookup.
   */
  public final static native String TerralibServiceNative_getViewName(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws TypeNotFoundException;
  /**
   * The view is named by the String argument, and the results go into the StringVector passed
   * after it.
   */
  public final static native void TerralibServiceNative_getViewTypesNames(long jarg1, TerralibServiceNative jarg1_, String jarg2, long jarg3, StringVector jarg3_);
  /**
   * Returns a pointer instead of filling a vector, and declares no checked exception.
   */
  public final static native long TerralibServiceNative_getViewElements(long jarg1, TerralibServiceNative jarg1_, String jarg2);
  /**
   * Projection text is returned as a WKT String, for a type here and for a view in the next call.
   */
  public final static native String TerralibServiceNative_getTypeProjectionWKT(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException;
  public final static native String TerralibServiceNative_getViewProjectionWKT(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws TypeNotFoundException;
  /**
   * The representation comes back as a bare int; its meaning is defined on the native side.
   */
  public final static native int TerralibServiceNative_getGeomRep(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException;
  /**
   * The Envelope is built on the native side and returned as a JTS object, so no pointer or delete
   * is involved.
   */
  public final static native Envelope TerralibServiceNative_getBoundingBox(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException;
  /**
   * Returns a pointer for the caller to wrap, and declares IOException in addition to the two
   * lookup exceptions.
   */
  public final static native long TerralibServiceNative_getTypeAttributes(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  /**
   * The __SWIG_0 form passes an explicit boolean, while __SWIG_1 omits it and uses the native
   * default. Update, remove and dropFeatureType follow the same pattern.
   */
  public final static native String TerralibServiceNative_insert__SWIG_0(long jarg1, TerralibServiceNative jarg1_, String jarg2, long jarg3, PersistenceTransferenceObject jarg3_, boolean jarg4) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  /**
   * insert returns a String, whereas update and remove return nothing.
   */
  public final static native String TerralibServiceNative_insert__SWIG_1(long jarg1, TerralibServiceNative jarg1_, String jarg2, long jarg3, PersistenceTransferenceObject jarg3_) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  /**
   * This declares only IOException and InvalidCrsWktException, not the lookup exceptions the other
   * calls that take a type name declare.
   */
  public final static native void TerralibServiceNative_createType(long jarg1, TerralibServiceNative jarg1_, String jarg2, int jarg3, String jarg4) throws IOException, InvalidCrsWktException;
  /**
   * Three Strings are passed, and the call declares TypeNotFoundException first and
   * IllegalStateException after it, in the reverse of the order the other calls use.
   */
  public final static native void TerralibServiceNative_linkAttributeTable(long jarg1, TerralibServiceNative jarg1_, String jarg2, String jarg3, String jarg4) throws TypeNotFoundException, org.geotools.data.terralib.exception.IllegalStateException, IOException;
  /**
   * The descriptor vector is passed with its proxy, so it stays reachable while native code reads
   * it.
   */
  public final static native void TerralibServiceNative_createAttributeTable(long jarg1, TerralibServiceNative jarg1_, String jarg2, long jarg3, TerralibAttributeDescriptorVector jarg3_) throws org.geotools.data.terralib.exception.IllegalStateException, IOException;
  public final static native void TerralibServiceNative_update__SWIG_0(long jarg1, TerralibServiceNative jarg1_, String jarg2, long jarg3, PersistenceTransferenceObject jarg3_, boolean jarg4) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  public final static native void TerralibServiceNative_update__SWIG_1(long jarg1, TerralibServiceNative jarg1_, String jarg2, long jarg3, PersistenceTransferenceObject jarg3_) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  /**
   * remove takes a second String instead of a transfer object, and like insert and update it has a
   * form without the trailing boolean.
   */
  public final static native void TerralibServiceNative_remove__SWIG_0(long jarg1, TerralibServiceNative jarg1_, String jarg2, String jarg3, boolean jarg4) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  public final static native void TerralibServiceNative_remove__SWIG_1(long jarg1, TerralibServiceNative jarg1_, String jarg2, String jarg3) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  /**
   * There is no shorter overload here, so the boolean must always be given.
   */
  public final static native void TerralibServiceNative_removeAllFeatures(long jarg1, TerralibServiceNative jarg1_, String jarg2, boolean jarg3) throws org.geotools.data.terralib.exception.IllegalStateException, TypeNotFoundException, IOException;
  /**
   * Takes a String, two booleans and two ints, the same kinds the descriptor getters return, and
   * gives back a pointer for the caller to wrap. No checked exception is declared.
   */
  public final static native long TerralibServiceNative_buildTerralibAttributeDescriptor(long jarg1, TerralibServiceNative jarg1_, String jarg2, boolean jarg3, boolean jarg4, int jarg5, int jarg6);
  /**
   * dispose is an instance call on a live service, separate from delete_TerralibServiceNative,
   * which releases the object itself.
   */
  public final static native void TerralibServiceNative_dispose(long jarg1, TerralibServiceNative jarg1_);
  /**
   * The __SWIG_0 form takes the explicit boolean; __SWIG_1 below leaves the native default in
   * place.
   */
  public final static native void TerralibServiceNative_dropFeatureType__SWIG_0(long jarg1, TerralibServiceNative jarg1_, String jarg2, boolean jarg3) throws IOException, TypeNotFoundException;
  public final static native void TerralibServiceNative_dropFeatureType__SWIG_1(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws IOException, TypeNotFoundException;
  /**
   * The count comes back as a Java int, and TypeNotFoundException is declared for this lookup.
   */
  public final static native int TerralibServiceNative_getGeometryCount(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws TypeNotFoundException, IOException;
  /**
   * This takes no type name and declares no exception.
   */
  public final static native void TerralibServiceNative_reloadMetadata(long jarg1, TerralibServiceNative jarg1_);
  /**
   * This returns a pointer rather than a String, and the caller wraps it.
   */
  public final static native long TerralibServiceNative_getRasterFilePath(long jarg1, TerralibServiceNative jarg1_, String jarg2) throws TypeNotFoundException, org.geotools.data.terralib.exception.IllegalStateException, IOException;
  /**
   * __deref__ is SWIG's name for a wrapped operator->, and it returns the pointer to the object
   * the smart pointer holds.
   */
  public final static native long TerralibAttributeDescriptor___deref__(long jarg1, TerralibAttributeDescriptor jarg1_);
  /**
   * Returns the pointer of a new descriptor, released through delete_TerralibAttributeDescriptor.
   */
  public final static native long new_TerralibAttributeDescriptor();
  public final static native void delete_TerralibAttributeDescriptor(long jarg1);
  public final static native String TerralibAttributeDescriptor_getName(long jarg1, TerralibAttributeDescriptor jarg1_);
  public final static native boolean TerralibAttributeDescriptor_isPrimaryKey(long jarg1, TerralibAttributeDescriptor jarg1_);
  public final static native boolean TerralibAttributeDescriptor_isNullable(long jarg1, TerralibAttributeDescriptor jarg1_);
  /**
   * Data type and length come back as bare ints, with their meaning defined natively.
   */
  public final static native int TerralibAttributeDescriptor_getDataType(long jarg1, TerralibAttributeDescriptor jarg1_);
  public final static native int TerralibAttributeDescriptor_getLength(long jarg1, TerralibAttributeDescriptor jarg1_);
  /**
   * copy returns a long, so the duplicate is wrapped and released separately from the source.
   */
  public final static native long TerralibAttributeDescriptor_copy(long jarg1, TerralibAttributeDescriptor jarg1_);
  /**
   * ViewElement uses the same __deref__ form as TerralibAttributeDescriptor to reach the held
   * object.
   */
  public final static native long ViewElement___deref__(long jarg1, ViewElement jarg1_);
  public final static native long new_ViewElement();
  public final static native void delete_ViewElement(long jarg1);
  public final static native String ViewElement_getTypeName(long jarg1, ViewElement jarg1_);
  public final static native boolean ViewElement_isGroup(long jarg1, ViewElement jarg1_);
  public final static native int ViewElement_getId(long jarg1, ViewElement jarg1_);
  /**
   * Children come back as a pointer for the caller to wrap, not as a Java list.
   */
  public final static native long ViewElement_getChildren(long jarg1, ViewElement jarg1_);
  public final static native int ViewElement_getParentId(long jarg1, ViewElement jarg1_);
  public final static native boolean ViewElement_isVisible(long jarg1, ViewElement jarg1_);
  /**
   * Each getter has a matching setter, except getChildren, whose counterpart is addChild, which
   * adds rather than replaces.
   */
  public final static native void ViewElement_setTypeName(long jarg1, ViewElement jarg1_, String jarg2);
  public final static native void ViewElement_setIsGroup(long jarg1, ViewElement jarg1_, boolean jarg2);
  public final static native void ViewElement_setId(long jarg1, ViewElement jarg1_, int jarg2);
  public final static native void ViewElement_setParentId(long jarg1, ViewElement jarg1_, int jarg2);
  /**
   * Only the child's raw pointer is passed, without its proxy, so the caller must keep the child's
   * Java wrapper reachable until this returns.
   */
  public final static native void ViewElement_addChild(long jarg1, ViewElement jarg1_, long jarg2);
  public final static native void ViewElement_setIsVisible(long jarg1, ViewElement jarg1_, boolean jarg2);
  /**
   * As with the descriptor, copy returns a new long, so the duplicate and its source are two
   * separate pointers.
   */
  public final static native long ViewElement_copy(long jarg1, ViewElement jarg1_);
  /**
   * The params object is built from one String, which getTypeName reads back.
   */
  public final static native long new_QuerierParamsNative(String jarg1);
  public final static native void delete_QuerierParamsNative(long jarg1);
  public final static native String QuerierParamsNative_getTypeName(long jarg1, QuerierParamsNative jarg1_);
  /**
   * The querier is built from the service's pointer and proxy, so a service object must exist
   * first.
   */
  public final static native long new_QuerierNative(long jarg1, TerralibServiceNative jarg1_);
  public final static native void delete_QuerierNative(long jarg1);
  /**
   * execute needs both the querier and the params, and it returns a pointer for the caller to
   * wrap.
   */
  public final static native long QuerierNative_execute(long jarg1, QuerierNative jarg1_, long jarg2, QuerierParamsNative jarg2_) throws IOException, TypeNotFoundException;
  /**
   * Both arguments are bare pointers with no proxies, so the caller must keep their Java wrappers
   * reachable for the whole call.
   */
  public final static native long new_DatabasePortal(long jarg1, long jarg2);
  public final static native void delete_DatabasePortal(long jarg1);
  /**
   * query reports its outcome as a boolean and declares no exception; getErrorMessage reads text
   * from the same portal.
   */
  public final static native boolean DatabasePortal_query(long jarg1, DatabasePortal jarg1_, String jarg2);
  /**
   * Field getters come in two forms, by column index (int) or by column name (String).
   */
  public final static native String DatabasePortal_getString__SWIG_0(long jarg1, DatabasePortal jarg1_, int jarg2);
  public final static native String DatabasePortal_getString__SWIG_1(long jarg1, DatabasePortal jarg1_, String jarg2);
  public final static native double DatabasePortal_getDouble__SWIG_0(long jarg1, DatabasePortal jarg1_, int jarg2);
  public final static native double DatabasePortal_getDouble__SWIG_1(long jarg1, DatabasePortal jarg1_, String jarg2);
  public final static native int DatabasePortal_getInt__SWIG_0(long jarg1, DatabasePortal jarg1_, int jarg2);
  public final static native int DatabasePortal_getInt__SWIG_1(long jarg1, DatabasePortal jarg1_, String jarg2);
  /**
   * For getBool the overload order is reversed: __SWIG_0 takes the column name and __SWIG_1 the
   * column index.
   */
  public final static native boolean DatabasePortal_getBool__SWIG_0(long jarg1, DatabasePortal jarg1_, String jarg2);
  public final static native boolean DatabasePortal_getBool__SWIG_1(long jarg1, DatabasePortal jarg1_, int jarg2);
  public final static native String DatabasePortal_getDate__SWIG_0(long jarg1, DatabasePortal jarg1_, int jarg2);
  public final static native String DatabasePortal_getDate__SWIG_1(long jarg1, DatabasePortal jarg1_, String jarg2);
  /**
   * getColumnIndex and getColumnName convert between the two ways the field getters address a
   * column.
   */
  public final static native int DatabasePortal_getColumnIndex(long jarg1, DatabasePortal jarg1_, String jarg2);
  public final static native String DatabasePortal_getColumnName(long jarg1, DatabasePortal jarg1_, int jarg2);
  /**
   * freeResult acts on the query result, and delete_DatabasePortal is the separate call that
   * releases the portal object.
   */
  public final static native void DatabasePortal_freeResult(long jarg1, DatabasePortal jarg1_);
  /**
   * Fields come back as a pointer, while the field and row counts come back as ints.
   */
  public final static native long DatabasePortal_getFields(long jarg1, DatabasePortal jarg1_);
  public final static native int DatabasePortal_getNumFields(long jarg1, DatabasePortal jarg1_);
  public final static native int DatabasePortal_getNumRows(long jarg1, DatabasePortal jarg1_);
  /**
   * Geometry fetches return JTS objects built natively. The point, polygon and line fetches
   * declare IOException, but fetchText declares none.
   */
  public final static native MultiPoint DatabasePortal_fetchPoint(long jarg1, DatabasePortal jarg1_) throws IOException;
  public final static native MultiTextGeometry DatabasePortal_fetchText(long jarg1, DatabasePortal jarg1_);
  public final static native MultiPolygon DatabasePortal_fetchPolygon(long jarg1, DatabasePortal jarg1_) throws IOException;
  public final static native MultiLineString DatabasePortal_fetchLine(long jarg1, DatabasePortal jarg1_) throws IOException;
  /**
   * hasNext and isClosed report the portal's state as booleans and declare no exceptions.
   */
  public final static native boolean DatabasePortal_hasNext(long jarg1, DatabasePortal jarg1_);
  public final static native String DatabasePortal_getErrorMessage(long jarg1, DatabasePortal jarg1_);
  public final static native boolean DatabasePortal_isClosed(long jarg1, DatabasePortal jarg1_);
  /**
   * Returns the pointer of a new empty transfer object, released through
   * delete_PersistenceTransferenceObject.
   */
  public final static native long new_PersistenceTransferenceObject();
  public final static native void delete_PersistenceTransferenceObject(long jarg1);
  /**
   * Each attribute type has a setter that takes a name and then a value, and a getter that takes
   * the name.
   */
  public final static native void PersistenceTransferenceObject_setIntegerAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2, int jarg3);
  /**
   * The integer, double and string getters throw AttributeNotFoundException, but getDateAttribute
   * declares no exception.
   */
  public final static native int PersistenceTransferenceObject_getIntegerAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2) throws AttributeNotFoundException;
  public final static native void PersistenceTransferenceObject_setDoubleAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2, double jarg3);
  public final static native double PersistenceTransferenceObject_getDoubleAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2) throws AttributeNotFoundException;
  public final static native void PersistenceTransferenceObject_setStringAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2, String jarg3);
  public final static native String PersistenceTransferenceObject_getStringAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2) throws AttributeNotFoundException;
  /**
   * Dates cross JNI as Strings, not as Java date types.
   */
  public final static native void PersistenceTransferenceObject_setDateAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2, String jarg3);
  public final static native String PersistenceTransferenceObject_getDateAttribute(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2);
  /**
   * The has calls let a caller check for a geometry kind before reading it with the matching get
   * call.
   */
  public final static native boolean PersistenceTransferenceObject_hasPoints(long jarg1, PersistenceTransferenceObject jarg1_);
  /**
   * Geometry setters and getters exchange JTS objects, so no native pointer reaches Java for them.
   */
  public final static native void PersistenceTransferenceObject_setPointGeometries(long jarg1, PersistenceTransferenceObject jarg1_, MultiPoint jarg2);
  public final static native MultiPoint PersistenceTransferenceObject_getPointGeometries(long jarg1, PersistenceTransferenceObject jarg1_);
  public final static native boolean PersistenceTransferenceObject_hasPolygons(long jarg1, PersistenceTransferenceObject jarg1_);
  public final static native void PersistenceTransferenceObject_setPolygonGeometries(long jarg1, PersistenceTransferenceObject jarg1_, MultiPolygon jarg2);
  public final static native MultiPolygon PersistenceTransferenceObject_getPolygonGeometries(long jarg1, PersistenceTransferenceObject jarg1_);
  public final static native boolean PersistenceTransferenceObject_hasLines(long jarg1, PersistenceTransferenceObject jarg1_);
  public final static native void PersistenceTransferenceObject_setLineGeometries(long jarg1, PersistenceTransferenceObject jarg1_, MultiLineString jarg2);
  public final static native MultiLineString PersistenceTransferenceObject_getLineGeometries(long jarg1, PersistenceTransferenceObject jarg1_);
  public final static native boolean PersistenceTransferenceObject_hasText(long jarg1, PersistenceTransferenceObject jarg1_);
  public final static native void PersistenceTransferenceObject_setTextGeometries(long jarg1, PersistenceTransferenceObject jarg1_, MultiTextGeometry jarg2);
  public final static native MultiTextGeometry PersistenceTransferenceObject_getTextGeometries(long jarg1, PersistenceTransferenceObject jarg1_);
  /**
   * This returns a pointer for the caller to wrap, not a Java map.
   */
  public final static native long PersistenceTransferenceObject_getAttributesMap(long jarg1, PersistenceTransferenceObject jarg1_);
  /**
   * The type of a named attribute comes back as a bare int, and this call declares no exception.
   */
  public final static native int PersistenceTransferenceObject_getAttributeType(long jarg1, PersistenceTransferenceObject jarg1_, String jarg2);
  /**
   * Every GeometryBouncer and ProjectionBouncer call below is static and takes no instance
   * pointer, so no instance is needed to use them.
   */
  public final static native long new_GeometryBouncer();
  /**
   * Only construction and deletion go through an instance pointer; the bounce calls take none.
   */
  public final static native void delete_GeometryBouncer(long jarg1);
  /**
   * Overloads: __SWIG_0 takes a single Point and __SWIG_1 a MultiPoint.
   */
  public final static native Point GeometryBouncer_bouncePoint__SWIG_0(Point jarg1);
  /**
   * Each bounce call passes one JTS object and returns one of the same kind, with no pointer or
   * delete involved.
   */
  public final static native Polygon GeometryBouncer_bouncePolygon(Polygon jarg1);
  public final static native LineString GeometryBouncer_bounceLine(LineString jarg1);
  public final static native TextGeometry GeometryBouncer_bounceText(TextGeometry jarg1);
  public final static native MultiPoint GeometryBouncer_bouncePoint__SWIG_1(MultiPoint jarg1);
  public final static native MultiLineString GeometryBouncer_bounceLineSet(MultiLineString jarg1);
  public final static native MultiPolygon GeometryBouncer_bouncePolygonSet(MultiPolygon jarg1);
  /**
   * Text geometries use the package's own TextGeometry and MultiTextGeometry types, as the JTS
   * library has no text kind.
   */
  public final static native MultiTextGeometry GeometryBouncer_bounceTextSet(MultiTextGeometry jarg1);
  /**
   * Native code raises InvalidCrsWktException when it rejects the input.
   */
  public final static native String ProjectionBouncer_bounceProjection(String jarg1) throws InvalidCrsWktException;
  /**
   * As with GeometryBouncer, an instance can be made and released, but bounceProjection does not
   * take one.
   */
  public final static native long new_ProjectionBouncer();
  public final static native void delete_ProjectionBouncer(long jarg1);
}
