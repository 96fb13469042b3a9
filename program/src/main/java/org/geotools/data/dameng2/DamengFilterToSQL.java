package org.geotools.data.dameng2;

import java.io.IOException;
import java.util.Date;

import org.geotools.data.dameng.DamengDialect;
import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.filter.FilterCapabilities;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LinearRing;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.expression.Literal;
import org.opengis.filter.expression.PropertyName;
import org.opengis.filter.spatial.BinarySpatialOperator;
import org.opengis.filter.spatial.DistanceBufferOperator;

public class DamengFilterToSQL extends FilterToSQL {

  /**
   * The helper writes into this encoder's output, so its out is reassigned before each spatial
   * call below.
   */
  FilterToSqlHelper helper = new FilterToSqlHelper(this);

  boolean escapeBackslash;

  /** Dameng spatial database dialect */
  protected DamengDialect dmDialect;

  public DamengFilterToSQL(DamengDialect dialect) {
    this.dmDialect = dialect;
  }

  /**
   * Whether a looser but faster evaluation should be done on bounding box checks.
   *
   * @return true if bounding box checks are loose (faster), false if they are precise (slower)
   */
  public boolean isLooseBBOXEnabled() {
    return helper.looseBBOXEnabled;
  }

  /** Sets whether bounding box checks need to be optimized by making them looser. */
  public void setLooseBBOXEnabled(boolean looseBBOXEnabled) {
    helper.looseBBOXEnabled = looseBBOXEnabled;
  }

  /**
   * Writes a literal geometry as a Dameng WKT constructor call, using the geography constructor
   * when the current geometry column is an ST_GEOGRAPHY.
   */
  @Override
  protected void visitLiteralGeometry(Literal expression) throws IOException {
    Geometry geom;
    geom = (Geometry) evaluateLiteral(expression, Geometry.class);
    // linear rings are converted to line strings
    if (geom instanceof LinearRing) {
      // The WKT then reads LINESTRING rather than LINEARRING, with the same coordinates.
      geom = geom.getFactory().createLineString(((LinearRing) geom).getCoordinateSequence());
    }
    // The native type name comes from the column's user data; with no current geometry it is null
    // and the geometry constructor is used.
    final Object typename =
        currentGeometry != null ? currentGeometry.getUserData().get("org.geotools.jdbc.nativeTypeName") : null;
   final boolean isGeography = "ST_GEOGRAPHY".equals(typename)
            || "SYSGEO2.ST_GEOGRAPHY".equals(typename);
    if (!isGeography) {
      out.write("dmgeo2.ST_GeomFromText('");
      out.write(geom.toText());
      // With no known SRID, the SRID is read from the column itself at query time through ST_SRID.
      if (currentSRID == null && currentGeometry != null) {
        out.write(
            "', dmgeo2.ST_SRID(" + escapeName(currentGeometry.getLocalName()) + "))");
      } else {
        out.write("', "+currentSRID+")");
      }
    } else {
      // The geography constructor is written without any SRID argument.
      out.write("dmgeo2.ST_GeogFromText('");
      out.write(geom.toText());
      out.write("')");
    }
  }

  @Override
  protected FilterCapabilities createFilterCapabilities() {
    return FilterToSqlHelper.createFilterCapabilities();
  }

  @Override
  protected Object visitBinarySpatialOperator(
      BinarySpatialOperator filter, PropertyName property, Literal geometry, boolean swapped, Object extraData) {
    // out can be replaced between encodes, so it is handed over on every call rather than once.
    helper.out = out;
    return helper.visitBinarySpatialOperator(filter, property, geometry, swapped, extraData);
  }

  @Override
  protected Object visitBinarySpatialOperator(
      BinarySpatialOperator filter, Expression e1, Expression e2, Object extraData) {
    helper.out = out;
    return helper.visitBinarySpatialOperator(filter, e1, e2, extraData);
  }

  /**
   * Exposes the inherited current geometry to the helper in this package.
   */
  GeometryDescriptor getCurrentGeometry() {
    return currentGeometry;
  }

  @Override
  public Object visit(Literal expression, Object extraData) {
    // A Date literal compared where a Date is expected is sent as epoch milliseconds, e.g. new
    // Date(1000) becomes the Long 1000.
    if (extraData instanceof Class && Date.class.isAssignableFrom((Class) extraData)) {
      if (expression.getValue() instanceof Date) {
        // dates are encoded as epoch milliseconds
        expression = filterFactory.literal(((Date) expression.getValue()).getTime());
        extraData = Long.class;
      }
    }
    return super.visit(expression, extraData);
  }

  public void setEscapeBackslash(boolean escapeBackslash) {
    this.escapeBackslash = escapeBackslash;
  }

	@Override
	public double getDistanceInMeters(DistanceBufferOperator operator) {
		return super.getDistanceInMeters(operator);
	}

	@Override
	public double getDistanceInNativeUnits(
			DistanceBufferOperator operator) {
		return super.getDistanceInNativeUnits(operator);
	}

}
