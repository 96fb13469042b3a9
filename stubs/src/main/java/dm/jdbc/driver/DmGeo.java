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
}
