// The Dameng store found by DataStoreFinder (against the Dameng server stand-in),
// a schema created, features written, read back, modified and removed in a transaction, and a spatial filter encoded in DMGEO2 SQL.
import java.io.Serializable;
import java.util.*;
import org.geotools.data.*;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.simple.*;
import org.geotools.referencing.CRS;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
Map<String, Serializable> params = new HashMap<>();
params.put("dbtype", "dm"); params.put("host", "localhost"); params.put("port", 5236);
params.put("database", "demo"); params.put("user", "dm"); params.put("passwd", "dm");
DataStore store = DataStoreFinder.getDataStore(params);
SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
tb.setName("cities"); tb.add("name", String.class); tb.add("geom", Geometry.class, CRS.decode("EPSG:4326"));
store.createSchema(tb.buildFeatureType());
SimpleFeatureStore cities = (SimpleFeatureStore) store.getFeatureSource("cities");
WKTReader wkt = new WKTReader();
cities.addFeatures(DataUtilities.collection(new org.opengis.feature.simple.SimpleFeature[] {
    SimpleFeatureBuilder.build(cities.getSchema(), new Object[] {"Beijing", wkt.read("POINT (116.4 39.9)")}, null),
    SimpleFeatureBuilder.build(cities.getSchema(), new Object[] {"Wuhan", wkt.read("POINT (114.3 30.6)")}, null)}));
System.out.println(Arrays.toString(store.getTypeNames()));
System.out.println(cities.getSchema());
try (var it = cities.getFeatures().features()) { while (it.hasNext()) System.out.println(it.next()); }
System.out.println(cities.getBounds() + ", count " + cities.getCount(Query.ALL));
var ff = org.geotools.factory.CommonFactoryFinder.getFilterFactory2();
System.out.println("in the box: " + DataUtilities.first(cities.getFeatures(ff.bbox("geom", 110, 35, 120, 45, "EPSG:4326"))).getAttribute("name"));
try (DefaultTransaction tx = new DefaultTransaction()) {
    cities.setTransaction(tx);
    cities.modifyFeatures("name", "Wuhan City", ff.equals(ff.property("name"), ff.literal("Wuhan")));
    cities.removeFeatures(ff.equals(ff.property("name"), ff.literal("Beijing")));
    tx.commit();
}
cities.setTransaction(Transaction.AUTO_COMMIT);
System.out.println("modified and removed: " + DataUtilities.first(cities.getFeatures()).getAttribute("name") + ", count " + cities.getCount(Query.ALL));
// the same store with prepared statements, then through JNDI
params.put("preparedStatements", true);
DataStore prepared = DataStoreFinder.getDataStore(params);
System.out.println(((org.geotools.jdbc.JDBCDataStore) prepared).getSQLDialect().getClass().getSimpleName() + " reads " + prepared.getFeatureSource("cities").getCount(Query.ALL));
new javax.naming.InitialContext().rebind("jdbc/demo", new org.geotools.data.dameng.DamengDataStoreFactory().createDataSource(params));
DataStore jndi = DataStoreFinder.getDataStore(Map.of("dbtype", "dm", "jndiReferenceName", "jdbc/demo"));
System.out.println("through JNDI: " + Arrays.toString(jndi.getTypeNames()));
/exit
