/*
 * Reads the rows of a JDBC result set and turns them into JTS geometries and plain field values.
 * The constructor moves the cursor onto the first row and caches whether it exists. Each fetch
 * method then reads every consecutive row that shares the first row's object_id, builds one
 * geometry per row, and stops on the first row of the next object, caching that row's object_id
 * for the next fetch. Vertex coordinates come from the spatial_data bytes, read as little-endian
 * doubles, two per entry of num_coords. Field getters read whichever row the cursor is on, so a
 * caller must read an object's attributes before fetching its geometry.
 */
package org.geotools.data.terralib.query.portal;

import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import java.io.IOException;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.geotools.data.terralib.geometry.GeometryBuilder;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.geometry.TextGeometry;

/**
 * Portal implementation over a JDBC ResultSet.
 */
public class JavaPortal implements Portal {
    /** The name of the terralib field in which the geometry belongs to */
    private static final String TERRALIB_OBJECT_ID_FIELD_NAME = "object_id";

    /** The name of the terralib field for the polygon given as a parent id */
    private static final String TERRALIB_POLYGON_PARENT_ID_FIELD_NAME = "parent_id";

    /** The name of the terralib field for the y coordinate of a point */
    private static final String TERRALIB_POINT_Y_FIELD_NAME = "y";

    /** The name of the terralib field for the x coordinate of a point */
    private static final String TERRALIB_POINT_X_FIELD_NAME = "x";

    /** The name of the terralib field for the geometry id */
    private static final String TERRALIB_GEOM_ID_FIELD_NAME = "geom_id";

    /** The name of the terralib field in which the number of holes in a polygon are defined */
    private static final String TERRALIB_POLYGON_NUM_HOLES_FIELD_NAME = "num_holes";

    /** The name of the terralib field in which the number of vertices in a line are defined */
    private static final String TERRALIB_LINE_NUM_COORDS_FIELD_NAME = "num_coords";

    /** The name of the terralib BLOB field with the geometry */
    private static final String TERRALIB_SPATIAL_DATA_FIELD_NAME = "spatial_data";

    /**
     * Cursor shared by every method; each fetch moves it forward, and readPolygon also moves it
     * across hole rows.
     */
    ResultSet _resultSet;

    /**
     * Cached result of the last move of the result set cursor, used by
     * hasNext and the fetch* methods.
     */
    boolean _hasNext;

    /**
     * Cached object_id field value of the current row, read after each move
     * of the cursor.
     */
    private String _currentObjectId;

    /**
     * Positions the cursor on the first row at once, so the getters can read that row without an
     * extra move; an empty result leaves _hasNext false.
     */
    public JavaPortal(ResultSet resultSet) {
        if (resultSet == null) {
            throw new NullArgumentException("resultSet");
        }
        _resultSet = resultSet;
        try {
            _hasNext = resultSet.next();
        } catch (SQLException se) {
            throw new TerralibProviderRuntimeException(
                    "Error fetching first line");
        }
    }

    @Override
    public void close() {
        try {
            // The statement is taken before the result set is closed, because JDBC throws on most
            // calls to a closed result set; closing it as well releases the statement behind this
            // portal.
            Statement stmt = _resultSet.getStatement();
            _resultSet.close();
            stmt.close();
        } catch (SQLException se) {
            throw new TerralibProviderRuntimeException("Error closing portal",
                    se);
        }

    }

    /**
     * @see org.geotools.data.terralib.query.portal.Portal#fetchText()
     */
    @Override
    public MultiTextGeometry fetchText() {
        try {
            String objectId;
            // On the first fetch no id has been cached yet, so it is read from the current row; on
            // later fetches the previous fetch already stepped onto this row and cached its id.
            if (_currentObjectId == null) {
                objectId = _resultSet.getString(TERRALIB_OBJECT_ID_FIELD_NAME);
            } else {
                objectId = _currentObjectId;
            }
            List<TextGeometry> texts = new ArrayList<TextGeometry>();
            // Runs at least once, then continues while the next row has the same object_id. With
            // rows for objects A, A, B, the first call reads two rows and stops on the B row with
            // _hasNext true and _currentObjectId set to B; the next call reads B.
            do {
                TextGeometry textGeometry = readTextGeometry(_resultSet);
                texts.add(textGeometry);
                _hasNext = _resultSet.next();
                if (_hasNext) {
                    _currentObjectId = _resultSet
                            .getString(TERRALIB_OBJECT_ID_FIELD_NAME);
                }
            } while (_hasNext && objectId.equals(_currentObjectId));

            TextGeometry[] textGeometryArray = new TextGeometry[texts.size()];
            texts.toArray(textGeometryArray);
            // The parts are wrapped with the factory from GeometryBuilder, the same one the other
            // fetch methods use.
            return new MultiTextGeometry(textGeometryArray, GeometryBuilder
                    .getGeometryFactory());
        } catch (SQLException e) {
            throw new TerralibProviderRuntimeException(
                    "Error retrieving text geometry", e);
        }

    }

