/*
 * Hands a JTS geometry, or the TextGeometry types, to static CoreJNI functions and returns the
 * geometry each gives back, one static method per geometry type. The static methods need no
 * instance, so the handle and the ownership flag only matter for objects made with the public
 * constructor. That constructor creates a CoreJNI object this wrapper owns, and delete() releases
 * it at most once.
 */
package org.geotools.data.terralib.swig;

import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.geometry.TextGeometry;

public class GeometryBouncer {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected GeometryBouncer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GeometryBouncer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  private static final Logger _logger = Logger.getLogger(GeometryBouncer.class);
  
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
      CoreJNI.delete_GeometryBouncer(swigCPtr);
    }
    swigCPtr = 0;
  }

  public GeometryBouncer() {
    this(CoreJNI.new_GeometryBouncer(), true);
  }

  /**
   * Point and MultiPoint share the name bouncePoint and map to the _0 and _1 CoreJNI entries; the
   * other multi types use the names bounceLineSet, bouncePolygonSet and bounceTextSet instead.
   */
  public static Point bouncePoint(Point geometry) {
    return CoreJNI.GeometryBouncer_bouncePoint__SWIG_0(geometry);
  }

  public static Polygon bouncePolygon(Polygon geometry) {
    return CoreJNI.GeometryBouncer_bouncePolygon(geometry);
  }

  public static LineString bounceLine(LineString geometry) {
    return CoreJNI.GeometryBouncer_bounceLine(geometry);
  }

  /**
   * TextGeometry is this project's type, not a JTS one, so the CoreJNI side must handle both
   * families.
   */
  public static TextGeometry bounceText(TextGeometry geometry) {
    return CoreJNI.GeometryBouncer_bounceText(geometry);
  }

  public static MultiPoint bouncePoint(MultiPoint geometry) {
    return CoreJNI.GeometryBouncer_bouncePoint__SWIG_1(geometry);
  }

  public static MultiLineString bounceLineSet(MultiLineString geometry) {
    return CoreJNI.GeometryBouncer_bounceLineSet(geometry);
  }

  public static MultiPolygon bouncePolygonSet(MultiPolygon geometry) {
    return CoreJNI.GeometryBouncer_bouncePolygonSet(geometry);
  }

  public static MultiTextGeometry bounceTextSet(MultiTextGeometry geometry) {
    return CoreJNI.GeometryBouncer_bounceTextSet(geometry);
  }

}
