package org.geotools.data.terralib.connection;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataAccessFactory;
import org.geotools.util.SimpleInternationalString;

/**
 * Helper class to build a proper connection parameters map.
 */
public class DBConnectionParamUtils
{
	/**
	 * Driver names matched against the "dbdriver" entry. Access is also that parameter's default
	 * value.
	 */
	public static final String DATABASE_DRIVER_ACCESS = "Access";
	public static final String DATABASE_DRIVER_SQL_SERVER = "SQLServer";

	public static final String TERRALIB_DATABASE_TYPE = "terralib";


	/**
	 * Required key. checkParams accepts it only if it equals "terralib", ignoring case.
	 */
	public static final DataAccessFactory.Param DBTYPE = new DataAccessFactory.Param("dbtype",
			String.class, "must be 'terralib'", true,
		    TERRALIB_DATABASE_TYPE);

	public static final DataAccessFactory.Param DBDRIVER = new DataAccessFactory.Param("dbdriver",
						String.class, "database driver to use (" + DATABASE_DRIVER_ACCESS + " or " + DATABASE_DRIVER_SQL_SERVER + ")",
						true, DATABASE_DRIVER_ACCESS);

	/**
	 * Access file path.
	 */
	public static final DataAccessFactory.Param DBPATH = new DataAccessFactory.Param("dbpath",
			String.class, "terralib access database path", false);
	/**
	 * Database server.
	 */
	public static final DataAccessFactory.Param HOST = new DataAccessFactory.Param("host",
			String.class, "terralib host machine", false, "localhost");
	/**
	 * User
	 */
	public static final DataAccessFactory.Param USER = new DataAccessFactory.Param("user",
			String.class, "user name to login as", false, "admin");
	
	/**
	 * Password to be used to connect to the database.
	 */
	public static final DataAccessFactory.Param PASSWD = new DataAccessFactory.Param("passwd",
			String.class,
			new SimpleInternationalString("password used to login"),
			false, null, Collections.singletonMap("isPassword", Boolean.TRUE));
	
	/**
	 * Database name.
	 */
	public static final DataAccessFactory.Param DBNAME = new DataAccessFactory.Param("dbname",
			String.class, "database name", false);

	/**
	 * Port number for the connection.
	 */
	public static final DataAccessFactory.Param PORT = new DataAccessFactory.Param("port", Integer.class,
			"terralib connection port (default is 5432)", false, 5432);

	/**
	 * Used to know there's not a port number present.
	 */
	public static final Integer DEFAULT_PORT_NUMBER = -1;
	
	/**
	 * Types of databases currently implemented.
	 */
	private static final List<String> _validDatabaseTypes = Collections
			.unmodifiableList(Arrays.asList(DATABASE_DRIVER_ACCESS, DATABASE_DRIVER_SQL_SERVER));
	
	/**
	 * Creates a parameter map with the specified one.
	 * @param path The path of the access database. Can't be null or empty.
	 * @return The new map.
	 */
	public static Map<String, ? extends Serializable> createAccessParametersMap(String path)
	{
		// Builds and validates an Access map. Throws IllegalArgumentException if the path is null,
		// empty, not an existing file, or has no ".mdb" extension.
		Map<String, Serializable> parameterMap = new HashMap<String, Serializable>();
		
		parameterMap.put(DBDRIVER.key, DATABASE_DRIVER_ACCESS);
		parameterMap.put(DBPATH.key, path);
		parameterMap.put(DBTYPE.key, TERRALIB_DATABASE_TYPE);
		
		checkParams(parameterMap);
		
		return parameterMap;
	}
	
	/**
	 * Creates a parameter map with the specified fields.
	 * @param dataBaseType Database driver type, can't be null or empty. Supported values are <code>Access</code> and <code>SQLServer</code>.
	 * @param host Database host, can't be null or empty.
	 * @param dataBaseName Database name, can't be null or empty.
	 * @param userName User name, can't be null or empty.
	 * @param password User password, can't be null or empty.
	 * @return The new map.
	 */
	public static Map<String, ? extends Serializable> createParametersMap(String dataBaseType,
			String host, String dataBaseName, String userName, String password)
	{
		// Passes -1 so the port entry is present, because checkRegularParams rejects a missing
		// port, while skipping the negative check.
		return createParametersMap(dataBaseType, host, DEFAULT_PORT_NUMBER, dataBaseName, userName, password);
	}
	
	/**
	 * Creates a parameter map with the specified fields.
	 * @param dataBaseDriver Database driver type, can't be null or empty. Supported values are <code>Access</code> and <code>SQLServer</code>.
	 * @param host Database host, can't be null or empty.
	 * @param portNumber Port number to be included in the connection string.
	 * @param dataBaseName Database name, can't be null or empty.
	 * @param userName User name, can't be null or empty.
	 * @param password User password, can't be null or empty.
	 * @return The new map.
	 */
	public static Map<String, ? extends Serializable> createParametersMap(String dataBaseDriver,
			String host, Integer portNumber, String dataBaseName, String userName, String password)
	{
		// Every entry is put, nulls included. HashMap accepts null values and checkParams then
		// rejects them.
		Map<String, Serializable> parameterMap = new HashMap<String, Serializable>();
		
		parameterMap.put(DBDRIVER.key, dataBaseDriver);
		parameterMap.put(HOST.key, host);
		parameterMap.put(DBNAME.key, dataBaseName);
		parameterMap.put(PORT.key, portNumber);
		parameterMap.put(USER.key, userName);
		parameterMap.put(PASSWD.key, password);
		parameterMap.put(DBTYPE.key, TERRALIB_DATABASE_TYPE);
		
		checkParams(parameterMap);
		
		return parameterMap;
	}

