package org.geotools.render.dameng2;

import java.util.List;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.renderer.crs.WrappingProjectionHandler;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Forwards every call to the wrapped handler, except that postProcess first rejects geometries
 * whose envelope minimum is infinite or NaN.
 */
public class DamengWrappingProjectionHandler extends WrappingProjectionHandler {

    private WrappingProjectionHandler delegate;

    public DamengWrappingProjectionHandler(WrappingProjectionHandler delegate) throws FactoryException {
        // The delegate is read before it is stored, so a null delegate fails here. The overridden
        // methods never read the base state set here; they all go to the delegate.
        super(delegate.getRenderingEnvelope(), null, delegate.getSourceCRS(), 0.0, 0);
        this.delegate = delegate;
    }

    @Override
    public Geometry preProcess(Geometry geometry) throws TransformException, FactoryException {
        return delegate.preProcess(geometry);
    }

    @Override
    public Geometry postProcess(MathTransform mt, Geometry geometry) {
        // Only the minimum corner is tested; a geometry with finite minimums but infinite maximums
        // still reaches the delegate.
        Envelope env = geometry.getEnvelopeInternal();
        double x = env.getMinX();
        double y = env.getMinY();

        // Skip geometries whose envelope has infinite coordinates
        if (Double.isInfinite(x) || Double.isInfinite(y)) {
            return null;
        }

        // Skip geometries whose envelope has undefined coordinates
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return null;
        }

        return delegate.postProcess(mt, geometry);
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
        // The flag lives on the delegate, keeping the getter above consistent with it.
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
    public MathTransform getRenderingTransform(MathTransform mt) throws FactoryException {
        return delegate.getRenderingTransform(mt);
    }

    @Override
    public ReferencedEnvelope getValidAreaBounds() {
        return delegate.getValidAreaBounds();
    }
}
