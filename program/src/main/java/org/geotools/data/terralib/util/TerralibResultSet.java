/*
 * Wraps a JDBC ResultSet and passes nearly every call through to it. It adds a per-row value cache
 * for the label-based getString, getInt, getLong, getDouble, getDate and getTimestamp. Those
 * getters first cut any table prefix off the label, then look up the bare name in the shared map,
 * and ask the wrapped set only on a miss or when the entry holds another type. Cursor moves empty
 * the map before moving; label updates of the matching kinds, plus updateNull and updateObject,
 * remove one entry before forwarding. The wrapper keeps its own closed flag, which only its close
 * method sets.
 */
package org.geotools.data.terralib.util;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.geotools.data.terralib.exception.NullArgumentException;

/**
 * Most methods pass their arguments unchanged to the method of the same name on the wrapped set.
 * The ones that differ strip a table prefix from the label, read or change the value cache, or
 * keep the closed flag.
 */
public class TerralibResultSet implements java.sql.ResultSet {
  /**
   * The wrapped result set that does all real reading, moving and updating. It is set once in the
   * constructor and is never null, because the constructor rejects null.
   */
  private java.sql.ResultSet _target;
  /**
   * Per-row cache of values read by label, keyed by the label after its table prefix is stripped.
   * The cursor moves clear it, and an update by label drops that label's entry. The key ignores
   * the type: a getter that finds an entry of another type reads the target again and stores its
   * own. Labels such as "a.id" and "b.id" share the key "id" and so share one entry.
   */
  private Map<String,Object> _valueCache;
  /**
   * Closing the target by any route other than this wrapper's close leaves this flag false.
   */
  private boolean _isClosed;
  
  /**
   * A null target fails at once with NullArgumentException, so no later method needs a null check.
   * The cache starts empty, since no row has been read yet.
   */
  public TerralibResultSet(java.sql.ResultSet target){
    if (target == null) throw new NullArgumentException("target");
    _target = target;
    _valueCache = new HashMap<>();
    _isClosed = false;
	}
  
  /**
   * Gives the bare column name used both as the cache key and as the label that the cached getters
   * send to the target. It cuts at the first dot only: "t.name" gives "name", "s.t.name" gives
   * "t.name", and "name" comes back unchanged. A null label raises NullArgumentException before
   * any call reaches the target.
   */
  private String getFieldNameWithoutTable(String columnLabel){
    if (columnLabel == null) throw new NullArgumentException("columnLabel");
    if (columnLabel.contains(".")){
      //This means the field name comes with table name
      //then is necessary remove table name
      return columnLabel.substring(columnLabel.indexOf(".")+1);
    }
    return columnLabel;
  }
	
	@Override
	public boolean absolute(int row) throws SQLException {
		// The cache is cleared before the move, so if the target throws, the cache is already
		// empty and the next label read goes to the target.
		_valueCache.clear();
		return _target.absolute(row);
	}

	@Override
	public void afterLast() throws SQLException {
		_valueCache.clear();
		_target.afterLast();
	}

	@Override
	public void beforeFirst() throws SQLException {
		_valueCache.clear();
		_target.beforeFirst();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		// Leaves the cache as it is. Label updates that touch the cache have already removed their
		// entries, so the next cached read of those columns goes to the target.
		_target.cancelRowUpdates();
	}

	@Override
	public void clearWarnings() throws SQLException {
		_target.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
	  // The flag is set before the target is closed, so it reads true even if the target's close
	  // throws. The cache is not cleared here.
	  _isClosed = true;
		_target.close();
	}

	@Override
	public void deleteRow() throws SQLException {
		_target.deleteRow();
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Passes the label as given, without stripping the table prefix, so the target looks up
		// "t.name" exactly as written.
		return _target.findColumn(columnLabel);
	}