	/**
	 * General verification method for the entered parameters.
	 * @param paramMap The map entered.
	 */
	public static void checkParams(Map<String, ? extends Serializable> paramMap)
	{
		// The dbtype is checked before the driver, so a map wrong in both reports the dbtype
		// error.
		String databaseTypeName = (String) paramMap.get(DBDRIVER.key);
		
		checkParamIsNotNull(DBTYPE.key, (String) paramMap.get(DBTYPE.key));
		
		if (!TERRALIB_DATABASE_TYPE.equalsIgnoreCase((String) paramMap.get(DBTYPE.key)))
		{
			throw new IllegalArgumentException("The database type must be " + TERRALIB_DATABASE_TYPE + ".");
		}
		
		if (null == databaseTypeName)
		{
			throw new IllegalArgumentException("The database driver can't be null.");
		}
		
		if (!_validDatabaseTypes.contains(databaseTypeName))
		{
			throw new IllegalArgumentException("Unknown database driver: " + databaseTypeName);
		}
		// The contains check has already passed, so every driver other than Access, that is
		// SQLServer, needs host, user, password, name and port.
		if (DATABASE_DRIVER_ACCESS.equalsIgnoreCase(databaseTypeName))
		{
			checkAccessParams(paramMap);
		}
		else
		{
			checkRegularParams(paramMap);
		}
	}
	
	private static void checkRegularParams(Map<String, ? extends Serializable> paramMap)
	{
		String host = (String) paramMap.get(HOST.key);
		
		checkParamIsNotNull(HOST.key, host);
		checkParamIsNotEmpty(HOST.key, host);
		
		String user = (String) paramMap.get(USER.key);
		
		checkParamIsNotNull(USER.key, user);
		checkParamIsNotEmpty(USER.key, user);
		
		String password = (String) paramMap.get(PASSWD.key);
		
		checkParamIsNotNull(PASSWD.key, password);
		checkParamIsNotEmpty(PASSWD.key, password);
		
		String databaseName = (String) paramMap.get(DBNAME.key);
		
		checkParamIsNotNull(DBNAME.key, databaseName);
		checkParamIsNotEmpty(DBNAME.key, databaseName);
		
		Serializable port = paramMap.get(PORT.key);
		
		checkParamIsNotNull(PORT.key, port);
		
		// Accepts an Integer or a numeric String. A value such as "abc" throws
		// NumberFormatException, a subclass of IllegalArgumentException.
		Integer portNumber = Integer.parseInt(port.toString());
		
		// -1 means no port and is allowed. Any other value must be zero or more, so -2 is rejected
		// and 0 passes.
		if (portNumber.compareTo(DEFAULT_PORT_NUMBER) != 0)
		{
			checkParamIsNotNegative(PORT.key, portNumber);
		}
	}
	
	private static void checkAccessParams(Map<String, ? extends Serializable> paramMap)
	{
		String path = (String) paramMap.get(DBPATH.key);
		
		checkParamIsNotNull(DBPATH.key, path);
		checkParamIsNotEmpty(DBPATH.key, path);
		
		File databaseFile = new File(path);
		
		// Missing paths and directories are rejected before the extension is looked at.
		if (!databaseFile.exists() || !databaseFile.isFile())
		{
			throw new IllegalArgumentException("Path doesn't point to a valid file.");
		}
		else
		{
			String fileName = databaseFile.getName();
			
			// Only the file name is checked, ignoring case: "DB.MDB" passes, "db.accdb" fails.
			if (!fileName.toLowerCase().endsWith(".mdb"))
			{
				throw new IllegalArgumentException("The referenced file hasn't an access file extension.");
			}
		}
	}
	
	private static void checkParamIsNotNull(String parameterName, Object parameterValue)
	{
		assert (parameterName != null);
		
		if (null == parameterValue)
		{
			throw new IllegalArgumentException("Parameter \"" + parameterName + "\" cannot be empty.");
		}
	}
	
	private static void checkParamIsNotEmpty(String parameterName, String parameterValue)
	{
		assert (parameterName != null);
		
		// Callers must null-check first, since a null value here throws NullPointerException.
		if (parameterValue.isEmpty())
		{
			throw new IllegalArgumentException("Parameter \"" + parameterName + "\" cannot be empty.");
		}
	}
	
	private static void checkParamIsNotNegative(String parameterName, Number parameterValue)
	{
		assert (parameterName != null);
		
		// Compared as a double so any Number subclass can be checked.
		if (parameterValue.doubleValue() < 0.0D)
		{
			throw new IllegalArgumentException("Parameter \"" + parameterName + "\" cannot be negative.");
		}
	}
}
