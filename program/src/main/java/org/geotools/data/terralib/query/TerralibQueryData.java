package org.geotools.data.terralib.query;

import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.FeatureTypeInfo;
import org.geotools.data.terralib.TerralibService;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.geotools.data.terralib.geometry.GeometryBuilder;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.geometry.TextGeometry;
import org.geotools.data.terralib.query.portal.Portal;
import org.geotools.data.terralib.swig.PersistenceTransferenceObject;
import org.geotools.data.terralib.swig.TerralibServiceNative;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;

/**
 * The QueryData implementation for this plugin. It uses the portals from TerraLibJava to retrieve
 * query data. All attribute conversion needed before returning data is made here.
 * 
 */
public class TerralibQueryData implements QueryData {
    private static enum WriteMode {
        UPDATE, INSERT
    }

    private static final Logger _logger = Logger.getLogger(TerralibQueryData.class);
    /**
     * Shared "not found" sentinel for the geometry, text and angle indexes.
     */
    private static final int NO_GEOMETRY_FIELD_FOUND = -1;

    /** Flag indicating if the current QueryData instance is going to update a feature or insert a new one */
    private WriteMode _currentWriteMode = WriteMode.UPDATE;

    /** Provides the means to interact with the TerraLib objects through the SWIG layer */
    private TerralibService _terralibService;

    /** The portal currently being used with this QueryData. */
    private Portal _portal;

    /** The attribute (field) descriptor list of the feature type being queried against. */
    private List<AttributeDescriptor> _attributeDescriptors;

    /** The feature type info obtained in runtime when reading from a TerraLib database */
    private FeatureTypeInfo _featureTypeInfo;

    /** The number of fields obtained for each row. */
    private int _numFields = 0;

    /** The current row fields values */
    private Object[] _currentFieldsValues = null;

    /** An in-memory buffer used as a temporary area to perform atomic write operations */
    // TODO: Avoid buffering the data by verifying first if the data is valid. Throw the
    // appropriate exception on bad data.
    private Object[] _writeBuffer = null;

    /** A cached index telling which attribute is the default geometry one */
    private int _geometryAttributeIndex = NO_GEOMETRY_FIELD_FOUND;

    /** A cached index of the textValue attribute */
    private int _textValueAttributeIndex = NO_GEOMETRY_FIELD_FOUND;

    /** A cached index of the angleValue attribute */
    private int _angleAttributeIndex = NO_GEOMETRY_FIELD_FOUND;

    /** Flag indicating that the underlying reader associated with this instance was already closed */
    private boolean _closed = false;

    /**
     * Creates a new QueryData instance using query data, i.e. field values obtained from a portal
     * stream as it comes from the TerraLib layer, then preparing them to be used by the client.
     * 
     * @param terralibService
     *        The service used to interact with the TerraLib layer.
     * @param portal
     *        The TerraLib portal being used to obtain query data from.
     * @param featureTypeInfo
     *        The feature type info.
     * @throws IOException
     *         If an IO error is detected.
     */
    protected TerralibQueryData(TerralibService terralibService, Portal portal,
                                FeatureTypeInfo featureTypeInfo) throws IOException {

        // All three arguments are required and are checked before any state is set.
        if (terralibService == null) {
            throw new NullArgumentException("terralibService");
        }
        if (portal == null) {
            throw new NullArgumentException("portal");
        }
        if (featureTypeInfo == null) {
            throw new NullArgumentException("featureTypeInfo");
        }

        // Preparing internal members of the class
        _terralibService = terralibService;
        _portal = portal;
        _attributeDescriptors = featureTypeInfo.getTypeAttributeList();
        _numFields = featureTypeInfo.getTypeAttributeList().size();
        // The first geometry descriptor becomes the default geometry index. For "textAttr__" and
        // "angleAttr__" a later match overwrites an earlier one. All three indexes keep the -1
        // sentinel when nothing matches.
        for (int i = 0; i < _numFields; i++) {
            if (_attributeDescriptors.get(i) instanceof GeometryDescriptor
                    && _geometryAttributeIndex == NO_GEOMETRY_FIELD_FOUND) {
                _geometryAttributeIndex = i;
            }
            if (_attributeDescriptors.get(i).getLocalName().equals("textAttr__")) {
                _textValueAttributeIndex = i;
            }
            if (_attributeDescriptors.get(i).getLocalName().equals("angleAttr__")) {
                _angleAttributeIndex = i;
            }
        }

        _featureTypeInfo = featureTypeInfo;
    }

