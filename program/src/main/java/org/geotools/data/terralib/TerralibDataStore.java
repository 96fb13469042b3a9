package org.geotools.data.terralib;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.geotools.data.AbstractDataStore;
import org.geotools.data.DataStore;
import org.geotools.data.DefaultQuery;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.terralib.connection.DBConnectionFactory;
import org.geotools.data.terralib.connection.DBConnectionParamUtils;
import org.geotools.data.terralib.exception.AttributeNameColisionException;
import org.geotools.data.terralib.exception.InvalidCrsWktException;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.feature.TerralibFeatureReader;
import org.geotools.data.terralib.feature.TerralibFeatureReaderWriter;
import org.geotools.data.terralib.feature.TerralibFeatureStore;
import org.geotools.data.terralib.feature.attribute.DefaultTerralibAttributePersistenceHandler;
import org.geotools.data.terralib.feature.attribute.TerralibAttributePersistenceHandler;
import org.geotools.data.terralib.feature.attribute.TerralibAttributePersistenceHandlerTypeOperation;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.query.JavaQuerier;
import org.geotools.data.terralib.query.QuerierParams;
import org.geotools.data.terralib.query.QueryData;
import org.geotools.data.terralib.query.check.AccessQueryChecker;
import org.geotools.data.terralib.query.check.QueryChecker;
import org.geotools.data.terralib.query.check.SqlServerQueryChecker;
import org.geotools.data.terralib.swig.DBConnection;
import org.geotools.data.terralib.swig.ViewElement;
import org.geotools.data.terralib.util.TerralibAttributeHelper;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.geotools.util.factory.Hints;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.NameImpl;
import org.geotools.feature.SchemaException;
import org.geotools.feature.type.BasicFeatureTypes;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.FeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.geometry.BoundingBox;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * An implementation of DataStore using Terralib libraries.
 * 
 * Current implementation supports MS Access and SQL Server databases. The data store relies on three main objects: 
 * 1. TerralibService - A java representation of the Terralib abstraction, which deals with the database tables,
 * querying and manipulating them.
 * 2. JavaQuerier - This object interacts with the _terralibService and transforms the returned data into the
 * geotools structures.
 * 3. TerralibMetadata - This object represents the Terralib metadata tables data.
 * 
 * Limitations:
 * - Its capable of only one default geometry. Additional geometry objects when added to the schema returns an Exception
 * - Terralib cannot handle attributes with reserved names (list is referred on this Data Store)
 * - Illegal words for names (like DROP TABLE) are prohibited (list is referred on this Data Store)
 *  
 * Supported Hints:
 * Hints.FEATURE_DETACHED - Feature copies returned from the reader will be deattached from the feature collections,
 * changes to it will not be propagated to the iterator's source collection. 
 */
public class TerralibDataStore extends AbstractDataStore implements DataStore {
    /**
     * Attribute names are matched case-insensitively against this list in isReservedName.
     */
    private static final String[] RESERVED_NAMES = new String[] {"object_id"};

    /**
     * Entries are matched as substrings of the upper-cased name. The trailing space in "UPDATE "
     * means "LASTUPDATE" passes but "LAST UPDATE" is rejected. The punctuation entries reject any
     * name containing a dot, exclamation mark, square bracket or backtick.
     */
    private static final String[] ILLEGAL_WORDS = new String[] {"DROP TABLE",
        "CREATE TABLE", "DELETE FROM", "INSERT INTO", "UPDATE ", "!", ".",
        "[", "]", "`"
    };
    
    /**
     * The native Terralib service that provide the access to Database manipulation,
     * querying and selecting.
     */
    private DefaultTerralibService _terralibService;
    
    /**
     * Stores the hints the DataStore supports
     */
    private HashSet<Hints.Key> _supportedHints = new HashSet<Hints.Key>();
    
    /**
     * The default handler is used until another one is set through setAttributePersistenceHandler.
     */
    private TerralibAttributePersistenceHandler _persistenceHandler = new DefaultTerralibAttributePersistenceHandler();

    private TerralibMetadata _metadata;
    
    /**
     * A direct connection using JDBC to the database.
     */
    private Connection _con = null;    
    
    /**
     * The querier that do all the selection and querying
     * tasks on Terralib database tables and creates
     * the JAVA objects that will be available as output.
     */
    private JavaQuerier _jQuerier;
    /**
     * Util class to log info on this class
     */
    private static Logger _logger = Logger.getLogger(TerralibDataStore.class);

