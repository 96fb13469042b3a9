/*
 * Wraps an existing wrapping projection handler and forwards every overridden call to it, so
 * projection, query envelopes and dateline settings come from the delegate. Only postProcess adds
 * behaviour: it first inspects the geometry's envelope and returns null without calling the
 * delegate when the minimum corner is infinite or NaN.
 */
package org.geotools.render.dameng2;

import java.util.List;
import java.util.Map;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.renderer.crs.WrappingProjectionHandler;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * A wrapping projection handler that delegates to another {@link WrappingProjectionHandler}, but
 * drops geometries whose envelope has non-finite coordinates during post-processing.
 */
public class DamengWrappingProjectionHandler extends WrappingProjectionHandler {
	/**
	 * Holds the real handler state; it is assigned only in the constructor.
	 */
	private WrappingProjectionHandler delegate;

	public DamengWrappingProjectionHandler(WrappingProjectionHandler delegate) throws FactoryException {
		// Takes the rendering envelope and source CRS from the delegate, with a null valid area
		// and zeros for the remaining arguments; the overrides below never read this superclass
		// state.
		super(delegate.getRenderingEnvelope(), null, delegate.getSourceCRS(), 0,0);
		this.delegate = delegate;
	}

	@Override
	public void setProjectionParameters(Map projectionParameters) {
		delegate.setProjectionParameters(projectionParameters);
	}

	@Override
	public Geometry preProcess(Geometry geometry) throws TransformException, FactoryException {
		return delegate.preProcess(geometry);
	}

	@Override
	public Geometry postProcess(MathTransform mt, Geometry geometry) {
		// Only the minimum corner is tested, so a geometry whose maximum coordinates alone are
		// non-finite still reaches the delegate.
		Envelope env = geometry.getEnvelopeInternal();
		double x = env.getMinX();
		double y = env.getMinY();
		// For example, an envelope with a NaN minX or an infinite minY fails this test, and the
		// delegate never sees that geometry.
		if (!Double.isInfinite(x) && !Double.isInfinite(y) && !Double.isNaN(x) && !Double.isNaN(y)) {
			return delegate.postProcess(mt, geometry);
		} else {
			return null;
		}
	}

	@Override
	public boolean requiresProcessing(Geometry geometry) {
		return delegate.requiresProcessing(geometry);
	}

	@Override
	public boolean isDatelineWrappingCheckEnabled() {
		return delegate.isDatelineWrappingCheckEnabled();
	}

	@Override
	public void setDatelineWrappingCheckEnabled(boolean datelineWrappingCheckEnabled) {
		delegate.setDatelineWrappingCheckEnabled(datelineWrappingCheckEnabled);
	}

	@Override
	public ReferencedEnvelope getRenderingEnvelope() {
		return delegate.getRenderingEnvelope();
	}

	@Override
	public CoordinateReferenceSystem getSourceCRS() {
		return delegate.getSourceCRS();
	}

	@Override
	public List<ReferencedEnvelope> getQueryEnvelopes() throws TransformException, FactoryException {
		return delegate.getQueryEnvelopes();
	}

	@Override
	public ReferencedEnvelope getProjectedEnvelope(ReferencedEnvelope envelope, CoordinateReferenceSystem targetCRS)
			throws TransformException, FactoryException {
		return delegate.getProjectedEnvelope(envelope, targetCRS);
	}

	@Override
	public MathTransform getRenderingTransform(MathTransform mt) throws FactoryException {
		return delegate.getRenderingTransform(mt);
	}

	@Override
	public ReferencedEnvelope getValidAreaBounds() {
		return delegate.getValidAreaBounds();
	}
}
