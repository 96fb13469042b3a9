/*
 * Reads and edits features of one Terralib type through a shared QueryData cursor, with a
 * TerralibFeatureReader doing the reading. next() either copies the feature read into an editable
 * _current while keeping the original in _live, or, past the last row, hands out a blank
 * TerralibSimpleFeature for insertion. write() then updates, skips or inserts depending on _live
 * and _current, and remove() deletes the live row through TerralibService; each change is sent to
 * the store at once and then reported to the listener manager with its bounds. When the
 * persistence handler accepts the type and operation, only geometry goes through QueryData and the
 * handler stores the other attributes. Once QueryData is closed, hasNext, next, write and remove
 * throw IllegalStateException.
 */
package org.geotools.data.terralib.feature;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.geotools.data.DataSourceException;
import org.geotools.data.DataUtilities;
import org.geotools.data.FeatureListenerManager;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.terralib.TerralibFeatureType;
import org.geotools.data.terralib.TerralibService;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.feature.attribute.TerralibAttributePersistenceHandler;
import org.geotools.data.terralib.feature.attribute.TerralibAttributePersistenceHandlerTypeOperation;
import org.geotools.data.terralib.persistence.exception.MissingRequiredGeometryException;
import org.geotools.data.terralib.query.QueryData;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.filter.identity.FeatureIdImpl;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * This FeatureWriter is used to read from and write to
 * an individual datastore.
 */
