/*
 * Swaps in a projection-handler registry that replaces the stock geographic and Mercator handler
 * factories with Dameng variants as they are registered, and passes every other factory through
 * unchanged. init() installs it in ProjectionHandlerFinder by reflection, so only factories
 * registered after init() runs go through the swap.
 */
package org.geotools.render.dameng2;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;

import org.geotools.renderer.crs.GeographicHandlerFactory;
import org.geotools.renderer.crs.MercatorHandlerFactory;
import org.geotools.renderer.crs.ProjectionHandlerFactory;
import org.geotools.renderer.crs.ProjectionHandlerFinder;
import org.geotools.util.factory.FactoryCreator;

public class DamengFactoryRegistry extends FactoryCreator{
    public DamengFactoryRegistry(Class<?> category) {
        super(category);
    }

    public DamengFactoryRegistry(Class<?>... categories) {
        super(categories);
    }

    public DamengFactoryRegistry(Collection<Class<?>> categories) {
        super(categories);
    }
    @Override
    public <T> boolean registerFactory(T factory, Class<T> category) {
        // Exact class comparison, so subclasses of these factories are registered as given.
        if(factory.getClass() == GeographicHandlerFactory.class) {
            return super.registerFactory((T) new DamengGeographicHandlerFactory(), category);
        }else if(factory.getClass() == MercatorHandlerFactory.class) {
            return super.registerFactory((T) new DamengMercatorHandlerFactory(), category);
        }
        return super.registerFactory(factory, category);
    }
    public static void init() {
        try {
            Field field = ProjectionHandlerFinder.class.getDeclaredField("registry");
            field.setAccessible(true);
            // For a static field the object argument to set is ignored.
            field.set(ProjectionHandlerFinder.class, new DamengFactoryRegistry(Arrays.asList(new Class<?>[]{ProjectionHandlerFactory.class})));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
