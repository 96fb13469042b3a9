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

public class DamengWrappingProjectionHandler extends WrappingProjectionHandler {
    private WrappingProjectionHandler delegate;
    public DamengWrappingProjectionHandler(WrappingProjectionHandler delegate) throws FactoryException {
        // All behaviour is forwarded to the delegate; the superclass state is only a placeholder
        super(delegate.getRenderingEnvelope(), null, delegate.getSourceCRS(), 0, 0);
        this.delegate = delegate;
    }
    @Override
    public void setProjectionParameters(Map<String, Object> projectionParameters) {
        delegate.setProjectionParameters(projectionParameters);
    }

    @Override
    public Geometry preProcess(Geometry geometry) throws TransformException, FactoryException {
        return delegate.preProcess(geometry);
    }

    @Override
    public Geometry postProcess(MathTransform mt, Geometry geometry) {
        Envelope env = geometry.getEnvelopeInternal();
        double x = env.getMinX();
        double y = env.getMinY();
        if (Double.isInfinite(x) || Double.isInfinite(y) || Double.isNaN(x) || Double.isNaN(y)) {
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

    @Override
    public Geometry getValidArea() {
        return delegate.getValidArea();
    }
}