    /**
     * Creates a new DataStore to the given Terralib database.
     * 
     * @param connectionFactory
     *            the factory that would give the proper type of Terralib
     *            connection.
     * 
     * @param connectionParams
     *            connection parameters to Terralib database. The database
     *            driver parameter must be "Access" or "SQLServer".
     * @throws IllegalArgumentException
     *             if the connection parameters map has an invalid configuration
     *             or the connection factory is null.
     * @throws UnsupportedOperationException
     *             if the database type isn't supported.
     */
    public TerralibDataStore(DBConnectionFactory connectionFactory,
            Map<String, ? extends Serializable> connectionParams) {

        // Each supported branch assigns the checker, and the unsupported branch throws, so the
        // checker is always set when the querier is built.
        QueryChecker checker;
        if (connectionFactory == null) {
            throw new IllegalArgumentException(
                    "The connection factory reference can't be null.");
        }
        if (connectionParams == null) {
            throw new IllegalArgumentException(
                    "The TerraLib connection parameters map can't be null.");
        }

        // Parameters are checked before any value is read and cast below.
        DBConnectionParamUtils.checkParams(connectionParams);
        String dataStoreType = (String) connectionParams
                .get(DBConnectionParamUtils.DBDRIVER.key);

        DBConnection connection = null;

        boolean enableLocking = false;

        // The driver name is compared case-insensitively, so "access" and "SQLSERVER" are
        // accepted. Any other value ends in UnsupportedOperationException.
        if (DBConnectionParamUtils.DATABASE_DRIVER_ACCESS.equalsIgnoreCase(dataStoreType)) {

            String path = (String) connectionParams
                    .get(DBConnectionParamUtils.DBPATH.key);
            connection = connectionFactory.createAccessConnection(path);

            /* Connection with JDBC. necessary to connect to the database */
            _con = connectionFactory.createJDBCAccessConnection(path);

            checker = new AccessQueryChecker();

            // Locking is enabled for both supported databases and is passed to the service below.
            enableLocking = true;

        } else if (DBConnectionParamUtils.DATABASE_DRIVER_SQL_SERVER.equalsIgnoreCase(dataStoreType))  {
            String host = (String) connectionParams.get(DBConnectionParamUtils.HOST.key);
            String user = (String) connectionParams.get(DBConnectionParamUtils.USER.key);
            String dbname = (String) connectionParams.get(DBConnectionParamUtils.DBNAME.key);
            String passw = (String) connectionParams.get(DBConnectionParamUtils.PASSWD.key);
            // The port is parsed from its string form, so both Integer and String values are
            // accepted. A non-numeric value throws NumberFormatException.
            int port = Integer.parseInt(connectionParams.get(DBConnectionParamUtils.PORT.key).toString());
            
            // Only the host and database name are logged. The user and password are kept out of
            // the log.
            _logger.debug("Connecting to the Sql-Server database with host=" + host + ", databaseName=" + dbname);

            connection = connectionFactory.createSQLServerConnection(host, user, passw, dbname, port);
            
            _logger.debug("Sql-Server database connection estabilished.");
            enableLocking = true;
            
            //JDBC connection to database
            _con = connectionFactory.createJDBCSqlServerConnection(host, user, passw, dbname, port);
            checker = new SqlServerQueryChecker();
        } else {
            throw new UnsupportedOperationException(
                    "Sorry, but this database type isn't supported yet.");
        }

        // The service and metadata must exist before the querier, which takes both along with the
        // JDBC connection and the database-specific checker.
        _terralibService = new DefaultTerralibService(connection, enableLocking);
        _metadata = new TerralibMetadata(this, _con);
        
        // Inserts connection, metadata and checker into the querier
        // that will do all the database work
        _jQuerier = new JavaQuerier(_terralibService, _con, _metadata, checker);
        // Add supported hints
        this._supportedHints.add(Hints.FEATURE_DETACHED);
    }

    /**
     * Creates a new FeatureReader for the type indicated by <code>typeName</code>.
     * 
     * @throws IOException
     * @see AbstractDataStore#getFeatureReader(java.lang.String)
     * @param typeName
     * @param query
     * @return A FeatureReader
     */
    @Override
    protected FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(
            String typeName, Query query) throws IOException {

        // The cast holds because getSchema in this class always returns a TerralibFeatureType.
        TerralibFeatureType schema = (TerralibFeatureType) getSchema(typeName);
        FeatureTypeInfo featureTypeInfo = new FeatureTypeInfo(schema);

        // Getting the query parameters...
        QuerierParams params = new QuerierParams(featureTypeInfo, query);
        QueryData queryData;
        try {
            queryData = _jQuerier.execute(params);
        } catch (TypeNotFoundException e) {
            throw new IOException("Error getting attribute reader for type '"
                    + typeName + "'", e);
        }
        try {
            return new TerralibFeatureReader(queryData, schema);
        } catch (SchemaException e) {
            throw new IOException("Error creating feature reader for type '"
                    + typeName + "'", e);
        }
    }

