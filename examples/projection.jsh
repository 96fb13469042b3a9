// What a renderer does with the projection handlers once DamengFactoryRegistry is in place.
import org.geotools.geometry.jts.*;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.renderer.crs.*;
import org.geotools.render.dameng2.DamengFactoryRegistry;
import org.locationtech.jts.io.WKTReader;
DamengFactoryRegistry.init();
var world = new ReferencedEnvelope(-180, 180, -90, 90, DefaultGeographicCRS.WGS84);
var handler = ProjectionHandlerFinder.getHandler(world, DefaultGeographicCRS.WGS84, true);
System.out.println(handler.getClass().getSimpleName());
var mt = org.geotools.referencing.operation.transform.IdentityTransform.create(2);
System.out.println(handler.postProcess(mt, new WKTReader().read("POINT (10 20)")));
System.out.println(handler.postProcess(mt, new WKTReader().read("POINT (NaN 20)")));
/exit