    @Override
    public MultiLineString fetchLine() throws IOException {
        // Groups rows by object_id in the same way as fetchText, but SQL errors are reported as
        // IOException rather than as a runtime exception.
        try {
            String objectId;
            if (_currentObjectId == null) {
                objectId = _resultSet.getString(TERRALIB_OBJECT_ID_FIELD_NAME);
            } else {
                objectId = _currentObjectId;
            }
            List<LineString> lines = new ArrayList<LineString>();
            do {
                LineString line = readLine(_resultSet);
                lines.add(line);
                _hasNext = _resultSet.next();
                if (_hasNext) {
                    _currentObjectId = _resultSet
                            .getString(TERRALIB_OBJECT_ID_FIELD_NAME);
                }
            } while (_hasNext && objectId.equals(_currentObjectId));

            LineString[] lineStringArray = new LineString[lines.size()];
            lines.toArray(lineStringArray);
            return GeometryBuilder.getGeometryFactory().createMultiLineString(
                    lineStringArray);
        } catch (SQLException e) {
            throw new IOException("Error retrieving line geometry", e);
        }

    }

    /**
     * Same grouping as fetchLine, with one point per row read from its x and y columns.
     */
    @Override
    public MultiPoint fetchPoint() throws IOException {
        try {
            String objectId;
            if (_currentObjectId == null) {
                objectId = _resultSet.getString(TERRALIB_OBJECT_ID_FIELD_NAME);
            } else {
                objectId = _currentObjectId;
            }
            List<Point> points = new ArrayList<Point>();
            do {
                Point point = readPoint(_resultSet);
                points.add(point);
                _hasNext = _resultSet.next();
                if (_hasNext) {
                    _currentObjectId = _resultSet
                            .getString(TERRALIB_OBJECT_ID_FIELD_NAME);
                }
            } while (_hasNext && objectId.equals(_currentObjectId));

            Point[] pointArray = new Point[points.size()];
            points.toArray(pointArray);
            return GeometryBuilder.getGeometryFactory().createMultiPoint(
                    pointArray);
        } catch (SQLException e) {
            throw new IOException("Error retrieving point geometry", e);
        }

    }

    /**
     * @see org.geotools.data.terralib.query.portal.Portal#fetchPolygon()
     */
    @Override
    public MultiPolygon fetchPolygon() throws IOException {
        // Same grouping as the other fetch methods, but readPolygon may also advance the cursor
        // through hole rows, so the next call below steps past the polygon's last hole.
        try {
            String objectId;
            if (_currentObjectId == null) {
                objectId = _resultSet.getString(TERRALIB_OBJECT_ID_FIELD_NAME);
            } else {
                objectId = _currentObjectId;
            }
            List<Polygon> polygons = new ArrayList<Polygon>();
            do {
                Polygon polygon = readPolygon(_resultSet);
                polygons.add(polygon);
                _hasNext = _resultSet.next();
                if (_hasNext) {
                    _currentObjectId = _resultSet
                            .getString(TERRALIB_OBJECT_ID_FIELD_NAME);
                }
            } while (_hasNext && objectId.equals(_currentObjectId));

            Polygon[] polygonArray = new Polygon[polygons.size()];
            polygons.toArray(polygonArray);
            return GeometryBuilder.getGeometryFactory().createMultiPolygon(
                    polygonArray);
        } catch (SQLException e) {
            throw new IOException("Error retrieving polygon geometry", e);
        }

    }