    protected FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(
            String typeName) throws IOException {
        if (typeName == null) {
            throw new NullArgumentException("typeName");
        }

        // The single-argument reader selects every feature of the type outside any explicit
        // transaction.
        return getFeatureReader(new DefaultQuery(typeName, Filter.INCLUDE),
                Transaction.AUTO_COMMIT);
    }

    @Override
    protected FeatureWriter<SimpleFeatureType, SimpleFeature> createFeatureWriter(
            String typeName, Transaction transaction) throws IOException {
        final TerralibFeatureType schema = (TerralibFeatureType) getSchema(typeName);
        FeatureTypeInfo featureTypeInfo = new FeatureTypeInfo(schema);

        QuerierParams params = new QuerierParams(featureTypeInfo);
        QueryData queryData;

        try {
            queryData = _jQuerier.execute(params);
        } catch (TypeNotFoundException e) {
            throw new IOException("Error getting attribute reader for type '"
                    + typeName + "'", e);
        }
        try {
            return new TerralibFeatureReaderWriter(listenerManager,
                    _terralibService, queryData, schema,
                    Transaction.AUTO_COMMIT, _persistenceHandler);
        } catch (SchemaException e) {
            throw new IOException("Error creating feature reader for type '"
                    + typeName + "'", e);
        }
    }

    /**
     * Gets schema for a feature type.
     * 
     * @param typeName
     *            The type name to get the schema for.
     * 
     * @return The SimpleFeatureType for the typeName.
     * 
     * @throws IOException
     *             if something goes wrong getting the schema from the database.
     */
    public SimpleFeatureType getSchema(String typeName) throws IOException {
        // Gets the attributes descriptors
        Map<String, List<AttributeDescriptor>> schema = null;
        // Gets the geometries descriptors
        Set<GeometryDescriptor> geometryDescriptorSet = null;
        try {
            schema = _terralibService.getTypeAttributeDescriptors(typeName);
            geometryDescriptorSet = _terralibService
                    .getTypeGeometryDescriptors(typeName);
        } catch (org.geotools.data.terralib.exception.IllegalStateException e) {
            throw new IOException("The database is in an illegal state", e);
        } catch (TypeNotFoundException e) {
            throw new IOException("Could not find type \"" + typeName + "\"", e);
        }

        // Creates the default Geometry and add it to Type as attribute
        GeometryDescriptor defaultGeometry = null;
        // The first descriptor bound to MultiPolygon, MultiLineString, MultiPoint or
        // MultiTextGeometry becomes the default geometry. If several qualify, the set's iteration
        // order decides which one is chosen.
        for (GeometryDescriptor geometryDescriptor : geometryDescriptorSet) {
            GeometryType type = geometryDescriptor.getType();

            if (type.getBinding().equals(MultiPolygon.class)) {
                defaultGeometry = geometryDescriptor;
                break;
            } else if (type.getBinding().equals(MultiLineString.class)) {
                defaultGeometry = geometryDescriptor;
                break;
            } else if (type.getBinding().equals(MultiPoint.class)) {
                defaultGeometry = geometryDescriptor;
                break;
            } else if (type.getBinding().equals(MultiTextGeometry.class)) {
                defaultGeometry = geometryDescriptor;
                break;
            }
        }

        // The default geometry is appended to the attribute list of the default geometry table.
        // The list is created first when that table has no attributes yet.
        String defaultGeometryTable = DefaultTerralibService
                .getDEFAULT_GEOMETRY_TABLE_NAME();
        if (schema.get(defaultGeometryTable) == null) {
            schema.put(defaultGeometryTable, new ArrayList<AttributeDescriptor>());
        }
        schema.get(defaultGeometryTable).add(defaultGeometry);

        Name featureTypeName = new NameImpl(typeName);

        TerralibFeatureType terralibFeatureType = null;

        try {

            terralibFeatureType = new TerralibFeatureType(featureTypeName,
                    schema, defaultGeometry, false, null, BasicFeatureTypes.FEATURE, null);

        } catch (AttributeNameColisionException e) {
            throw new IOException("Error creating the TerralibFeatureType '"
                    + featureTypeName + "'." , e);
        }

        return terralibFeatureType;

    }

    /**
     * Returns an array of the view's id's.
     * 
     * @return A list of views's id's available in the Terralib database.
     * @throws IOException
     */
    public String[] getViewIDs() throws IOException {
        return _terralibService.getViewIDs();

    }

