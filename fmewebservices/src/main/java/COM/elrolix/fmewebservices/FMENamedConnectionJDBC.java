/*
 * Carries out the database operations over plain JDBC. Connections come from DriverManager with
 * the kept properties and are wrapped in DbHolder objects from the base class's pool. Every
 * statement method passes an SQLException to handleError, which may close a broken connection and
 * reports a taken key as its own error. Transactions switch auto-commit off and turn it back on
 * after a commit or a rollback.
 */
package COM.elrolix.fmewebservices;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.sqlite.SQLiteErrorCode;
import org.sqlite.SQLiteException;

/*
 * Named connection database reached through a JDBC URL (jdbc:<type>:...). The database type, and
 * so the schema file, is the second part of the URL.
 */
class FMENamedConnectionJDBC extends FMENamedConnectionDB
{
	private String dbURI_;
	// driver properties, given to every new connection
	protected Properties props_ = new Properties();

	/**
	 * @param dbURI the JDBC URL
	 * @param args only the driver properties "user" and "password" are passed on to the driver
	 */
	public FMENamedConnectionJDBC(String dbURI, Map<String, String> args)
	{
		dbURI_ = dbURI;
		if (args != null)
		{
			// Only these two keys are copied; any other argument is ignored, and a null value
			// leaves its property unset.
			for (String key : new String[] {"user", "password"})
			{
				if (args.get(key) != null)
				{
					props_.setProperty(key, args.get(key));
				}
			}
		}
	}

	@Override
	protected DbHolder createDbConnection() throws FMEWebServiceException
	{
		try
		{
			return new DbHolder(DriverManager.getConnection(dbURI_, props_));
		}
		catch (SQLException e)
		{
			throw new FMEWebServiceException(e, 929024, new String[0]);
		}
	}

	@Override
	protected String getDbType()
	{
		// jdbc:postgresql://host/db gives "postgresql"
		String[] parts = dbURI_.split(":");
		// For example, "jdbc:sqlite:/tmp/x" gives "sqlite"; a URL with no colon gives "".
		return parts.length > 1 ? parts[1] : "";
	}

	@Override
	public String lockConnectionQuery()
	{
		// The row lock lasts until the transaction ends, so this query is meant to run between
		// beginTransaction and a commit or rollback.
		return "SELECT ncid FROM fme_nc_namedconnections WHERE ncid = ? FOR UPDATE";
	}

	@Override
	public void executeStatement(DbHolder dbConnection, String statement) throws FMEWebServiceException
	{
		// try-with-resources closes the statement even when it fails.
		try (Statement st = getConnection(dbConnection).createStatement())
		{
			st.execute(statement);
		}
		catch (SQLException e)
		{
			throw handleError(dbConnection, e);
		}
	}

	@Override
	public int executeUpdate(DbHolder dbConnection, String query, List<String> bindVals,
	                         int[] bindTypes) throws FMEWebServiceException
	{
		try (PreparedStatement st = getConnection(dbConnection).prepareStatement(query))
		{
			bind(st, bindVals, bindTypes);
			return st.executeUpdate();
		}
		catch (SQLException e)
		{
			throw handleError(dbConnection, e);
		}
	}

	@Override
	public List<List<String>> executeQuery(DbHolder dbConnection, String query, List<String> bindVals,
		int[] bindTypes, int columnCount) throws FMEWebServiceException
	{
		List<List<String>> rows = new ArrayList<List<String>>();
		try (PreparedStatement st = getConnection(dbConnection).prepareStatement(query))
		{
			bind(st, bindVals, bindTypes);
			try (ResultSet rs = st.executeQuery())
			{
				while (rs.next())
				{
					List<String> row = new ArrayList<String>();
					// The caller gives the column count; columns count from 1, and asking for more
					// columns than the result has makes the driver throw.
					for (int col = 1; col <= columnCount; col++)
					{
						// NULL reads as "", the way the library writes an empty value
						String val = rs.getString(col);
						row.add(val == null ? "" : val);
					}
					rows.add(row);
				}
			}
			return rows;
		}
		catch (SQLException e)
		{
			throw handleError(dbConnection, e);
		}
	}

	@Override
	public void beginTransaction(DbHolder dbConnection) throws FMEWebServiceException
	{
		try
		{
			// Turning auto-commit off starts the transaction; every later statement on this
			// connection belongs to it until endTransaction.
			getConnection(dbConnection).setAutoCommit(false);
		}
		catch (SQLException e)
		{
			throw handleError(dbConnection, e);
		}
	}