public class TerralibFeatureReaderWriter
	implements FeatureReader<SimpleFeatureType, SimpleFeature>, FeatureWriter<SimpleFeatureType, SimpleFeature>
{
	/**
	 * Cursor shared with the reader: source of object ids, target of write and flush, and its
	 * closed state gates every operation.
	 */
	protected QueryData _queryData;

	protected TerralibFeatureReader _featureReader;

	protected FeatureListenerManager _listenerManager;

	protected Transaction _transaction;

	private static Logger _logger = Logger.getLogger(TerralibFeatureReaderWriter.class);

	/**
	 * Feature as read from the store; null when _current is a new blank feature, which makes write
	 * insert and remove fail.
	 */
	protected SimpleFeature _live = null;

	/**
	 * Editable feature handed to the caller; write compares it to _live to decide whether anything
	 * must be stored.
	 */
	protected SimpleFeature _current = null;

	protected TerralibService _service;

	protected int featureIdIndex = -1;
	/**
	 * When it can process a type and operation, QueryData writes only geometry and this handler
	 * stores the remaining attributes.
	 */
	private TerralibAttributePersistenceHandler _persistenceHandler;

	public TerralibFeatureReaderWriter(FeatureListenerManager listenerManager,
		TerralibService service, QueryData queryData,
		TerralibFeatureType schema, Transaction transaction,
		TerralibAttributePersistenceHandler persistenceHandler)
		throws SchemaException
	{
		if(listenerManager == null)
			throw new NullArgumentException("listenerManager");
		if(service == null)
			throw new NullArgumentException("service");
		if(queryData == null)
			throw new NullArgumentException("queryData");
		if(schema == null)
			throw new NullArgumentException("schema");
		if(transaction == null)
			throw new NullArgumentException("transaction");
		if(persistenceHandler == null)
			throw new NullArgumentException("persistenceHandler");

        // A transaction other than AUTO_COMMIT is only logged; changes are still applied
        // immediately, and the transaction is only passed on to listener events.
        if (transaction != Transaction.AUTO_COMMIT) {
            _logger.warn("Transaction for the TerraLibFeatureReaderWriter is not set to AUTO_COMMIT. " +
                    "For now, TerralibFeatureReaderWriter only implements changes as AUTO_COMMIT. " +
                    "Your transaction will be ignored until we implement support for transaction.");
        }

		_listenerManager = listenerManager;
		_queryData = queryData;
		_transaction = transaction;
		_service = service;

		// The reader is built over the same QueryData instance that this class writes to and
		// flushes.
		_featureReader = new TerralibFeatureReader(queryData, schema);
		_persistenceHandler = persistenceHandler;
	}

	@Override
	public TerralibFeatureType getFeatureType()
	{
		// The fire methods, remove, doUpdate and doInsert rely on this type's name to address the
		// store and the persistence handler.
		return (TerralibFeatureType) _featureReader.getFeatureType();
	}

	@Override
	public void close()
		throws IOException
	{
		// Closing a second time only logs a warning instead of failing.
		if (!_queryData.isClosed()) {
			_featureReader.close();
		} else {
			_logger.warn("Feature writer calling close when queryData is already closed");
		}
	}

    private void checkClosedQueryData() {
        if (_queryData.isClosed()) {
            throw new IllegalStateException("Terralib query data is closed");
        }
    }

	@Override
	public boolean hasNext()
		throws IOException
	{
		checkClosedQueryData();
		return _featureReader.hasNext();
	}

	@Override
	public SimpleFeature next()
		throws IOException, IllegalArgumentException, NoSuchElementException
	{
		checkClosedQueryData();
		SimpleFeatureType featureType = getFeatureType();
		
		if(hasNext()) {
			_live = _featureReader.next();
			// A copy is needed: if _current were _live itself, write would always find them equal
			// and silently drop the caller's edits.
			_current = SimpleFeatureBuilder.copy(_live);
			_logger.trace("Calling next on writer");
		} else {
			// create a feature with null attribute values. See
			// FeatureWriter.next() JavaDocs. This SimpleFeature will need to be
			// modifiable in the Terralib world.
			_live = null;
            SimpleFeature temp = SimpleFeatureBuilder.template(featureType,
                                                               null);
            // A null id gives a generated feature id with hasSpecifiedID false, so doInsert will
            // not push that id to the store.
            _current = new TerralibSimpleFeature(temp.getAttributes(), featureType, null);
            _queryData.next();
		}
		return _current;
	}

	@Override
	public void remove()
		throws IOException
	{
        checkClosedQueryData();

        // Only a live feature can be removed. A new feature created with next()
        // makes the remove throw an IOException.
        if (_live != null) {
            // The id and bounds are taken before _live is cleared, because the listener event and
            // the service call both need them.
            _logger.debug("Removing " + _live);
            String featureId = getFeatureId();
            ReferencedEnvelope bounds = ReferencedEnvelope.reference(_live.getBounds());

            // State is cleared before the service call, so even a failed removal leaves nothing
            // pending to write or remove again.
            _live = null;
            _current = null;

            try {
                // When the handler accepts REMOVE, the service is told to drop only the geometry
                // and the handler then deletes the attributes.
                boolean removeOnlyGeometries = _persistenceHandler != null && _persistenceHandler.canProcess(getFeatureType().getTypeName(), TerralibAttributePersistenceHandlerTypeOperation.REMOVE);

                _service.remove(getFeatureType().getTypeName(), featureId, removeOnlyGeometries);

                if(removeOnlyGeometries)
                    _persistenceHandler.removeFeatureAttributes(featureId);

                fireFeaturesRemoved(bounds, false);
            }
            catch(org.geotools.data.terralib.exception.IllegalStateException e) {
                // Both provider exceptions are turned into DataSourceException so callers only
                // deal with IOException.
                throw new DataSourceException("Error removing row", e);
            }
            catch(TypeNotFoundException e) {
                throw new DataSourceException("Error removing row", e);
            }
            return;
        }
        // Reached when _current is a new feature or when the feature was already written or
        // removed.
        throw new IOException("No feature available to be removed.");
	}

	protected String getFeatureId()
		throws DataSourceException, IOException
	{
		String featureId;

		// The object id of the row QueryData is on; after an insert flush this is the id the store
		// assigned.
		featureId = _queryData.getObjectId();

		return featureId;
	}

	@Override
	public void write()
		throws IOException
	{
	    checkClosedQueryData();
		_logger.debug("write called, live is " + _live + " and current is "
				+ _current);

		// A non-null _live means the current feature came from the store, so this is an update;
		// otherwise it is an insert.
		if(_live != null) {
			// is it an update
			if(_live.equals(_current)) {
				// no changes made to the feature, so don't bother doing
				// anything.
				_live = null;
				_current = null;
			} else {
				try {
					doUpdate(_live, _current);

					// The event bounds are the union of old and new bounds in the live feature's
					// CRS, so listeners see both areas.
					ReferencedEnvelope bounds = new ReferencedEnvelope(_live.getType()
							.getCoordinateReferenceSystem());
					bounds.include(_live.getBounds());
					bounds.include(_current.getBounds());
					fireFeaturesChanged(bounds, false);
				} catch (DataSourceException dsException) {
					// On failure QueryData is closed, so every further call on this writer throws
					// IllegalStateException.
					_queryData.close();
					throw dsException;
				}

				_live = null;
				_current = null;
			}
		} else {
			_logger.debug("doing insert in terralib featurewriter");

			// Expects _current to be the blank TerralibSimpleFeature that next() created past the
			// last row.
			doInsert((TerralibSimpleFeature) _current);
			fireFeaturesAdded(ReferencedEnvelope.reference(_current.getBounds()),
					false);
			_current = null;
		}
	}

	public FeatureListenerManager getListenerManager()
	{
		return _listenerManager;
	}

	protected void fireFeaturesRemoved(ReferencedEnvelope bounds,
			boolean isCommit)
	{
		String typeName = _featureReader.getFeatureType().getTypeName();

		_listenerManager.fireFeaturesRemoved(
			typeName, _transaction, bounds, isCommit);
	}

	protected void fireFeaturesChanged(ReferencedEnvelope bounds,
			boolean isCommit)
	{
		String typeName = _featureReader.getFeatureType().getTypeName();

		_listenerManager.fireFeaturesChanged(typeName,
				_transaction, bounds, isCommit);
	}

	protected void fireFeaturesAdded(ReferencedEnvelope bounds,
			boolean isCommit)
	{
		String typeName = _featureReader.getFeatureType().getTypeName();
		_listenerManager.fireFeaturesAdded(
			typeName, _transaction, bounds, isCommit);
	}

	protected void doUpdate(SimpleFeature live, SimpleFeature current)
		throws IOException
	{

		// Only attributes that differ from the live feature are written, by position; if only
		// attribute 2 changed, just write(2, value) is called.
		for(int i = 0; i < current.getAttributeCount(); i++) {
			Object currAtt = current.getAttribute(i);
			Object liveAtt = null;
			if(live != null)
				liveAtt = live.getAttribute(i);
			if(live == null || !DataUtilities.attributesEqual(liveAtt, currAtt))
				_queryData.write(i, currAtt);
		}

		boolean writeOnlyGeometries =
			_persistenceHandler != null &&
			_persistenceHandler.canProcess(current.getType().getTypeName(), TerralibAttributePersistenceHandlerTypeOperation.UPDATE);

		// Flush sends the buffered writes; with writeOnlyGeometries true the non-geometry values
		// are left to the handler, called afterwards.
		_queryData.flush(writeOnlyGeometries);

		if(writeOnlyGeometries)
			_persistenceHandler.updateFeatureAttributes(current);
	}

	protected void doInsert(TerralibSimpleFeature mutable)
		throws IOException
	{
		boolean writeOnlyGeometries =
			_persistenceHandler != null &&
			_persistenceHandler.canProcess(mutable.getType().getTypeName(), TerralibAttributePersistenceHandlerTypeOperation.INSERT);

		// Slot 0 is kept for the geometry, so other attributes start at 1: for [name, geom, area],
		// name goes to 1, area to 2 and geom to 0.
		int insertIndex = 1;
		int geometryIndex = -1;
		for(int i = 0; i < mutable.getAttributeCount(); i++) {
			Object attributeValue = mutable.getAttribute(i);
			TypeAttributeMap type = null;

			// The type comes from the value's runtime class, so a null value is never taken as
			// geometry but is still written as a plain attribute.
			if(attributeValue != null)
				type = TypeAttributeMap.fromBindingClass(attributeValue.getClass());

			// If several attributes hold geometries, the last one found is the one written to slot
			// 0.
			if(type != null && type.isGeometry())
				geometryIndex = i;

			else if(!writeOnlyGeometries) {
				_queryData.write(insertIndex, attributeValue);
				++insertIndex;
			}
		}

		// An insert with no non-null geometry value fails before anything is flushed.
		if(geometryIndex == -1)
			throw new MissingRequiredGeometryException("The geometry attribute is missing");

		_queryData.write(0, mutable.getAttribute(geometryIndex));

		// Only ids set by the caller are sent to the store; a generated default id is ignored.
		if(mutable.hasSpecifiedID())
			_queryData.setObjectId(mutable.getID());

		_queryData.flush(writeOnlyGeometries);

		// The stored id is read back after the flush and set on the feature, so the caller and the
		// handler both see it.
		String id = getFeatureId();
		mutable.setID(id);

		if(writeOnlyGeometries)
			_persistenceHandler.insertFeatureAttributes(mutable);
    }

    /**
     * Feature whose id can be replaced after insert and which records whether the id came from the
     * caller.
     */
    public static class TerralibSimpleFeature extends SimpleFeatureImpl {

        boolean _hasSpecifiedID = false;

        public TerralibSimpleFeature(List<Object> values,
                                     SimpleFeatureType ft,
                                     String id) {
            super(values, ft, createDefaultFID(id));
            _hasSpecifiedID = id != null;
        }

        /**
         * A null id is replaced by a generated default id, giving the feature an id before it is
         * stored.
         */
        private static FeatureIdImpl createDefaultFID(String id) {
            if (id == null) {
                id = SimpleFeatureBuilder.createDefaultFeatureId();
            }
            return new FeatureIdImpl(id) {
                public void setID(String id) {
                    // On the first change the old id is kept in origionalFid: "a" then setID("7")
                    // then setID("8") leaves origionalFid "a" and fid "8".
                    if (fid == null) {
                        throw new NullArgumentException("fid must not be null");
                    }
                    if (origionalFid == null) {
                        origionalFid = fid;
                    }
                    this.fid = id;
                }
            };
        }

        public void setID(String id) {
            ((FeatureIdImpl) this.id).setID(id);
            // Any explicit setID, including the one doInsert makes with the stored id, marks the
            // id as specified.
            _hasSpecifiedID = true;
        }

        public boolean hasSpecifiedID() {
            return _hasSpecifiedID;
        }
    }
}