    /**
     * Returns a view name given the view id.
     * 
     * @param viewID
     *            The requested view id.
     * @return The view name as String.
     * @throws IOException
     *             if could not find the view.
     */
    public String getViewName(String viewID) throws IOException {
        try {
            return _terralibService.getViewName(viewID);
        } catch (TypeNotFoundException e) {
            throw new IOException("Could not find the requested view.", e);
        }
    }

    /**
     * Returns the types' names of a view.
     * 
     * @param view
     *            The requested view id
     * @return The type's names that composes the given view.
     * @throws IOException
     *             if something goes wrong in the communication with Terralib.
     */
    public String[] getViewTypeNames(String view) throws IOException {

        if (view == null) {
            throw new NullArgumentException("viewID");
        }

        return _terralibService.getViewTypesNames(view);
    }

    /**
     * Returns the view structure, that handles the information of the name of
     * each layer, its id, data type, layer type etc.
     * 
     * @param view
     *            describes the view to retrieve the structure.
     * @return the view structure composed by a set of ViewElement objects.
     * @throws IOException
     *             if could not find the view.
     */

    public ViewElement[] getViewStructure(String view) throws IOException {

        if (view == null) {
            throw new NullArgumentException("viewID");
        }

        return _terralibService.getViewStructure(view);
    }

    /**
     * Get the CRS of the view passed as parameter.
     * 
     * @param view
     *            The view to get the CRS.
     * @return The CRS related to the view.
     * @throws IOException
     *             if could not find the view.
     */
    public CoordinateReferenceSystem getViewCRS(String view) throws IOException {
        try {
            return _terralibService.getViewCRS(view);
        } catch (TypeNotFoundException e) {
            throw new IOException("Coudl not find the requested view.", e);
        }
    }

    /**
     * Gets the type names from the terralib database.
     * 
     * @return all available type's names in the terralib database.
     * @throws IOException
     *             if the database is in an invalid state.
     */
    public String[] getTypeNames() throws IOException {
        try {
            return _terralibService.getTypeNames();
        } catch (org.geotools.data.terralib.exception.IllegalStateException e) {
            throw new IOException("Terralib database is in a invalid state", e);
        }
    }

    /**
     * Note: for filters other than INCLUDE and EXCLUDE this implementation
     * computes the bounds "manually" from the matching features.
     */
    protected ReferencedEnvelope getBounds(Query query) throws IOException {

        // EXCLUDE matches nothing, so an empty envelope in the schema's CRS is returned without
        // querying features.
        if (query.getFilter() == Filter.EXCLUDE) {
            return new ReferencedEnvelope(getSchema(query.getTypeName())
                    .getCoordinateReferenceSystem());
        }else if (query.getFilter() == Filter.INCLUDE) {
            // INCLUDE covers the whole type, so the stored bounding box of the type is used
            // instead of reading every feature.
            try {
                return _terralibService.getTypeBoundingBox(query.getTypeName());
            } catch (TypeNotFoundException e) {
                throw new IOException(e.getMessage(), e);
            } catch (MismatchedDimensionException e) {
                throw new IOException(e.getMessage(), e);
            } catch (org.geotools.data.terralib.exception.IllegalStateException e) {
                throw new IOException(e.getMessage(), e);
            }
        } else {

            // For any other filter, every matching feature is read and its bounds merged into an
            // envelope that starts empty. The cost grows with the number of matches, and no
            // matches yield an empty envelope.
            ReferencedEnvelope envelope = new ReferencedEnvelope(getSchema(
                    query.getTypeName()).getCoordinateReferenceSystem());

            FeatureCollection<SimpleFeatureType, SimpleFeature> features = getFeatureSource(
                    query.getTypeName()).getFeatures(query);
            FeatureIterator<SimpleFeature> it = features.features();

            try {
                while (it.hasNext()) {
                    SimpleFeature feature = it.next();
                    BoundingBox bounds = feature.getBounds();

                    // The JTS Envelope constructor takes x1, x2, y1, y2, hence min and max X before
                    // min and max Y.
                    Envelope env = new Envelope(bounds.getMinX(), bounds.getMaxX(),
                            bounds.getMinY(), bounds.getMaxY());
                    envelope.expandToInclude(env);
                }
            } finally {
                it.close();
            }
            return envelope;
        }

    }

    /**
     * Gets a set with the hints this DataStore supports
     * 
     * @see AbstractDataStore#getSupportedHints()
     */
    @Override
    protected Set<Hints.Key> getSupportedHints() {
        return this._supportedHints;
    }

