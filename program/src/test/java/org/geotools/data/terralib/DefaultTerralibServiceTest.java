/*
 * Tests DefaultTerralibService against a file database and a server database reached through
 * DBConnectionFactory. One helper runs the whole life of a layer on any connection: create the
 * type and its attribute table, link them, insert, read metadata, update, remove and drop. Other
 * tests cover lookups of unknown types and the service lock that native calls wait for. The rest
 * check the Watchdog that logs over-long lock waits and the checks on connection parameter maps.
 */
package org.geotools.data.terralib;

import static org.geotools.data.terralib.TerralibTestSupport.accessFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.terralib.connection.DBConnectionFactory;
import org.geotools.data.terralib.connection.DBConnectionParamUtils;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.swig.PersistenceTransferenceObject;
import org.geotools.data.terralib.swig.TerralibServiceNative;
import org.geotools.data.terralib.util.TerralibAttributeHelper;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.geotools.data.terralib.util.thread.Watchdog;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;

public class DefaultTerralibServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every test; each test opens its own database name or file, so their data stays
     * apart.
     */
    static final DBConnectionFactory connections = new DBConnectionFactory();

    /**
     * Builds the transfer object for insert and update. The feature id is set only when given:
     * update needs it, insert leaves it out. The name goes under the table-qualified key
     * rivers_attr.name. A given geometry must parse as a MULTIPOLYGON, or the cast fails.
     */
    static PersistenceTransferenceObject feature(String id, String wkt, String name) throws Exception {
        PersistenceTransferenceObject feature = new PersistenceTransferenceObject();
        if (id != null) {
            feature.setStringAttribute(TerralibServiceNative.getFEATURE_ID_COMPLETE_ATTRIBUTE_NAME(), id);
        }
        if (wkt != null) {
            feature.setPolygonGeometries((MultiPolygon) new WKTReader().read(wkt));
        }
        feature.setStringAttribute("rivers_attr.name", name);
        return feature;
    }

    /** The provider's operations, from creating a layer to dropping it, on one database. */
    static void layerLifeCycle(DefaultTerralibService service) throws Exception {
        AttributeTypeBuilder geometry = new AttributeTypeBuilder();
        geometry.setBinding(MultiPolygon.class);
        // The layer is created before its attribute table, and the two are linked through the link
        // column only after both exist.
        service.createType("rivers", (GeometryDescriptor) geometry.buildDescriptor("geom"), DefaultGeographicCRS.WGS84);
        service.createAttributeTable("rivers_attr", Arrays.asList(
                TerralibAttributeHelper.buildType("name", TypeAttributeMap.TA_STRING, true, false, 40),
                TerralibAttributeHelper.buildType("link", TypeAttributeMap.TA_STRING, false, false, 255)));
        service.linkAttributeTable("rivers", "rivers_attr", "link");

        // insert returns the new feature's id, which update and remove below use to address the
        // same row.
        String id = service.insert("rivers", feature(null, "MULTIPOLYGON (((0 0, 3 0, 3 2, 0 0)))", "Amazon"), false);
        assertArrayEquals(new String[] {"rivers"}, service.getTypeNames());
        // Descriptors are grouped by attribute table name; the linked table is the only key, and
        // name comes first in its list.
        Map<String, List<AttributeDescriptor>> attributes = service.getTypeAttributeDescriptors("rivers");
        assertEquals(Collections.singleton("rivers_attr"), attributes.keySet());
        assertEquals("name", attributes.get("rivers_attr").get(0).getLocalName());
        assertEquals(String.class, attributes.get("rivers_attr").get(0).getType().getBinding());
        // The bounding box is the extent of the one triangle: x from 0 to 3 and y from 0 to 2.
        assertEquals(new ReferencedEnvelope(0, 3, 0, 2, DefaultGeographicCRS.WGS84), service.getTypeBoundingBox("rivers"));
        assertEquals(1, service.getGeometryCount("rivers"));
        assertTrue(CRS.equalsIgnoreMetadata(DefaultGeographicCRS.WGS84, service.getTypeCRS("rivers")));

        // Updating the geometry moves the box to the new triangle, x from 0 to 8 and y from 0 to
        // 5.
        service.update("rivers", feature(id, "MULTIPOLYGON (((0 0, 8 0, 8 5, 0 0)))", "Nile"), false);
        assertEquals(new ReferencedEnvelope(0, 8, 0, 5, DefaultGeographicCRS.WGS84), service.getTypeBoundingBox("rivers"));
        // After a second insert the count is 2, and removing the first feature by its id brings it
        // back to 1.
        service.insert("rivers", feature(null, "MULTIPOLYGON (((1 1, 2 1, 2 2, 1 1)))", "Congo"), false);
        assertEquals(2, service.getGeometryCount("rivers"));
        service.remove("rivers", id, false);
        assertEquals(1, service.getGeometryCount("rivers"));

        // Dropping the type leaves the database with no type names.
        service.dropFeatureType("rivers");
        assertArrayEquals(new String[0], service.getTypeNames());
    }

    @Test
    public void layerLifeCycleOnAccessAndSqlServer() throws Exception {
        File access = accessFile(folder.getRoot(), "service");
        // The same lifecycle runs unchanged on the file database and on the server database.
        layerLifeCycle(new DefaultTerralibService(connections.createAccessConnection(access.getPath()), true));
        layerLifeCycle(new DefaultTerralibService(
                connections.createSQLServerConnection("localhost", "sa", "secret", "service", 1433), true));
    }

    @Test
    public void unknownTypesAreNotFound() throws Exception {
        DefaultTerralibService service = new DefaultTerralibService(
                connections.createSQLServerConnection("localhost", "sa", "secret", "unknown", 1433), false);
        // Both lookups throw TypeNotFoundException for a type that doesn't exist, instead of
        // returning null or zero.
        try {
            service.getTypeCRS("nowhere");
            fail("a CRS for no type");
        } catch (TypeNotFoundException expected) {
        }
        try {
            service.getGeometryCount("nowhere");
            fail("a count for no type");
        } catch (TypeNotFoundException expected) {
        }
    }

    @Test
    public void eachNativeCallWaitsForTheLock() throws Exception {
        DefaultTerralibService service = new DefaultTerralibService(
                connections.createSQLServerConnection("localhost", "sa", "secret", "lock", 1433), true);
        // The test thread holds the lock, so the reader thread's getTypeNames must block until
        // releaseLock is called with this uuid.
        String uuid = service.getLock();
        List<String[]> names = Collections.synchronizedList(new ArrayList<>());
        Thread reader = new Thread(() -> {
            try {
                names.add(service.getTypeNames());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        reader.start();
        // After 300 ms the reader should still be waiting, shown by the empty list. If the reader
        // threw instead, the list also stays empty and the final size check fails.
        Thread.sleep(300);
        assertTrue("the reader ran while the lock was held", names.isEmpty());
        service.releaseLock(uuid);
        // join waits at most 10 s, so a reader that stays blocked fails the size check rather than
        // hanging the test.
        reader.join(10000);
        assertEquals(1, names.size());
    }

    @Test
    public void watchdogReportsAWaitPastItsTimeoutOnce() {
        List<String> reported = new ArrayList<>();
        // Captures what Watchdog logs through log4j so the test can count the reports.
        org.apache.log4j.Logger.getLogger(Watchdog.class).addAppender(new org.apache.log4j.AppenderSkeleton() {
            @Override
            protected void append(org.apache.log4j.spi.LoggingEvent event) {
                reported.add(event.getRenderedMessage());
            }

            @Override
            public void close() {}

            @Override
            public boolean requiresLayout() {
                return false;
            }
        });
        Watchdog watchdog = new Watchdog(100);
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Two waits are registered with the same stack and a 250 ms limit. "released" is removed
        // after the first run, so only "late" can be reported.
        watchdog.add("late", 1, stack, 7, stack, 250);
        watchdog.add("released", 2, stack, 7, stack, 250);
        watchdog.run();
        watchdog.remove("released");
        watchdog.run();
        // There is no report after two runs and exactly one after four: the over-long wait is
        // logged once, not again on each later run.
        assertEquals(Collections.emptyList(), reported);
        watchdog.run();
        watchdog.run();
        assertEquals(1, reported.size());
        // The message names the waiting thread, the holding thread and the limit. It also includes
        // the stack passed in, which is why this test method's name appears in it.
        assertTrue(reported.get(0), reported.get(0).startsWith("Thread 1 has waited more than 250 ms for the lock held by thread 7"));
        assertTrue(reported.get(0), reported.get(0).contains("watchdogReportsAWaitPastItsTimeoutOnce"));
    }

    @Test
    public void parameterMapsAreChecked() throws Exception {
        File mdb = accessFile(folder.getRoot(), "params");
        DBConnectionParamUtils.checkParams(DBConnectionParamUtils.createAccessParametersMap(mdb.getPath()));
        Map<String, Object> sqlServer = new HashMap<>(DBConnectionParamUtils.createParametersMap(
                "SQLServer", "localhost", 1433, "db", "sa", "pw"));
        // Each pair replaces one key of a valid server map. The cases are a missing or unknown
        // type or driver, an empty or missing host, user, password or database name, and a missing
        // or negative port; each must be refused with IllegalArgumentException.
        Object[][] refused = {{"dbtype", null}, {"dbtype", "postgis"}, {"dbdriver", null}, {"dbdriver", "Oracle"},
            {"host", ""}, {"user", null}, {"passwd", ""}, {"dbname", null}, {"port", null}, {"port", -5}};
        for (Object[] change : refused) {
            Map<String, Object> params = new HashMap<>(sqlServer);
            params.put((String) change[0], change[1]);
            try {
                // checkParams is called through a raw Map, because the copies hold Object values
                // so that a null or an int can be put in.
                DBConnectionParamUtils.checkParams((Map) params);
                fail("took " + params);
            } catch (IllegalArgumentException expected) {
            }
        }
        Map<String, Object> defaultPort = new HashMap<>(sqlServer);
        // The default port constant is accepted where -5 was refused.
        defaultPort.put("port", DBConnectionParamUtils.DEFAULT_PORT_NUMBER);
        DBConnectionParamUtils.checkParams((Map) defaultPort);
    }
}
