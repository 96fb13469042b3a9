/*
 * Lets DataStoreFinder open a TerraLib store. It advertises the connection parameters, accepts a
 * parameter map when DBConnectionParamUtils.checkParams does, and builds each TerralibDataStore
 * with a fresh DBConnectionFactory. createNewDataStore opens the same way as createDataStore.
 */
package org.geotools.data.terralib;

import java.awt.RenderingHints;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFactorySpi;
import org.geotools.data.terralib.connection.DBConnectionFactory;
import org.geotools.data.terralib.connection.DBConnectionParamUtils;

/**
 * Opens a TerralibDataStore for DataStoreFinder, on an Access file or a SQL Server database.
 */
public class TerralibDataStoreFactory implements DataStoreFactorySpi
{
	@Override
	public String getDisplayName()
	{
		return "TerraLib";
	}

	@Override
	public String getDescription()
	{
		return "TerraLib database (Access or SQL Server)";
	}

	@Override
	public Param[] getParametersInfo()
	{
		return new Param[] {DBConnectionParamUtils.DBTYPE, DBConnectionParamUtils.DBDRIVER,
				DBConnectionParamUtils.DBPATH, DBConnectionParamUtils.HOST, DBConnectionParamUtils.PORT,
				DBConnectionParamUtils.DBNAME, DBConnectionParamUtils.USER, DBConnectionParamUtils.PASSWD};
	}

	/**
	 * False for a map that DBConnectionParamUtils.checkParams refuses.
	 */
	@Override
	public boolean canProcess(Map<String, Serializable> params)
	{
		try
		{
			// Only IllegalArgumentException counts as refusal. Any other exception from the check
			// propagates to the caller.
			DBConnectionParamUtils.checkParams(params);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	@Override
	public DataStore createDataStore(Map<String, Serializable> params) throws IOException
	{
		// Initializing DBConnectionFactory loads the native provider library, so the library is
		// first needed here, not in isAvailable.
		return new TerralibDataStore(new DBConnectionFactory(), params);
	}

	@Override
	public DataStore createNewDataStore(Map<String, Serializable> params) throws IOException
	{
		// Opens the store exactly as createDataStore does.
		return createDataStore(params);
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public Map<RenderingHints.Key, ?> getImplementationHints()
	{
		return Collections.emptyMap();
	}
}
