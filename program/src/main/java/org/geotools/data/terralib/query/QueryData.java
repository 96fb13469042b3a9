package org.geotools.data.terralib.query;

import java.io.IOException;

import org.geotools.data.AttributeReader;
import org.geotools.data.AttributeWriter;

public interface QueryData
		extends AttributeReader, AttributeWriter {

	/**
	 * flushes changes and refreshes cache. 
	 * */
	void flush(boolean refresh) throws IOException;
	
	/**
	 * returns true if the stream is closed for input and output
	 */
	boolean isClosed();

	/**
	 * Object id of the current row; several geometry rows can share one object id.
	 */
	String getObjectId();

	void setObjectId(String objectId);

}