    /**
     * Reads one row into a fresh array of attribute count plus one. Plain attributes are read
     * first. The geometry, text and angle slots are filled afterwards from the geometry fetch.
     */
    private void readRowValues() throws IOException {
        // Preparing
        _currentFieldsValues = new Object[_numFields + 1];
        // The slot one past the last attribute holds the feature id of the row. read() rejects
        // that index, and only getObjectId() and setObjectId() use it.
        _currentFieldsValues[_numFields] =
                _portal.getString(TerralibServiceNative.getFEATURE_ID_COMPLETE_ATTRIBUTE_NAME());

        // Filling the attributes
        for (int i = 0; i < _numFields; i++) {
            // If it is the geometric attribute, or the text or angle value field,
            // read it later on.
            if ((i != _geometryAttributeIndex) && (i != _textValueAttributeIndex)
                    && (i != _angleAttributeIndex)) {
                Object value = getAttributeValue(i);
                _currentFieldsValues[i] = value;
            }
        }

        // Filling the geometries
        if (_geometryAttributeIndex != NO_GEOMETRY_FIELD_FOUND) {
            _currentFieldsValues[_geometryAttributeIndex] = getGeometryValue();

            // Only text geometries supply the text and angle values, and only from the first
            // member of the multi-geometry.
            if (_currentFieldsValues[_geometryAttributeIndex] instanceof MultiTextGeometry) {
                MultiTextGeometry multiText =
                        (MultiTextGeometry) _currentFieldsValues[_geometryAttributeIndex];
                TextGeometry text = (TextGeometry) multiText.getGeometryN(0);
                _currentFieldsValues[_textValueAttributeIndex] = text.getText();
                _currentFieldsValues[_angleAttributeIndex] = text.getAngle();
            }
        }

    }