    /**
     * @see org.geotools.data.terralib.query.portal.Portal#getDate(String)
     */
    @Override
    public String getDate(String fieldName) {
        if (fieldName == null) {
            throw new NullArgumentException("fieldName");
        }
        try {
            Timestamp time = _resultSet.getTimestamp(fieldName);
            // An SQL NULL timestamp comes back as null and is passed on as null rather than
            // formatted.
            if (time == null) {
                return null;
            }
            // Calendar.getInstance uses the default time zone and locale, so the fields below are
            // in local time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time.getTime());

            // Fields are joined without zero padding, and the month gets 1 added because Calendar
            // months start at 0: a month index of 2 prints as 3, and a minute of 5 prints as "5",
            // not "05".
            String dateStr = calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH) + " "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE) + ":"
                    + calendar.get(Calendar.SECOND);
            return dateStr;
        } catch (SQLException e) {
            throw new TerralibProviderRuntimeException(
                    "Error reading date field", e);
        }
    }

    /**
     * @see org.geotools.data.terralib.query.portal.Portal#getDouble(String)
     */
    @Override
    public double getDouble(String fieldName) {
        if (fieldName == null) {
            throw new NullArgumentException("fieldName");
        }
        try {
            // Under JDBC rules an SQL NULL comes back as 0 here, and the same holds for getInt.
            return _resultSet.getDouble(fieldName);
        } catch (SQLException e) {
            throw new TerralibProviderRuntimeException(
                    "Error reading double field", e);
        }
    }

    /**
     * @see org.geotools.data.terralib.query.portal.Portal#getInt(String)
     */
    @Override
    public int getInt(String fieldName) {
        if (fieldName == null) {
            throw new NullArgumentException("fieldName");
        }
        try {
            return _resultSet.getInt(fieldName);
        } catch (SQLException e) {
            throw new TerralibProviderRuntimeException(
                    "Error reading int field", e);
        }

    }

    /**
     * @see org.geotools.data.terralib.query.portal.Portal#getString(String)
     */
    @Override
    public String getString(String fieldName) {
        if (fieldName == null) {
            throw new NullArgumentException("fieldName");
        }
        try {
            return _resultSet.getString(fieldName);
        } catch (SQLException e) {
            throw new TerralibProviderRuntimeException(
                    "Error reading string field", e);
        }

    }

    /**
     * 
     * @see org.geotools.data.terralib.query.portal.Portal#hasNext()
     */
    @Override
    public boolean hasNext() {
        // Returns the value cached by the constructor or the last fetch; it never moves the
        // cursor.
        return _hasNext;
    }

    @Override
    public boolean isClosed() {
        // Delegates to the result set, so it reports true after close or finalizePortal.
        try {
            return _resultSet.isClosed();
        } catch (SQLException e) {
            throw new TerralibProviderRuntimeException(
                    "Error checking if portal is closed");
        }
    }

    /**
     * Reads the x and y columns of the current row only.
     */
    private static Point readPoint(ResultSet rs) throws SQLException {
        double x = rs.getDouble(TERRALIB_POINT_X_FIELD_NAME);
        double y = rs.getDouble(TERRALIB_POINT_Y_FIELD_NAME);

        return GeometryBuilder.buildPoint(x, y);
    }

    /**
     * A text row carries its anchor point in the x and y columns, plus its text_value and angle
     * columns.
     */
    private static TextGeometry readTextGeometry(ResultSet rs)
            throws SQLException {
        Point point = readPoint(rs);

        String text = rs.getString("text_value");
        double angle = rs.getDouble("angle");

        TextGeometry textGeometry = new TextGeometry(point);
        textGeometry.setText(text);
        textGeometry.setAngle(angle);
        return textGeometry;
    }

    private static LineString readLine(ResultSet rs) throws SQLException {
        double[] vertices = readVertices(rs);

        return GeometryBuilder.buildLineString(vertices);
    }

    /**
     * The outer ring comes from the current row. The next num_holes rows must each name this
     * polygon's geom_id as their parent_id. For example, with num_holes 2 and geom_id 10, the
     * cursor moves twice and both rows must have parent_id 10, or an SQLException names the
     * geom_id of the row that failed.
     */
    private static Polygon readPolygon(ResultSet rs) throws SQLException {
        int numHoles = rs.getInt(TERRALIB_POLYGON_NUM_HOLES_FIELD_NAME);
        int geomID = rs.getInt(TERRALIB_GEOM_ID_FIELD_NAME);

        double[] shellVertices = readVertices(rs);

        // each hole is stored in one of the following rows
        double[][] holesVertices = new double[numHoles][];
        for (int i = 0; i < numHoles; i++) {
            // Each hole is on its own row, so the cursor has to move before its parent_id and
            // vertices are read.
            rs.next();
            int parentID = rs.getInt(TERRALIB_POLYGON_PARENT_ID_FIELD_NAME);
            int currentGeomId = rs.getInt(TERRALIB_GEOM_ID_FIELD_NAME);
            if (parentID != geomID) {
                throw new SQLException(
                        "The current record has a hole that is not from this polygon. Current geom : "
                                + currentGeomId);
            }
            holesVertices[i] = readVertices(rs);
        }
        return GeometryBuilder.buildPolygon(shellVertices, holesVertices);
    }

    /**
     * Returns num_coords times two doubles, read in order from the start of the blob. For example,
     * num_coords 3 gives 6 doubles taken from bytes 0 to 47.
     */
    private static double[] readVertices(ResultSet rs) throws SQLException {
        byte[] allBytesInBlob = readGeometryBlob(rs);

        int numCoords = rs.getInt(TERRALIB_LINE_NUM_COORDS_FIELD_NAME);
        int numDoubles = numCoords * 2;
        double[] vertices = null;

        /* A single coordinate is duplicated so that two points are returned */
        if (numCoords == 1) {
            // A one-coordinate geometry gets room for two coordinate pairs, but only the first
            // pair is read from the blob.
            vertices = new double[4];
        } else {
            vertices = new double[numDoubles];
        }

        for (int i = 0; i < numDoubles; i++) {
            vertices[i] = readDouble(allBytesInBlob, i);
        }

        // Copies the single pair into the second slot, so a num_coords of 1 gives a line through
        // two equal points.
        if (numCoords == 1) {
            vertices[2] = vertices[0];
            vertices[3] = vertices[1];
        }

        return vertices;
    }

    /**
     * Reads the spatial_data column as a BLOB, falling back to reading it as
     * raw bytes if that fails.
     */
    private static byte[] readGeometryBlob(ResultSet rs) throws SQLException {
        // Any exception from the Blob path, including a driver that cannot expose the column as a
        // Blob, leads to a second attempt that reads the same column as a byte array.
        byte[] allBytesInBlob = null;
        try {
            Blob aBlob = rs.getBlob(JavaPortal.TERRALIB_SPATIAL_DATA_FIELD_NAME);
            // JDBC Blob positions start at 1, so this reads the whole blob; the length is cast to
            // int.
            allBytesInBlob = aBlob.getBytes(1, (int) aBlob.length());
        } catch (Exception ex) {
            allBytesInBlob = rs.getBytes(JavaPortal.TERRALIB_SPATIAL_DATA_FIELD_NAME);
        }
        return allBytesInBlob;
    }

    /**
     * Read the i-th double value from blob
     * 
     * @param allBytesInBlob bytes array from spatial_data column
     * @param i current double index
     * @return the i-th double value stored in the array
     */
    private static double readDouble(byte[] allBytesInBlob, int i) {
        
        // Each coordinate takes 8 bytes, so double index i starts at byte i * 8; index 3 starts at
        // byte 24.
        int doubleSize = 8;
        int initialArrayIndex = i * doubleSize;

        return arr2double(allBytesInBlob, initialArrayIndex);
    }

    // Convert 8 little-endian bytes starting at start to a double
    public static double arr2double(byte[] arr, int start) {
      // Copies the 8 bytes at start into a scratch array, then builds a long from them.
      int i = 0;
      int len = 8;
      int cnt = 0;
      byte[] tmp = new byte[len];
      for (i = start; i < (start + len); i++) {
         tmp[cnt] = arr[i];
         cnt++;
      }
      long accum = 0;
      i = 0;
      // Little-endian assembly: the byte at start fills bits 0 to 7, and the byte at start + 7
      // fills bits 56 to 63. Masking with 0xff stops negative bytes from sign-extending. For
      // example, bytes 00 00 00 00 00 00 F0 3F give bits 0x3FF0000000000000, which is 1.0.
      for ( int shiftBy = 0; shiftBy < 64; shiftBy += 8 ) {
          accum |= ( (long)( tmp[i] & 0xff ) ) << shiftBy;
          i++;
      }
      return Double.longBitsToDouble(accum);
    }

    @Override
    public void finalizePortal() {
        // Does the same as close, but swallows the SQL error, so disposal never throws from here.
        try {
            Statement stmt = _resultSet.getStatement();
            _resultSet.close();
            stmt.close();
        } catch (SQLException se) {
            // Nothing to do
        }
    }

}
