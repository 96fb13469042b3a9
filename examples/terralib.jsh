// The TerraLib store found by DataStoreFinder for an Access file, through the native
// provider stand-in; a layer created, features written, then read with a filter.
import java.io.Serializable;
import java.nio.file.*;
import java.util.*;
import org.geotools.data.*;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.terralib.connection.DBConnectionParamUtils;
import org.geotools.feature.simple.*;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.io.WKTReader;
Path mdb = Files.createTempDirectory("terralib").resolve("demo.mdb");
java.sql.DriverManager.getConnection("jdbc:ucanaccess://" + mdb + ";newdatabaseversion=V2003").close();
Map<String, Serializable> params = new HashMap<>(DBConnectionParamUtils.createAccessParametersMap(mdb.toString()));
DataStore store = DataStoreFinder.getDataStore(params);
SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
tb.setName("lakes"); tb.add("geom", MultiPolygon.class, DefaultGeographicCRS.WGS84); tb.add("name", String.class);
var lakes = tb.buildFeatureType();
store.createSchema(lakes);
var source = (SimpleFeatureStore) store.getFeatureSource("lakes");
WKTReader wkt = new WKTReader();
source.addFeatures(DataUtilities.collection(Arrays.asList(
    SimpleFeatureBuilder.build(lakes, new Object[] {wkt.read("MULTIPOLYGON (((0 0, 2 0, 2 2, 0 0)))"), "Poyang"}, null),
    SimpleFeatureBuilder.build(lakes, new Object[] {wkt.read("MULTIPOLYGON (((5 5, 9 5, 9 9, 5 5)))"), "Dongting"}, null))));
System.out.println(Arrays.toString(store.getTypeNames()) + " " + store.getSchema("lakes"));
var ff = org.geotools.factory.CommonFactoryFinder.getFilterFactory2();
for (var lake : DataUtilities.list(source.getFeatures(ff.bbox("the_geom", 4, 4, 10, 10, null)))) System.out.println(lake);
System.out.println(source.getBounds() + ", count " + source.getCount(Query.ALL));
var terralib = (org.geotools.data.terralib.TerralibDataStore) store;
System.out.println("layer type " + terralib.getLayerType("lakes") + ", views " + Arrays.toString(terralib.getViewIDs()));
/exit
