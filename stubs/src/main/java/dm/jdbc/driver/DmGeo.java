/*
 * Stand-in for the Dameng server's spatial functions (packages DMGEO and DMGEO2), written with JTS.
 * DmDriver registers each public method here as a function of the embedded database.
 */
package dm.jdbc.driver;

import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

public class DmGeo {

    public static Geometry ST_GeomFromText(String wkt, int srid) throws ParseException {
        if (wkt == null) {
            return null;
        }
        Geometry geometry = new WKTReader().read(wkt);
        geometry.setSRID(srid);
        return geometry;
    }

    public static Clob ST_AsText(Geometry geometry) throws SQLException {
        return geometry == null ? null : new SerialClob(geometry.toText().toCharArray());
    }

    public static Geometry ST_Envelope(Geometry geometry) {
        if (geometry == null) {
            return null;
        }
        Geometry envelope = geometry.getEnvelope();
        envelope.setSRID(geometry.getSRID());
        return envelope;
    }

    public static Integer ST_SRID(Geometry geometry) {
        return geometry == null ? null : geometry.getSRID();
    }

    /** A geography: WGS84 longitude and latitude. */
    public static Geometry ST_GeogFromText(String wkt) throws ParseException {
        return ST_GeomFromText(wkt, 4326);
    }

    public static Integer ST_Intersects(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.intersects(b) ? 1 : 0;
    }

    public static Integer ST_Contains(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.contains(b) ? 1 : 0;
    }

    public static Integer ST_Within(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.within(b) ? 1 : 0;
    }

    public static Integer ST_Crosses(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.crosses(b) ? 1 : 0;
    }

    public static Integer ST_Disjoint(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.disjoint(b) ? 1 : 0;
    }

    public static Integer ST_Equals(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.equalsTopo(b) ? 1 : 0;
    }

    public static Integer ST_Overlaps(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.overlaps(b) ? 1 : 0;
    }

    public static Integer ST_Touches(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.touches(b) ? 1 : 0;
    }

    public static Double ST_Distance(Geometry a, Geometry b) {
        return a == null || b == null ? null : a.distance(b);
    }
}