    /**
     * Disposes and release any used resource on this DataStore
     * 
     * @see org.geotools.data.DataStore#dispose()
     */
    @Override
    public void dispose() {
        // Superclass resources are released first, then the Terralib service, then the metadata,
        // and finally the JDBC connection. A failure to close the connection is logged rather than
        // thrown, so dispose completes.
        super.dispose();

        if (_terralibService != null) {
            _terralibService.dispose();
        }
        if (_metadata != null) {
            _metadata.dispose();
        }
        try {
            this._con.close();
        } catch (SQLException e) {
            _logger.error("Unable to close jdbc datastore connection", e);
        }
    }

    /**
     * Sets the persistence handler.
     * 
     * Several of the operations of this datastore envolves modifications in the
     * related attribute table. If a custom action is to be used in order to
     * process these modifications a TerralibAttributePersistenceHandler
     * implementation should be set using this method.
     * 
     * @param persistenceHandler
     *            the persistence handler
     */
    public void setAttributePersistenceHandler(
            TerralibAttributePersistenceHandler persistenceHandler) {
        // Rejecting null keeps the handler always set, since schema creation, dropping and removal
        // call it without checking.
        if (persistenceHandler == null) {
            throw new NullArgumentException("persistenceHandler");
        }
        this._persistenceHandler = persistenceHandler;
    }

    /**
     * Gets the current persistence handler.
     * 
     * @return the persistence handler that has been set.
     */
    public TerralibAttributePersistenceHandler getAttributePersistenceHandler() {
        return this._persistenceHandler;
    }

