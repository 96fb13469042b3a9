/*
 * Does the same for Mercator targets: the superclass handler is returned as is unless its class is
 * exactly the wrapping handler, in which case a Dameng wrapper is returned around it.
 */
package org.geotools.render.dameng2;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.renderer.crs.MercatorHandlerFactory;
import org.geotools.renderer.crs.ProjectionHandler;
import org.geotools.renderer.crs.WrappingProjectionHandler;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class DamengMercatorHandlerFactory extends MercatorHandlerFactory {
	@Override
	public ProjectionHandler getHandler(ReferencedEnvelope renderingEnvelope, CoordinateReferenceSystem sourceCrs,
			boolean wrap, int maxWraps) throws FactoryException {
		ProjectionHandler handler = super.getHandler(renderingEnvelope, sourceCrs, wrap, maxWraps);
		// Null and wrapping-handler subclasses fall through to the else branch.
		if (handler != null && handler.getClass() == WrappingProjectionHandler.class)
			return new DamengWrappingProjectionHandler((WrappingProjectionHandler) handler);
		else
			return handler;
	}
}
