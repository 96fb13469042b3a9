package org.geotools.data.terralib.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.geotools.data.terralib.swig.DBConnection;
import org.geotools.data.terralib.swig.DBConnectionFactoryNative;

/**
 * Opens the two connections a TerraLib data store keeps to its database: the native provider's,
 * through which it writes, and a JDBC connection, through which it reads.
 */
public class DBConnectionFactory
{
	/** The TerraLib provider's native library. */
	public static final String NATIVE_LIBRARY = "TerralibProvider";

	static
	{
		System.loadLibrary(NATIVE_LIBRARY);
	}

	private final DBConnectionFactoryNative _factory = new DBConnectionFactoryNative();

	public DBConnection createAccessConnection(String path)
	{
		return _factory.createAccessConnection(path);
	}

	public DBConnection createSQLServerConnection(String host, String user, String password, String databaseName,
			int port)
	{
		return _factory.createSQLServerConnection(host, user, password, databaseName, port);
	}

	public Connection createJDBCAccessConnection(String path)
	{
		return connect("jdbc:ucanaccess://" + path, null, null);
	}

	public Connection createJDBCSqlServerConnection(String host, String user, String password, String databaseName,
			int port)
	{
		return connect(sqlServerUrl(host, port, databaseName), user, password);
	}

	/**
	 * The SQL Server URL; a port of -1 (DBConnectionParamUtils.DEFAULT_PORT_NUMBER) leaves the
	 * driver's default port.
	 */
	static String sqlServerUrl(String host, int port, String databaseName)
	{
		return "jdbc:sqlserver://" + host + (port == DBConnectionParamUtils.DEFAULT_PORT_NUMBER ? "" : ":" + port)
				+ ";databaseName=" + databaseName;
	}

	private static Connection connect(String url, String user, String password)
	{
		try
		{
			return DriverManager.getConnection(url, user, password);
		}
		catch (SQLException e)
		{
			throw new TerralibProviderRuntimeException("Could not connect to " + url, e);
		}
	}
}