    /**
     * Create an schema (a new layer) in the Terralib database according to the
     * FeatureType passed as parameter.
     * 
     * Rather than using the flexible geotools architecture that supports many
     * geometries per FeatureType, the Terralib data model only supports one
     * geometry per type(layer). The default geometry of the given feature type
     * would be the geometry to be added in the Terralib registration. The
     * default geometry must be the only geometry on the FeatureType, otherwise
     * an IOException will be thrown.
     * 
     * @param featureType
     *            the feature type to be inserted into the database.
     * @throws IOException
     */
    @Override
    public void createSchema(SimpleFeatureType featureType) throws IOException {

        this.validateSchema(featureType);
        // Send feature type to be saved into the Terralib database
        try {
            _terralibService.createType(featureType.getTypeName(),
                    featureType.getGeometryDescriptor(),
                    featureType.getCoordinateReferenceSystem());
        }catch (InvalidCrsWktException e) {
            throw new IOException("The feature type's Coordinate Reference System is not supported by Terralib Provider.", e);
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        // Creates the attribute table if necessary.
        // Using the persistence handler, the scheme is given a chance to override
        // table creation.
        Map<String, String> linkTables = null;
        // A persistence handler that claims CREATE_FEATURE_TYPE replaces the default
        // attribute-table creation. It must return the map of link table to link column that is
        // linked below.
        if (this._persistenceHandler
                .canProcess(featureType.getTypeName(),
                        TerralibAttributePersistenceHandlerTypeOperation.CREATE_FEATURE_TYPE)) {
            try {
                linkTables = this._persistenceHandler
                        .createFeatureTypeAttributes(featureType);
            } catch (IOException e) {
                // The layer has already been created at this point, so it is dropped again before
                // the original IOException is rethrown. This keeps a failed attribute step from
                // leaving a half-built type.
                try {
                    _terralibService.dropFeatureType(featureType.getTypeName(), true);
                } catch (TypeNotFoundException e1) {
                    // The type was just created, so there is no way this exception is thrown.
                }
                throw e;
            }

            // A handler may return an empty map but not null, since the map is iterated for
            // validation and linking.
            if (linkTables == null) {
                throw new IOException("Persistence handler shouldn't return null.");
            }
        } else {
            linkTables = new HashMap<String, String>();
            // validateSchema has already required exactly one geometry attribute, so a count above
            // 1 means there is at least one non-geometric attribute. A type with only its geometry
            // gets no attribute table and an empty link map.
            if (featureType.getAttributeCount() > 1) {
                try {
                    createAttributeTable(featureType, linkTables);
                } catch (IOException e) {
                    try {
                        _terralibService.dropFeatureType(featureType.getTypeName(), true);
                    } catch (TypeNotFoundException e1) {
                        // The type was just created, so there is no way this exception is thrown.
                    }
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        }

        // validate table names.
        validateLinkTable(featureType, linkTables);

        // Each entry maps an attribute table name to its link column name. All entries are linked
        // to the new layer.
        for (Map.Entry<String, String> linkTableEntry : linkTables.entrySet()) {
            // Link the attribute table (if any) to this new layer
            try {
                _terralibService.linkAttributeTable(
                        featureType.getTypeName(),
                        linkTableEntry.getKey(),
                        linkTableEntry.getValue());

            } catch (Exception e) {
                // A failed link rolls back everything created so far, including tables created by
                // a handler, before the error is reported.
                undoLayerAttributeCreation(featureType, linkTables);
                throw new IOException("Error linking the attribute table to the layer", e);
            }
        }
    }

    /**
     * Validates the names of the linked tables attributes names.
     *
     * @param featureType The feature type to modify the table.
     * @param linkTables The map of link tables and link columns being validated.
     * @throws IOException if one of the names are invalid.
     */
    protected void validateLinkTable(SimpleFeatureType featureType,
            Map<String, String> linkTables)
            throws IOException {
        for (Map.Entry<String, String> linkTableEntry : linkTables.entrySet()) {
            if (nameIsInvalid(linkTableEntry.getKey())) {
                undoLayerAttributeCreation(featureType, linkTables);
                throw new IOException("The link table name (" + linkTableEntry.getKey() + ") is invalid.");
            }
            if (nameIsInvalid(linkTableEntry.getValue())) {
                undoLayerAttributeCreation(featureType, linkTables);
                throw new IOException("The link column name (" + linkTableEntry.getValue() + ") is invalid.");
            }
        }
    }

    /**
     * Undoes the possible changes on the database that resulted from
     * schema creation. This is necessary, for example, when the schema table was
     * created successful, but the attribute table creation failed.
     *
     * @param featureType the current feature type for the operation.
     * @param linkTables the map of link tables to be undone.
     */
    protected void undoLayerAttributeCreation(SimpleFeatureType featureType,
            Map<String, String> linkTables) throws IOException {
        // When the handler created the attributes, it undoes them first and then the type is
        // dropped with the flag set to true. Otherwise only the single-argument drop is used.
        if (_persistenceHandler.canProcess(featureType.getTypeName(),
                TerralibAttributePersistenceHandlerTypeOperation.CREATE_FEATURE_TYPE)) {
            _persistenceHandler.undoCreateFeatureTypeAttributes(featureType, linkTables);
            try {
                _terralibService.dropFeatureType(featureType.getTypeName(), true);
            } catch (TypeNotFoundException ex) {
                throw new IOException(ex);
            }
        } else {
            try {
                _terralibService.dropFeatureType(featureType.getTypeName());
            } catch (TypeNotFoundException ex) {
                throw new IOException(ex);
            }
        }
    }

    protected void validateSchema(SimpleFeatureType featureType)
            throws IOException {

        if (featureType == null) {
            throw new NullArgumentException("featureType");
        }

        if (this.nameIsInvalid(featureType.getTypeName())) {
            throw new IOException("The feature type's name " + featureType.getTypeName()
                    + " is invalid.");
        }

        // The default geometry must exist and be a geometric type, because Terralib registers
        // exactly one geometry per layer and it is taken from here.
        GeometryDescriptor geometry = featureType.getGeometryDescriptor();

        if (geometry == null) {
            throw new IOException("The feature type must have a default Geometry");
        }
        final TypeAttributeMap geomType = TypeAttributeMap.fromBindingClass(geometry.getType().getBinding());
        if (!geomType.isGeometry()) {
            throw new IOException("The default geometry attribute is not a geometry.");
        }


        // Every geometric attribute is counted, including the default one, so exactly one is
        // allowed. A second geometry of any kind fails after the loop.
        int numOfGeometries = 0;
        List<AttributeDescriptor> attributes = featureType
                .getAttributeDescriptors();
        for (AttributeDescriptor desc : attributes) {
            final TypeAttributeMap type = TypeAttributeMap.fromBindingClass(desc
                    .getType().getBinding());
            // A null mapping means the binding class has no Terralib attribute type, so the schema
            // is rejected before anything is written.
            if (type == null) {
                throw new IOException("Attribute " + desc.getLocalName()
                        + " has a binding type ("
                        + desc.getType().getBinding()
                        + ") that is not supported by terralib.");
            }
            // LONG attributes are accepted but only warned about, because they are stored as INT.
            // Values outside the INT range are affected by this conversion.
            if (type == TypeAttributeMap.TA_LONG) {
                _logger.warn("Schema to create has an attribute " + desc.getLocalName() +
                        " with type=LONG. Terralib does not support, so we'll convert it to INT.");
            }
            if (type.isGeometry()) {
                numOfGeometries = numOfGeometries + 1;
            }
            // Reserved names are compared case-insensitively, so "OBJECT_ID" is rejected as well
            // as "object_id".
            if (isReservedName(desc.getLocalName())) {
                throw new IOException("One of the schema attributes is called " +
                        desc.getLocalName() +
                        ". That name is invalid because it's a reserved name at terralib.");
            }
            if (nameIsInvalid(desc.getLocalName())) {
                throw new IOException("The attribute name " + desc.getLocalName() +
                        " is invalid." );
            }
        }
        if (numOfGeometries != 1) {
            throw new IOException(
                    "The feature type can have only one geometry attribute, the default Geometry.");
        }

    }

    protected boolean isReservedName(String localName) {
		for (String s : RESERVED_NAMES) {
            if (s.equalsIgnoreCase(localName)) {
                return true;
            }
		}
		return false;
	}

    /**
     * Gets the name of the attribute table that matches the given schema.
     * @param featureType the feature type to get the attribute table name.
     * @return the attribute table name. This name may not be available. Use
     * it carefully.
     */
    protected String getAttributeTableName(SimpleFeatureType featureType) {
        // The table name is the type name with "_attr" appended, for example "roads" becomes
        // "roads_attr". The name is not checked for availability here.
        return featureType.getTypeName() + "_attr";
    }

    /**
     * Creates the attribute table that matches the given schema, holding its
     * non-geometric attributes plus a link column, and registers the table and
     * its link column in the linkTables map.
     *
     * @param featureType The feature type that matches the attribute table.
     * @param linkTables the map of link tables to be created.
     * @throws IOException If the attribute table could not be created.
     */
    protected void createAttributeTable(SimpleFeatureType featureType,
            Map<String, String> linkTables)  throws IOException {

        List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();

        // Remove the geometric-based attributes from attribute table
        for (AttributeDescriptor attrDesc : featureType.getAttributeDescriptors()) {
            if (!TypeAttributeMap.fromBindingClass(attrDesc.getType()
                    .getBinding()).isGeometry()) {
                attributes.add(attrDesc);
            }
        }

        String linkColumnName;

        /* Try to get a column name for linking. Use a default. If it
         * is already used by an attribute, a number is appended to it. */
        String defaultColumnName = DefaultTerralibService.getFEATURE_ID_COLUMN_NAME();
        // The link column name starts with the default name plus "0" and only the suffix grows: if
        // the non-geometric attributes already include D0 and D1 (compared case-insensitively),
        // the column becomes D2. Geometric attributes were filtered out above, so they never cause
        // a clash.
        linkColumnName = defaultColumnName + "0";
        int i = 0;
        while (columnExists(linkColumnName, attributes)) {
            i++;
            linkColumnName = defaultColumnName + i;
        }
        attributes.add(TerralibAttributeHelper.buildType(
                linkColumnName, TypeAttributeMap.TA_STRING, false, false, 255));

        try {

            _terralibService.createAttributeTable(
                    getAttributeTableName(featureType), attributes);

        } catch (Exception e) {
            // A failed attribute table leaves the new layer without its attributes, so the layer
            // is dropped before the error is wrapped and thrown.
            try {
                _terralibService.dropFeatureType(featureType.getTypeName(), true);
            } catch (TypeNotFoundException e1) {
                // The type was just created, so there is no way this exception is thrown.
            }
            throw new IOException("Error creating the attribute table: " + e.getMessage(), e);
        }

        // The table is registered for linking only after it was created successfully.
        linkTables.put(getAttributeTableName(featureType), linkColumnName);

    }

    private boolean columnExists(String linkColumnName,
            List<AttributeDescriptor> attributes) {
        for (AttributeDescriptor attrDesc : attributes) {
            if (attrDesc.getLocalName().equalsIgnoreCase(linkColumnName)) {
                return true;
            }
        }
        return false;
    }

    protected int getCount(Query query) throws IOException {

        if (query == null) {
            throw new NullArgumentException("query");
        }

        String typeName = query.getTypeName();

        // A null or empty type name is rejected before the illegal-word check, which would accept
        // an empty name.
        if (typeName == null || typeName.equals("")) {
            throw new IllegalArgumentException("The typename " + typeName
                    + " is invalid.");
        }

        if (nameIsInvalid(typeName)) {
            throw new IllegalArgumentException("The typename " + typeName
                    + " is invalid.");
        }

        // Just support for complete table counting. If specific query, we
        // return -1 in order to force FeatureCollection to manually
        // count objects.
        if (!query.getFilter().equals(Filter.INCLUDE)) {
            return -1;
        }
        try {
            return _terralibService.getGeometryCount(typeName);
        } catch (TypeNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Checks whether a given name has problems for insertion in Terralib.
     * This occurs if the name contains an illegal word (like DROP TABLE),
     * has dots (like .), exclamation mark (like !), or starts with a space.
     *
     * @param name the word to be checked.
     * @return true if the name has any problem for insertion, false otherwise.
     */
    protected boolean nameIsInvalid(String name) {
        // Names are upper-cased before matching, so every entry in ILLEGAL_WORDS must be upper
        // case. A lowercase "drop table" in a name is still caught.
        String upperName = name.toUpperCase();
        for (String illegalWord : ILLEGAL_WORDS) {
            if (upperName.contains(illegalWord)) {
                return true;
            }
        }
        // The length check keeps substring from throwing on an empty name. An empty name contains
        // no illegal word and no leading space, so it is reported as valid.
        if (upperName.length() > 0) {
            if (upperName.substring(0, 1).equals(" ")) {
                return true;
            }
        }
        return false;
    }

    public void dropSchema(String typeName) throws IOException {
        if (typeName == null) {
            throw new NullArgumentException("typeName");
        }

        if (_persistenceHandler.canProcess(typeName,
                TerralibAttributePersistenceHandlerTypeOperation.DROP_FEATURE_TYPE)) {
            // The schema is read before the type is dropped, because afterwards getSchema could no
            // longer find the type. The persistence handler then receives it to drop the attribute
            // data.
            FeatureType feature = getSchema(typeName);
            try {
                // When the handler manages attributes, the type is dropped with the flag set to
                // true and the handler removes its own attributes afterwards. Otherwise the
                // single-argument drop is used.
                _terralibService.dropFeatureType(typeName, true);
            } catch (TypeNotFoundException e) {
                throw new IOException(e);
            }
            _persistenceHandler.dropFeatureTypeAttributes(feature);
        } else {
            try {
                _terralibService.dropFeatureType(typeName);
            } catch (TypeNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    public void reloadMetadata() {
        _terralibService.reloadMetadata();
    }

    /**
     * A copy is returned so callers cannot change the list used for validation.
     */
    public static String[] getReservedNames() {
        String[] reservedNames = new String[RESERVED_NAMES.length];
        for (int i = 0; i < RESERVED_NAMES.length; i++) {
            reservedNames[i] = RESERVED_NAMES[i];
        }
        return reservedNames;
    }

    /**
     * A copy is returned so callers cannot change the list used by nameIsInvalid.
     */
    public static String[] getIllegalWords() {
        String[] illegalWords = new String[ILLEGAL_WORDS.length];
        for (int i = 0; i < ILLEGAL_WORDS.length; i++) {
            illegalWords[i] = ILLEGAL_WORDS[i];
        }
        return illegalWords;
    }

    public SimpleFeatureSource getFeatureSource(
            String typeName) throws IOException {
        if (typeName == null) {
            throw new NullArgumentException("typeName");
        }

        return new TerralibFeatureStore(this, _supportedHints,
                getSchema(typeName));
    }

    /**
     * Remove all features of the given type from the database.
     */
    public void removeAllFeatures(String typeName) throws IOException {
        try {
            if (_persistenceHandler.canProcess(typeName,
                    TerralibAttributePersistenceHandlerTypeOperation.REMOVE)) {
                // The boolean flag is true only when the persistence handler claims the REMOVE
                // operation. The handler's removeAll then runs after the service has removed the
                // features.
                _terralibService.removeAllFeatures(typeName, true);
                _persistenceHandler.removeAll(typeName);
            } else {
                _terralibService.removeAllFeatures(typeName, false);
            }
        } catch (org.geotools.data.terralib.exception.IllegalStateException e) {
            throw new IOException(e);
        } catch (TypeNotFoundException e) {
            throw new IOException(e);
        }
    }

   public TerralibLayerDataType getLayerType(String typeName) throws IOException {
        try {
            return _terralibService.getLayerType(typeName);
        } catch (org.geotools.data.terralib.exception.IllegalStateException e) {
            throw new IOException(e);
        } catch (TypeNotFoundException e) {
            throw new IOException(e);
        }
   }

   /**
    * @param typeName
    * @return list containing urls of files if the requested
    * type is COVERAGE or an empty list otherwise.
    * @throws IOException
    */
    public List<URL> getCoverageFilePath(String typeName) throws IOException {
        // Only COVERAGE layers have raster files. Every other layer type gets a new empty list
        // without asking the service.
        if (getLayerType(typeName) != TerralibLayerDataType.COVERAGE) {
            return new ArrayList<URL>(); // return empty list
        }
        try {
            return _terralibService
                    .getRasterFileURL(typeName);
        } catch (TypeNotFoundException e) {
            throw new IOException(e);
        } catch (org.geotools.data.terralib.exception.IllegalStateException e) {
            throw new IOException(e);
        } catch (IOException e) {
            throw new IOException(e);
        }
    }
}