	@Override
	public boolean first() throws SQLException {
		_valueCache.clear();
		return _target.first();
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		// Getters by index never use the cache. A column read by index always comes from the
		// target, and any entry cached under its label is neither read nor changed.
		return _target.getArray(columnIndex);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		// Label getters outside the cached set forward the label unchanged, so, unlike getString,
		// the target receives any table prefix.
		return _target.getArray(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return _target.getAsciiStream(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return _target.getAsciiStream(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		return _target.getBigDecimal(columnIndex, scale);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return _target.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale)
			throws SQLException {
		return _target.getBigDecimal(columnLabel, scale);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return _target.getBigDecimal(columnLabel);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return _target.getBinaryStream(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return _target.getBinaryStream(columnLabel);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return _target.getBlob(columnIndex);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return _target.getBlob(columnLabel);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return _target.getBoolean(columnIndex);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return _target.getBoolean(columnLabel);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return _target.getByte(columnIndex);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return _target.getByte(columnLabel);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return _target.getBytes(columnIndex);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return _target.getBytes(columnLabel);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return _target.getCharacterStream(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return _target.getCharacterStream(columnLabel);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return _target.getClob(columnIndex);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return _target.getClob(columnLabel);
	}

	@Override
	public int getConcurrency() throws SQLException {
		return _target.getConcurrency();
	}

	@Override
	public String getCursorName() throws SQLException {
		return _target.getCursorName();
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return _target.getDate(columnIndex, cal);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return _target.getDate(columnIndex);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
	  // Strips the prefix like the cached getters, but reads the target on every call and neither
	  // reads nor writes the entry that getDate(String) keeps for this label.
	  columnLabel = getFieldNameWithoutTable(columnLabel);
		return _target.getDate(columnLabel, cal);
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
	  columnLabel = getFieldNameWithoutTable(columnLabel);
	  // Reads the target when the label has no entry, or when its entry holds a non-null value of
	  // another type. An entry holding null counts as a hit, so a SQL NULL date is fetched once
	  // per row. Example: getString("d") caches a String, then getDate("d") finds a String, reads
	  // the target and replaces the entry with the Date.
	  if (!_valueCache.containsKey(columnLabel) || !(_valueCache.get(columnLabel) == null || _valueCache.get(columnLabel) instanceof Date)){
	    _valueCache.put(columnLabel, _target.getDate(columnLabel));	    
	  }
		// The entry is null or a Date at this point, so the cast always succeeds.
		return (Date)_valueCache.get(columnLabel);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return _target.getDouble(columnIndex);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
	  columnLabel = getFieldNameWithoutTable(columnLabel);
		// Unlike getDate, this test has no containsKey check. An absent key yields null, which is
		// not a Double, so the first read per row goes to the target. The primitive result is
		// boxed on put, so the entry is never null and the second read is a hit.
		if (!(_valueCache.get(columnLabel) instanceof Double)){
	    _valueCache.put(columnLabel, _target.getDouble(columnLabel));
		}
	  // The entry is a Double at this point, so the cast and unboxing always succeed.
	  return (Double)_valueCache.get(columnLabel);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return _target.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException {
		return _target.getFetchSize();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return _target.getFloat(columnIndex);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return _target.getFloat(columnLabel);
	}

	@Override
	public int getHoldability() throws SQLException {
		return _target.getHoldability();
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return _target.getInt(columnIndex);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
	  columnLabel = getFieldNameWithoutTable(columnLabel);
		// A SQL NULL comes back from the target as 0 and is cached as Integer 0, so later calls on
		// the same row return 0 without asking the target.
		if (!(_valueCache.get(columnLabel) instanceof Integer)){
	    _valueCache.put(columnLabel, _target.getInt(columnLabel));
		}
	  return (Integer)_valueCache.get(columnLabel);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return _target.getLong(columnIndex);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
	  columnLabel = getFieldNameWithoutTable(columnLabel);
		// Same pattern as getInt. An Integer that getInt cached for this bare name is not a Long,
		// so it is read again and replaced, and alternating the two getters swaps the entry's type
		// each time.
		if (!(_valueCache.get(columnLabel) instanceof Long)){
	    _valueCache.put(columnLabel, _target.getLong(columnLabel));
		}
	  return (Long)_valueCache.get(columnLabel);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return _target.getMetaData();
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return _target.getNCharacterStream(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return _target.getNCharacterStream(columnLabel);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return _target.getNClob(columnIndex);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return _target.getNClob(columnLabel);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return _target.getNString(columnIndex);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return _target.getNString(columnLabel);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map)
			throws SQLException {
		return _target.getObject(columnIndex, map);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return _target.getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map)
			throws SQLException {
		return _target.getObject(columnLabel, map);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		// Neither stripped nor cached, so every getObject read by label reaches the target with
		// the label as written.
		return _target.getObject(columnLabel);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return _target.getRef(columnIndex);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return _target.getRef(columnLabel);
	}

	@Override
	public int getRow() throws SQLException {
		return _target.getRow();
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return _target.getRowId(columnIndex);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return _target.getRowId(columnLabel);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return _target.getShort(columnIndex);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return _target.getShort(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return _target.getSQLXML(columnIndex);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return _target.getSQLXML(columnLabel);
	}

	@Override
	public Statement getStatement() throws SQLException {
		return _target.getStatement();
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return _target.getString(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
	  columnLabel = getFieldNameWithoutTable(columnLabel);
	  // A null String from the target is cached as well and returned as null until the cursor
	  // moves.
	  if (!_valueCache.containsKey(columnLabel) || !(_valueCache.get(columnLabel) == null || _valueCache.get(columnLabel) instanceof String)){
      // The stripped label is what the target receives, so getString("t.name") and
      // getString("name") both send "name".
      _valueCache.put(columnLabel, _target.getString(columnLabel));
		}
	  return (String)_valueCache.get(columnLabel);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return _target.getTime(columnIndex, cal);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return _target.getTime(columnIndex);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return _target.getTime(columnLabel, cal);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		// Not in the cached set, so the label reaches the target with any table prefix, unlike
		// getTimestamp.
		return _target.getTime(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		return _target.getTimestamp(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return _target.getTimestamp(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal)
			throws SQLException {
		return _target.getTimestamp(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
	  columnLabel = getFieldNameWithoutTable(columnLabel);
	  // Same test as getDate: a cached null is a hit, and an entry that another getter left under
	  // the same bare name is replaced.
	  if (!_valueCache.containsKey(columnLabel) || !(_valueCache.get(columnLabel) == null || _valueCache.get(columnLabel) instanceof Timestamp)){
      _valueCache.put(columnLabel, _target.getTimestamp(columnLabel));
		}
	  return (Timestamp)_valueCache.get(columnLabel);
	}

	@Override
	public int getType() throws SQLException {
		return _target.getType();
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return _target.getUnicodeStream(columnIndex);
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return _target.getUnicodeStream(columnLabel);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return _target.getURL(columnIndex);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return _target.getURL(columnLabel);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return _target.getWarnings();
	}

	@Override
	public void insertRow() throws SQLException {
		_target.insertRow();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return _target.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return _target.isBeforeFirst();
	}

	@Override
	public boolean isClosed() throws SQLException {
	  // Answers from the local flag; no call reaches the target.
	  return _isClosed;
	}

	@Override
	public boolean isFirst() throws SQLException {
		return _target.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return _target.isLast();
	}

	@Override
	public boolean isWrapperFor(Class<?> wrapperInterface) throws SQLException {
		return _target.isWrapperFor(wrapperInterface);
	}

	@Override
	public boolean last() throws SQLException {
		_valueCache.clear();
		return _target.last();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		// Neither this nor moveToInsertRow touches the cache, so an entry read on the current row
		// stays in place across the trip to the insert row and back.
		_target.moveToCurrentRow();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		_target.moveToInsertRow();
	}

	@Override
	public boolean next() throws SQLException {
	  // Cleared on every call, including the one that returns false past the last row.
	  _valueCache.clear();
		return _target.next();
	}

	@Override
	public boolean previous() throws SQLException {
		_valueCache.clear();
		return _target.previous();
	}

	@Override
	public void refreshRow() throws SQLException {
		// Leaves the cache untouched, so cached label reads keep the values they held before the
		// refresh until the cursor moves.
		_target.refreshRow();
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		// Cleared even for relative(0), which stays on the same row, so the next label read goes
		// to the target again.
		_valueCache.clear();
		return _target.relative(rows);
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return _target.rowDeleted();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return _target.rowInserted();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return _target.rowUpdated();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		_target.setFetchDirection(direction);
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		_target.setFetchSize(rows);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The request goes to the target, so the target is unwrapped rather than this wrapper.
		// isWrapperFor likewise asks only the target.
		return _target.unwrap(iface);
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		// Updates by index do not touch the cache, so an entry cached under this column's label
		// stays until the cursor moves.
		_target.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		_target.updateArray(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		_target.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		_target.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		_target.updateAsciiStream(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		_target.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		_target.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		_target.updateAsciiStream(columnLabel, x);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		_target.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x)
			throws SQLException {
		_target.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		_target.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		_target.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		_target.updateBinaryStream(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		_target.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		_target.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		_target.updateBinaryStream(columnLabel, x);
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		_target.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		_target.updateBlob(columnIndex, inputStream, length);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		_target.updateBlob(columnIndex, inputStream);
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		_target.updateBlob(columnLabel, x);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		_target.updateBlob(columnLabel, inputStream, length);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		_target.updateBlob(columnLabel, inputStream);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		_target.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x)
			throws SQLException {
		_target.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		_target.updateByte(columnIndex, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		_target.updateByte(columnLabel, x);
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		_target.updateBytes(columnIndex, x);
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		_target.updateBytes(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		_target.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		_target.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		_target.updateCharacterStream(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			int length) throws SQLException {
		_target.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		_target.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		_target.updateCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		_target.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		_target.updateClob(columnIndex, reader, length);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		_target.updateClob(columnIndex, reader);
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		_target.updateClob(columnLabel, x);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		_target.updateClob(columnLabel, reader, length);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		_target.updateClob(columnLabel, reader);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		_target.updateDate(columnIndex, x);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		// The entry is removed under the bare name, while the target receives the label as given:
		// updateDate("t.d", x) drops entry "d" and sends "t.d". Because removal comes first, the
		// entry is gone even if the target throws.
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateDate(columnLabel, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		_target.updateDouble(columnIndex, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateDouble(columnLabel, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		_target.updateFloat(columnIndex, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		// Float updates leave the cache alone, and getFloat does not use it either.
		_target.updateFloat(columnLabel, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		_target.updateInt(columnIndex, x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateInt(columnLabel, x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		_target.updateLong(columnIndex, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateLong(columnLabel, x);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		_target.updateNCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		_target.updateNCharacterStream(columnIndex, x);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		_target.updateNCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		_target.updateNCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateNClob(int columnIndex, NClob clob) throws SQLException {
		_target.updateNClob(columnIndex, clob);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		_target.updateNClob(columnIndex, reader, length);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader)
			throws SQLException {
		_target.updateNClob(columnIndex, reader);
	}

	@Override
	public void updateNClob(String columnLabel, NClob clob) throws SQLException {
		_target.updateNClob(columnLabel, clob);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		_target.updateNClob(columnLabel, reader, length);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		_target.updateNClob(columnLabel, reader);
	}

	@Override
	public void updateNString(int columnIndex, String string)
			throws SQLException {
		_target.updateNString(columnIndex, string);
	}

	@Override
	public void updateNString(String columnLabel, String string)
			throws SQLException {
		_target.updateNString(columnLabel, string);
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		_target.updateNull(columnIndex);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		// Drops the entry whatever type it held, so the next cached getter of any type reads the
		// target again.
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateNull(columnLabel);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength)
			throws SQLException {
		_target.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		_target.updateObject(columnIndex, x);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength)
			throws SQLException {
		// The entry is removed because an object update can change a column that any of the cached
		// getters reads. The two-argument form does the same.
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateObject(columnLabel, x);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		_target.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		_target.updateRef(columnLabel, x);
	}

	@Override
	public void updateRow() throws SQLException {
		_target.updateRow();
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		_target.updateRowId(columnIndex, x);
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		_target.updateRowId(columnLabel, x);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		_target.updateShort(columnIndex, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		// getShort is not cached, so short updates have no cache step.
		_target.updateShort(columnLabel, x);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
			throws SQLException {
		_target.updateSQLXML(columnIndex, xmlObject);
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
			throws SQLException {
		_target.updateSQLXML(columnLabel, xmlObject);
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		_target.updateString(columnIndex, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateString(columnLabel, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		_target.updateTime(columnIndex, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		// Unlike updateTimestamp, this leaves any entry under the bare name in place.
		_target.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		_target.updateTimestamp(columnIndex, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x)
			throws SQLException {
		_valueCache.remove(getFieldNameWithoutTable(columnLabel));
		_target.updateTimestamp(columnLabel, x);
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reports on the last call that reached the target. A cached getter that answers from the
		// map makes no such call, so after a hit this reflects an earlier read.
		return _target.wasNull();
	}


	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return _target.getObject(columnIndex, type);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// Like getObject(String), this passes the label with any table prefix and bypasses the
		// cache.
		return _target.getObject(columnLabel, type);
	}
}