	@Override
	public void commitTransaction(DbHolder dbConnection) throws FMEWebServiceException
	{
		endTransaction(dbConnection, true);
	}

	@Override
	public void rollbackTransaction(DbHolder dbConnection) throws FMEWebServiceException
	{
		endTransaction(dbConnection, false);
	}

	private void endTransaction(DbHolder dbConnection, boolean commit) throws FMEWebServiceException
	{
		try
		{
			Connection conn = getConnection(dbConnection);
			if (commit)
				conn.commit();
			else
				conn.rollback();
			// Auto-commit is turned back on so the pooled connection commits on its own for the
			// next user; this line is reached only when the commit or rollback succeeds.
			conn.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw handleError(dbConnection, e);
		}
	}

	/**
	 * The schema file creates the current tables; what is left is the version row. Earlier
	 * versions keep their tables as they are.
	 */
	@Override
	public void migrateSchema(DbHolder dbConnection, String fromVersion, String toVersion) throws FMEWebServiceException
	{
		// Equal versions do nothing; otherwise only a version row is written, and no tables are
		// changed.
		if (!toVersion.equals(fromVersion))
		{
			insertVersionInfo(dbConnection, toVersion);
		}
	}

	@Override
	public void close() throws Exception
	{
		// Synchronized on the pool so no connection is handed out while it is being closed;
		// holders without a connection are skipped.
		synchronized (connectionPool_)
		{
			for (DbHolder holder : connectionPool_)
			{
				if (holder.getDb() != null)
				{
					((Connection) holder.getDb()).close();
				}
			}
			connectionPool_.clear();
		}
	}

	private Connection getConnection(DbHolder dbConnection) throws FMEWebServiceException
	{
		// A null holder or a holder with no connection gives the library's exception instead of a
		// NullPointerException.
		if (dbConnection == null || dbConnection.getDb() == null)
		{
			throw new FMEWebServiceException(929024, new String[0]);
		}
		return (Connection) dbConnection.getDb();
	}

	// "" and null are bound as NULL; integer types arrive as decimal strings
	private void bind(PreparedStatement st, List<String> bindVals, int[] bindTypes) throws SQLException
	{
		if (bindVals == null)
		{
			return;
		}
		for (int i = 0; i < bindVals.size(); i++)
		{
			String val = bindVals.get(i);
			// A missing type array, or one shorter than the values, binds the rest as VARCHAR.
			int type = (bindTypes == null || i >= bindTypes.length) ? Types.VARCHAR : bindTypes[i];
			boolean isInt = type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT;
			// "" becomes NULL whatever the type, which pairs with executeQuery reading NULL as "".
			if (val == null || val.length() == 0)
			{
				st.setNull(i + 1, type);
			}
			else if (isInt)
			{
				// The value is trimmed first, so " 42" binds as 42; text that is not a number
				// throws NumberFormatException, which is not an SQLException.
				st.setLong(i + 1, Long.parseLong(val.trim()));
			}
			else
			{
				st.setString(i + 1, val);
			}
		}
	}

	/**
	 * A statement that fails on a broken connection closes it and invalidates the holder when the
	 * holder asks for that, so the callers' retry takes a new connection.
	 */
	private FMEWebServiceException handleError(DbHolder dbConnection, SQLException e)
	{
		Connection conn = (Connection) dbConnection.getDb();
		boolean broken;
		try
		{
			// SQL states of class 08 are connection errors. isValid waits up to 5 seconds, and a
			// failure while checking counts as broken.
			broken = (e.getSQLState() != null && e.getSQLState().startsWith("08")) || conn.isClosed() || !conn.isValid(5);
		}
		catch (SQLException e2)
		{
			broken = true;
		}
		// The connection is closed only when it is broken and the holder asks for that; otherwise
		// it stays in use.
		if (broken && dbConnection.getCloseOnError())
		{
			try
			{
				conn.close();
			}
			catch (SQLException e2)
			{
				// the connection is dropped anyway
			}
			dbConnection.invalidate();
		}
		// A key that is taken (SQL state 23505, SQLite's primary key or unique constraint) is
		// reported as "already exists"; other constraint failures keep the driver's error.
		if ("23505".equals(e.getSQLState()) || (e instanceof SQLiteException
			&& EnumSet.of(SQLiteErrorCode.SQLITE_CONSTRAINT_PRIMARYKEY, SQLiteErrorCode.SQLITE_CONSTRAINT_UNIQUE).contains(((SQLiteException) e).getResultCode())))
			return new FMEWebServiceException(e, 929028, new String[] {e.getMessage()});
		// Any other error is wrapped without a message number.
		return new FMEWebServiceException(e);
	}
}