    @Override
    protected void finalize() throws Throwable {
        // Locks on the portal, the same lock close() uses, so finalization and closing do not run
        // on the portal at once.
        synchronized (_portal) {
            _portal.finalizePortal();
        }
        super.finalize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        synchronized (_portal) {
            // Closing twice is a no-op. The portal is closed only once.
            if (_closed) {
                return;
            }

            _portal.close();
            _closed = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAttributeCount() {
        // The count excludes the feature id slot.
        return _numFields;
    }

    public AttributeDescriptor getAttributeType(int index) throws ArrayIndexOutOfBoundsException {
        if (((index >= _numFields) || (index < 0))) {
            throw new ArrayIndexOutOfBoundsException("Field index should be between 0 and "
                    + _attributeDescriptors.size() + ". Index = " + index);
        } else {
            return _attributeDescriptors.get(index);
        }
    }

    public boolean hasNext() throws IOException {
        return _portal.hasNext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void next() throws IOException {
        // Values written but not flushed are dropped when moving to another row.
        _writeBuffer = null;
        if (hasNext()) {
            // Reading the current row fields
            readRowValues();
        } else {
            // Past the last row, next() hands out an empty row whose feature id is null. It
            // switches to INSERT mode, and nothing in this class ever switches back to UPDATE, so
            // every later flush on this instance inserts.
            _currentFieldsValues = new Object[_numFields + 1];
            _currentWriteMode = WriteMode.INSERT;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object read(int index) throws IOException, ArrayIndexOutOfBoundsException {
        if ((index >= _numFields) || (index < 0)) {
            throw new ArrayIndexOutOfBoundsException("Field index should be between 0 and "
                    + _attributeDescriptors.size() + ". Index = " + index);
        }
        return _currentFieldsValues[index];
    }

    private Object getGeometryValue() throws IOException {

        TypeAttributeMap typeMap =
                TypeAttributeMap.fromGeometryType(_featureTypeInfo.getDefaultGeometryType());
        // The fetch is chosen from the feature type's default geometry type, not from the
        // descriptor at the geometry index.
        switch (typeMap) {
        case TA_MULTILINE:
            return _portal.fetchLine();
        case TA_MULTIPOINT:
            return _portal.fetchPoint();
        case TA_MULTIPOLYGON:
            return _portal.fetchPolygon();
        case TA_MULITEXT:
            return _portal.fetchText();
        default:
            throw new IOException("Binding type not recognized : "
                    + _featureTypeInfo.getDefaultGeometryType().getBinding().getCanonicalName());
        }
    }

    private Object getAttributeValue(int index) throws IOException {

        AttributeDescriptor attribute = _attributeDescriptors.get(index);
        String attributeName = attribute.getLocalName();
        // Attributes are addressed as table.attribute, e.g. table T and attribute name give
        // "T.name".
        String attributeFullName =
                _featureTypeInfo.getAttributeTableName(attributeName) + "." + attributeName;

        TypeAttributeMap typeMap = TypeAttributeMap.fromAttributeType(attribute.getType());
        switch (typeMap) {
        case TA_INTEGER:
            return _portal.getInt(attributeFullName);
        case TA_STRING:
            return _portal.getString(attributeFullName);
        case TA_REAL:
            return _portal.getDouble(attributeFullName);
        case TA_DATE:
            String data = _portal.getDate(attributeFullName);
            if (data == null) {
                return null;
            }
            try {
                // A new formatter is built per call because SimpleDateFormat keeps mutable state
                // and is not thread-safe.
                return buildDateFormat().parse(data);
            } catch (ParseException e) {
                // The unparsable text goes into the message and the ParseException is kept as
                // cause.
                throw new IOException("Error parsing date field (" + data + ") to Java Date.", e);
            }
        default:
            throw new TerralibProviderRuntimeException(
                    "Error reading attribute value. Unsupported data type: " + typeMap);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException
     *         if the position is outside the current row's range.
     */
    @Override
    public void write(int position, Object attribute) throws IOException {
        if ((position < 0) || (position >= _numFields)) {
            throw new IllegalArgumentException("The position should be in the current row's range [0,"
                    + _numFields + ").");
        }
        // The write buffer is created on the first write after a row change or flush. A null entry
        // means "not written", so writing null leaves that field unchanged on flush.
        if (_writeBuffer == null) {
            assert (_currentFieldsValues != null && _currentFieldsValues.length == _numFields + 1);
            _writeBuffer = new Object[_numFields + 1];
        }

        // Updating the current row with the new value
        _writeBuffer[position] = attribute;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush(boolean writeOnlyGeometries) throws IOException {
        // With nothing written since the last flush or row change, no service call is made.
        if (_writeBuffer == null) {
            // Do nothing if there are no fields pending to be written
            return;
        }

        // Setting the values of the buffered attributes to the transferenceObject
        Object attributeToWrite = null;
        int attributeIndex = 0;
        PersistenceTransferenceObject transferenceObject = new PersistenceTransferenceObject();
        for (AttributeDescriptor attrDesc : _attributeDescriptors) {
            // Retrieving the value to be written
            attributeToWrite = _writeBuffer[attributeIndex];
            // Only written attributes go into the transference object. The feature id slot is
            // never set by write(), because positions stop below the attribute count.
            if (attributeToWrite != null) {
                // Writing to the transference object using the data type of attrDesc
                setTransferenceValue(attrDesc, attributeToWrite, transferenceObject);
            }

            // Incrementing attribute index
            attributeIndex++;
        }

        // Storing the updated transference object
        String typeName = _featureTypeInfo.getTypeName();
        // Any failure from the service, including non-IOException throwables, is logged and
        // rethrown as IOException. The write buffer and the current row are then left as they
        // were, so read() still returns the old values.
        try {
            if (_currentWriteMode == WriteMode.UPDATE) {
                // Add current unique Feature Id to the transference object
                addCurrentFeatureId(transferenceObject);
                _terralibService.update(typeName, transferenceObject, writeOnlyGeometries);
            } else {
                // If a unique Feature Id is to be set to an inserted feature
                if (this.getObjectId() != null) {
                    addCurrentFeatureId(transferenceObject);
                }

                String newFeatureId =
                        _terralibService.insert(typeName, transferenceObject, writeOnlyGeometries);
                this.setObjectId(newFeatureId);
            }
        } catch (Throwable t) {
            _logger.error("Attribute " + _currentWriteMode + " failed.", t);
            throw new IOException("Attribute " + _currentWriteMode + " failed.", t);
        }

        // No exception threw until here. Update _currentFieldValues from _writeBuffer
        updateReadBufferFromWriteBuffer();

        // Flushing the buffer
        _writeBuffer = null;
    }

    private void addCurrentFeatureId(PersistenceTransferenceObject transferenceObject) {
        String featureIdCompleteAttributeName =
                TerralibServiceNative.getFEATURE_ID_COMPLETE_ATTRIBUTE_NAME();
        transferenceObject.setStringAttribute(featureIdCompleteAttributeName, this.getObjectId());
    }

    private void updateReadBufferFromWriteBuffer() {
        Object updatedAttribute = null;
        // This runs over attribute count plus one entries. The id slot is always null in the write
        // buffer, so the id set by flush stays.
        for (int attributeIndex = 0; attributeIndex < _writeBuffer.length; attributeIndex++) {
            updatedAttribute = _writeBuffer[attributeIndex];
            if (updatedAttribute != null) {
                _currentFieldsValues[attributeIndex] = updatedAttribute;
            }
        }
    }

    /**
     * Builds and returns an object capable to format and parse Date objects acording to TerraLib
     * required standard, i.e. {@code yyyy-MM-dd HH:mm:ss}.
     */
    private SimpleDateFormat buildDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Sets the value of the specified field (attribute or geometry) to the transference object
     * using the correct TerraLib attribute type.
     * 
     * @param attributeDescription
     *        An object providing the attribute (or feature field) name and type (Java class).
     * @param attributeValue
     *        Current attribute value.
     * @param transferenceObject
     *        The transference object where to put the attribute value.
     * 
     * @throws IllegalArgumentException
     *         if the attribute type is not supported.
     */
    private void setTransferenceValue(AttributeDescriptor attributeDescription,
                                      Object attributeValue,
                                      PersistenceTransferenceObject transferenceObject) {
        // Preparing attribute meta data
        Class<?> bindingClass = attributeDescription.getType().getBinding();
        String attributeName = attributeDescription.getLocalName();
        String attributeTableName = _featureTypeInfo.getAttributeTableName(attributeName);
        // The attribute name with the table set, e.g. EC_POI_TABLE.name
        String completeAttributeName = attributeTableName + "." + attributeName;

        // Attributes of the text attribute table are not sent on their own here. Their values
        // reach TerraLib through the text geometry instead.
        if ("TE_TEXT_ATTRIBUTE_TABLE".equals(attributeTableName)) {
            // TODO: Allow text attributes to be updated/inserted
            // The textValue field must not be updated here.
            return;
        }

        MultiLineString lineGeometries;
        MultiPoint pointGeometries;
        MultiPolygon polygonGeometries;
        MultiTextGeometry textGeometries;
        Integer integerAttribute;
        Double doubleAttribute;
        String stringAttribute;
        Date dateAttribute;
        TypeAttributeMap typeMap = TypeAttributeMap.fromAttributeType(attributeDescription.getType());
        switch (typeMap) {

        case TA_MULTILINE:
            // A single geometry is wrapped into a multi-geometry of one. Any other value is cast,
            // and a value of another type fails with ClassCastException.
            if (attributeValue instanceof LineString) {
                // Converting the single geometry to an array (as the binary format expects)
                lineGeometries =
                        GeometryBuilder.buildMultiLineString((LineString) attributeValue);
            } else {
                lineGeometries = (MultiLineString) attributeValue;
            }
            transferenceObject.setLineGeometries(lineGeometries);
            break;
        case TA_MULTIPOINT:
            if (attributeValue instanceof Point) {
                // Converting the single geometry to an array (as the binary format expects)
                pointGeometries = GeometryBuilder.buildMultiPoint((Point) attributeValue);
            } else {
                pointGeometries = (MultiPoint) attributeValue;
            }
            transferenceObject.setPointGeometries(pointGeometries);
            break;
        case TA_MULTIPOLYGON:
            if (attributeValue instanceof Polygon) {
                // Converting the single geometry to an array (as the binary format expects)
                polygonGeometries =
                        GeometryBuilder.buildMultiPolygon((Polygon) attributeValue);
            } else {
                polygonGeometries = (MultiPolygon) attributeValue;
            }
            transferenceObject.setPolygonGeometries(polygonGeometries);
            break;
        case TA_MULITEXT:
            // The text and angle written since the last flush, or else the current row's.
            String text = (String) (_writeBuffer[_textValueAttributeIndex] != null
                    ? _writeBuffer[_textValueAttributeIndex] : _currentFieldsValues[_textValueAttributeIndex]);
            Double angle = (Double) (_writeBuffer[_angleAttributeIndex] != null
                    ? _writeBuffer[_angleAttributeIndex] : _currentFieldsValues[_angleAttributeIndex]);
            if (attributeValue instanceof TextGeometry) {
                TextGeometry textGeometry = (TextGeometry) attributeValue;
                // The geometry passed in is changed in place. It takes the text and angle above.
                textGeometry.setText(text);
                textGeometry.setAngle(angle);
                textGeometries =
                        new MultiTextGeometry(new TextGeometry[] { (TextGeometry) attributeValue },
                                ((TextGeometry) attributeValue).getFactory());
            } else {
                textGeometries = (MultiTextGeometry) attributeValue;
                // Every member of the multi-geometry receives the same text and angle.
                for (int i = 0; i < textGeometries.getNumGeometries(); i++) {
                    // Update the text attribute value
                    TextGeometry currentTextGeometry =
                            (TextGeometry) textGeometries.getGeometryN(i);
                    currentTextGeometry.setText(text);
                    currentTextGeometry.setAngle(angle);
                }
            }
            transferenceObject.setTextGeometries(textGeometries);
            break;
        case TA_INTEGER:
            // A Long is narrowed with intValue(), so values outside the int range wrap, e.g.
            // 2147483648L becomes -2147483648.
            if (attributeValue instanceof Long) {
                integerAttribute = ((Long) attributeValue).intValue();
            } else {
                integerAttribute = (Integer) attributeValue;
            }
            transferenceObject.setIntegerAttribute(completeAttributeName, integerAttribute);
            break;
        case TA_STRING:
            stringAttribute = (String) attributeValue;
            transferenceObject.setStringAttribute(completeAttributeName, stringAttribute);
            break;
        case TA_REAL:
            doubleAttribute = (Double) attributeValue;
            transferenceObject.setDoubleAttribute(completeAttributeName, doubleAttribute);
            break;
        case TA_DATE:
            dateAttribute = (Date) attributeValue;
            SimpleDateFormat format = buildDateFormat();
            transferenceObject.setDateAttribute(completeAttributeName, format.format(dateAttribute));
            break;
        default:
            // Reached for types TypeAttributeMap maps to no case above. The error is logged before
            // throwing.
            String message =
                    "Unrecognized attribute class: \"" + bindingClass.getName() + "\".";
            _logger.error("Failed to set the transference attribute. Reason: " + message);
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public boolean isClosed() {
        // This asks the portal, not the _closed flag, so a portal closed elsewhere also reports
        // closed.
        return _portal.isClosed();
    }
  
    @Override
    public String getObjectId(){
    	// Returns null on the empty row created past the end until an id is set or an insert
    	// succeeds.
    	return (String)_currentFieldsValues[_numFields];
    }
    
    @Override
    public void setObjectId( String objectId ) {
    	_currentFieldsValues[_numFields] = objectId;
    }  
}
