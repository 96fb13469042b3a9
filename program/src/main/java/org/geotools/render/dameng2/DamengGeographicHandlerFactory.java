/*
 * Builds the geographic projection handler through the superclass. When that handler's class is
 * exactly the wrapping handler, it is returned inside a Dameng wrapper that drops geometries with
 * non-finite envelopes after projection; any other handler, or null, passes through unchanged.
 */
package org.geotools.render.dameng2;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.renderer.crs.GeographicHandlerFactory;
import org.geotools.renderer.crs.ProjectionHandler;
import org.geotools.renderer.crs.WrappingProjectionHandler;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class DamengGeographicHandlerFactory extends GeographicHandlerFactory {

    @Override
    public ProjectionHandler getHandler(
            ReferencedEnvelope renderingEnvelope,
            CoordinateReferenceSystem sourceCrs,
            boolean wrap,
            int maxWraps)
            throws FactoryException {
        ProjectionHandler handler = super.getHandler(renderingEnvelope, sourceCrs, wrap, maxWraps);
        // The exact class test, not instanceof, leaves subclasses of the wrapping handler
        // unwrapped.
        if (handler != null && handler.getClass() == WrappingProjectionHandler.class) {
            return new DamengWrappingProjectionHandler((WrappingProjectionHandler) handler);
        } else {
            return handler;
        }
    }
}
