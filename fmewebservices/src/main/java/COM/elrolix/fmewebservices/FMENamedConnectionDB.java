/*
 * Stores and reads named connections, their key/value settings and web service definitions in
 * three SQL tables: fme_nc_namedconnections, fme_nc_keyvalues and fme_nc_webservices.
 * Database-specific subclasses supply statement execution, transactions and schema migration. Each
 * public operation builds SQL text plus parallel lists of bind values and java.sql.Types codes,
 * then passes them to executeQuery or executeUpdate, which return rows as lists of strings.
 * Connection rows become typed connection objects in retrieveConnections, and stored service XML
 * is parsed in retrieveWebServices. Holders come from a shared pool through getDBConnection, whose
 * first created connection also runs the schema file and migration once per instance, and callers
 * hand them back with releaseDBConnection.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Abstract class representing the functions for interacting with the Named Connection DB
 * Each database type is expected to extend this class. 
 */
abstract class FMENamedConnectionDB implements AutoCloseable
{
	/**
	 * Wraps a driver connection object together with a validity flag and a close-on-error flag;
	 * releaseDBConnection never puts an invalidated holder back into the pool.
	 */
	public class DbHolder
	{
		private Object dbObj_;

		public DbHolder(Object conn)
		{
			dbObj_ = conn;
		}

		public Object getDb()
		{
			return dbObj_;
		}

		boolean isValid()
		{
			return valid_;
		}

		/**
		 * Nothing sets valid_ back to true, so once invalidated, getDb returns null and isValid
		 * returns false for good.
		 */
		void invalidate()
		{
			valid_ = false;
			dbObj_ = null; // drop the reference to the connection object

		}

		/**
		 * The flag is only stored here. getDBConnection and releaseDBConnection reset it to true,
		 * while initializeDb and the schema migration set it to false while they run.
		 */
		void setCloseOnError(boolean val)
		{
			autoClose_ = val;
		}

		boolean getCloseOnError()
		{
			return autoClose_;
		}

		private boolean valid_ = true;
		private boolean autoClose_ = true;
	}

	/**
	 * Returns null when no connection can be made; getDBConnection turns that into error 929024.
	 */
	protected abstract DbHolder createDbConnection() throws FMEWebServiceException;

	/**
	 * initializeDb uses this to form the schema file name, so a type of "mydb" loads
	 * namedconnectiondb/mydb_schema.sql under the installation root.
	 */
	protected abstract String getDbType();

	/*
	Interface for executing SQL operations
	*/
	public abstract void executeStatement(DbHolder dbConnection, String statement) throws FMEWebServiceException;

	/**
	 * Returns the affected row count; bindTypes holds one java.sql.Types code per entry of
	 * bindVals, in the same order.
	 */
	public abstract int executeUpdate(DbHolder dbConnection, String query, List<String> bindVals,
	                                  int[] bindTypes) throws FMEWebServiceException;

	/**
	 * Each returned row is a list of column values as strings, with columnCount columns per row;
	 * several callers pass null for bindTypes.
	 */
	public abstract List<List<String>> executeQuery(DbHolder dbConnection, String query, List<String> bindVals,
		int[] bindTypes, int columnCount) throws FMEWebServiceException;

	public abstract void beginTransaction(DbHolder dbConnection) throws FMEWebServiceException;

	public abstract void commitTransaction(DbHolder dbConnection) throws FMEWebServiceException;

	public abstract void rollbackTransaction(DbHolder dbConnection) throws FMEWebServiceException;

	/**
	 * fromVersion may be null, both when no version row exists and right after the schema file has
	 * been run.
	 */
	public abstract void migrateSchema(DbHolder dbConnection, String fromVersion, String toVersion) throws FMEWebServiceException;
    

	//Returns the statement (UPDATE or SELECT) that locks fme_nc_namedconnections on the current row
	public abstract String lockConnectionQuery();
	// values are stored as rows, one row per key
	public List<List<String>> getKeyValuesFromDatabaseQuery(DbHolder dbConnection,
		FMENamedConnection nc) throws FMEWebServiceException
	{
		// A connection without an id has no stored rows, so an empty list is returned without
		// touching the database.
		if (nc.getId().length() == 0)
			return new ArrayList<List<String>>();

		String query = "SELECT field, value FROM fme_nc_keyvalues WHERE ncid = ?";
		List<String> bindVals = new ArrayList<String>();
		bindVals.add(nc.getId());
		int[] bindTypes = new int[1];
		bindTypes[0] = Types.INTEGER;

		// Each row is [field, value]; the value column is then rewritten in place, so the rows
		// themselves are returned.
		List<List<String>> results = executeQuery(dbConnection, query, bindVals, bindTypes, 2);

		// need to decrypt any of the key values which were encrypted to the database
		Set<String> encodedKeys = nc.encryptedKeyValues(false);

		for (int rowIdx = 0; rowIdx < results.size(); rowIdx++)
		{
			List<String> row = results.get(rowIdx);
			// Rows with fewer than two columns stay in the result unchanged.
			if (row.size() < 2)
				continue;
			String key = row.get(0);
			String value = row.get(1);
			// A value whose field is not in the set from encryptedKeyValues(false) goes through
			// AESdecryptData with the key for the connection's owner; a value whose field is in
			// the set is kept as read.
			if (!encodedKeys.contains(key))
			{
				row.set(1, FMENamedConnectionUtils.AESdecryptData(value,
					FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(nc.getOwnerName())));
			}
			else
			{
				row.set(1, value);
			}
		}

		return results;
	}

	/**
	 * Returns every stored connection whatever its owner, one entry per connection name, with a
	 * user-owned row replacing a global one of the same name.
	 */
	public Collection<IFMENamedConnection> getNamedConnections(DbHolder dbConnection) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		String sqlSelectNC =
			"SELECT ncid, connectionname, connectiontype, servicename, username FROM fme_nc_namedconnections";
		return retrieveConnections(dbConnection, sqlSelectNC, bindVals);
	}

	public Collection<IFMENamedConnection> getNamedConnectionsByUser(DbHolder dbConnection,
		String userName) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		String sqlSelectNC;
		// A null or an empty user name both mean only global connections, that is, username IS
		// NULL.
		if (userName != null && userName.length() != 0)
		{
			// Covers the user's own connections and the global ones; when both share a name,
			// retrieveConnections keeps the owned one.
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username  " +
					"FROM fme_nc_namedconnections WHERE fme_nc_namedconnections.username = ? " +
					" OR fme_nc_namedconnections.username IS NULL ORDER BY username DESC";
			bindVals.add(userName);
		}
		else
		{
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username FROM fme_nc_namedconnections " +
					"WHERE username IS NULL ORDER BY username DESC";
		}
		return retrieveConnections(dbConnection, sqlSelectNC, bindVals);
	}

	public Collection<IFMENamedConnection> getNamedConnectionsByService(DbHolder dbConnection, String serviceName,
		String userName) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		String sqlSelectNC;

		// The UNION adds connections bound to derived services whose sourceservicename is
		// serviceName, so asking for a source service also returns connections of services built
		// on it.
		if (userName != null && userName.length() != 0)
		{
			sqlSelectNC = "SELECT fme_nc_namedconnections.ncid, fme_nc_namedconnections.connectionname, " +
				"fme_nc_namedconnections.connectiontype, fme_nc_namedconnections.servicename, " +
				"fme_nc_namedconnections.username  FROM fme_nc_namedconnections " +
				"WHERE fme_nc_namedconnections.servicename = ? AND (" +
				"fme_nc_namedconnections.username = ? OR fme_nc_namedconnections.username IS NULL) " +
				" UNION SELECT fme_nc_namedconnections.ncid, fme_nc_namedconnections.connectionname, " +
				"fme_nc_namedconnections.connectiontype, fme_nc_namedconnections.servicename, " +
				"fme_nc_namedconnections.username " +
				"FROM fme_nc_namedconnections, fme_nc_webservices " +
				" WHERE fme_nc_namedconnections.servicename = fme_nc_webservices.servicename AND " +
				"fme_nc_webservices.sourceservicename = ? AND (fme_nc_namedconnections.username = ? OR " +
				"fme_nc_namedconnections.username IS NULL) ";

			// Bind order follows the placeholders: service and user for the first SELECT, then the
			// same pair again for the second.
			bindVals.add(serviceName);
			bindVals.add(userName);
			bindVals.add(serviceName);
			bindVals.add(userName);
		}
		else
		{
			sqlSelectNC = "SELECT fme_nc_namedconnections.ncid, fme_nc_namedconnections.connectionname, " +
				"fme_nc_namedconnections.connectiontype, fme_nc_namedconnections.servicename, " +
				"fme_nc_namedconnections.username  " +
				"FROM fme_nc_namedconnections " +
				"WHERE fme_nc_namedconnections.servicename = ? AND fme_nc_namedconnections.username IS NULL " +
				" UNION SELECT fme_nc_namedconnections.ncid, fme_nc_namedconnections.connectionname, " +
				"fme_nc_namedconnections.connectiontype, fme_nc_namedconnections.servicename, " +
				"fme_nc_namedconnections.username  " +
				"FROM fme_nc_namedconnections, fme_nc_webservices " +
				" WHERE fme_nc_namedconnections.servicename = fme_nc_webservices.servicename " +
				"AND fme_nc_webservices.sourceservicename = ? " +
				"AND fme_nc_namedconnections.username IS NULL ";
			bindVals.add(serviceName);
			bindVals.add(serviceName);
		}
		return retrieveConnections(dbConnection, sqlSelectNC, bindVals);
	}

	/**
	 * Builds an IN list of connectiontype codes. For example, [FME_NC_TYPE_BASIC,
	 * FME_NC_TYPE_OAUTH] gives "IN (2,4)", and FME_NC_TYPE_WEBSERVICE alone gives "IN (2,4,8,16)".
	 */
	public Collection<IFMENamedConnection> getNamedConnectionsByClass(DbHolder dbConnection,
		List<FMEWSTypes.FME_NameConnectionType> classTypes,
		String userName) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		String sqlSelectNC;
		if (userName != null && userName.length() != 0)
		{
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username " +
					"FROM fme_nc_namedconnections " +
					"WHERE (fme_nc_namedconnections.username IS NULL OR fme_nc_namedconnections.username = ?) " +
					"AND connectiontype IN (";
			// The class codes are written into the SQL text, so userName stays the only bind
			// value.
			bindVals.add(userName);
		}
		else
		{
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username  " +
					"FROM fme_nc_namedconnections " +
					"WHERE fme_nc_namedconnections.username IS NULL AND connectiontype IN (";
		}

		Iterator<FMEWSTypes.FME_NameConnectionType> iter = classTypes.iterator();
		boolean first = true;
		while (iter.hasNext())
		{
			FMEWSTypes.FME_NameConnectionType cType = iter.next();
			// A comma goes before every type after the first, so the codes join the list in the
			// order the types were given.
			if (!first)
			{
				sqlSelectNC += ",";
			}
			first = false;
			switch (cType)
			{
				case FME_NC_TYPE_DATABASE:
					sqlSelectNC += "1";
					break;
				case FME_NC_TYPE_BASIC:
					sqlSelectNC += "2";
					break;
				case FME_NC_TYPE_OAUTH:
					sqlSelectNC += "4";
					break;
				case FME_NC_TYPE_TOKEN:
					sqlSelectNC += "8";
					break;
				case FME_NC_TYPE_OAUTHV1:
					sqlSelectNC += "16";
					break;
				// Stands for all non-database types and gives the same codes as BASIC, OAUTH,
				// TOKEN and OAUTHV1 together; repeated codes in an IN list match the same rows.
				case FME_NC_TYPE_WEBSERVICE:
					sqlSelectNC += "2,4,8,16";
					break;
			}
		}
		sqlSelectNC += ")";
		return retrieveConnections(dbConnection, sqlSelectNC, bindVals);
	}

	/**
	 * Returns null when nothing matches. When a user-owned and a global connection share the name,
	 * the owned one is returned, because retrieveConnections keeps it.
	 */
	public IFMENamedConnection getNamedConnection(DbHolder dbConnection, String connectionName,
		String userName) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		// connectionName is bound first to match its placeholder in both query forms; userName
		// follows only in the owned form.
		bindVals.add(connectionName);

		String sqlSelectNC;
		if (userName != null && userName.length() != 0)
		{
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username FROM fme_nc_namedconnections " +
					"WHERE fme_nc_namedconnections.connectionname = ? AND (" +
					"fme_nc_namedconnections.username IS NULL OR fme_nc_namedconnections.username = ?) ORDER BY username DESC";
			bindVals.add(userName);
		}
		else
		{
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username FROM fme_nc_namedconnections " +
					"WHERE fme_nc_namedconnections.username IS NULL AND fme_nc_namedconnections.connectionname = ? ";
		}

		Collection<IFMENamedConnection> retVal = retrieveConnections(dbConnection, sqlSelectNC, bindVals);
		if (retVal.size() > 0)
			return retVal.iterator().next();
		return null;
	}

	/**
	 * Looks up one connection by its ncid or, when idIsNonce is true, by the stored value of its
	 * NONCE key; returns null when no row matches.
	 */
	public IFMENamedConnection getNamedConnection(DbHolder dbConnection, String identifier,
		boolean idIsNonce) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		int[] bindTypes = new int[1];

		String sqlSelectNC;
		// The nonce is compared as a VARCHAR against fme_nc_keyvalues.value exactly as stored.
		if (idIsNonce)
		{
			bindVals.add(identifier);
			bindTypes[0] = Types.VARCHAR;
			sqlSelectNC = "SELECT fme_nc_namedconnections.ncid, fme_nc_namedconnections.connectionname, " +
				"fme_nc_namedconnections.connectiontype, fme_nc_namedconnections.servicename, " +
				"fme_nc_namedconnections.username " +
				"FROM fme_nc_namedconnections, fme_nc_keyvalues " +
				"WHERE fme_nc_namedconnections.ncid = fme_nc_keyvalues.ncid " +
				"  AND fme_nc_keyvalues.field = 'NONCE' AND fme_nc_keyvalues.value = ?";
		}
		else
		{
			bindVals.add(identifier);
			// The id string is bound as INTEGER, so it has to hold a number.
			bindTypes[0] = Types.INTEGER;
			sqlSelectNC =
				"SELECT ncid, connectionname, connectiontype, servicename, username FROM fme_nc_namedconnections " +
					"WHERE fme_nc_namedconnections.ncid = ?";
		}

		Collection<IFMENamedConnection> retVal =
			retrieveConnections(dbConnection, sqlSelectNC, bindVals, bindTypes);
		if (retVal.size() > 0)
			return retVal.iterator().next();
		return null;
	}

	/**
	 * Returns false without touching the database for a null or empty id.
	 */
	public boolean lockNamedConnection(DbHolder dbConnection, String id) throws FMEWebServiceException
	{
		if (id == null || id.length() == 0)
		{
			return false;
		}

		List<String> bindVals = new ArrayList<String>();
		bindVals.add(id);

		// The subclass statement runs with the id as its single INTEGER bind value.
		String query = this.lockConnectionQuery();
		int[] bindTypes = new int[1];
		bindTypes[0] = Types.INTEGER;

		// The check is case-sensitive, so a statement spelled with a lowercase select is run
		// through executeUpdate.
		if (query.contains("SELECT"))
		{
			// really a select statement - try to lock on select
			List<List<String>> results = executeQuery(dbConnection, query, bindVals, bindTypes, 1);
			// A locking query succeeds when it returns at least one row.
			return results.size() > 0;
		}
		else
		{
			int numRows = executeUpdate(dbConnection, query, bindVals, bindTypes);
			if (numRows > 0)
				return true;
			return false;
		}
	}

	/**
	 * When userName is given, only a row with exactly that owner is deleted; a global connection
	 * of the same name stays.
	 */
	public void deleteNamedConnection(DbHolder dbConnection, String connectionName,
		String userName) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		bindVals.add(connectionName);
		String sqlDeleteNC;
		if (userName != null && userName.length() != 0)
		{
			sqlDeleteNC = "DELETE FROM fme_nc_namedconnections WHERE fme_nc_namedconnections.connectionname = ? " +
				"AND fme_nc_namedconnections.username = ?";
			bindVals.add(userName);
		}
		else
		{
			sqlDeleteNC = "DELETE FROM fme_nc_namedconnections WHERE fme_nc_namedconnections.username IS NULL " +
				"AND fme_nc_namedconnections.connectionname = ? ";
		}

		int[] bindTypes = getStringBindTypes(bindVals);
		executeUpdate(dbConnection, sqlDeleteNC, bindVals, bindTypes);
	}

	/**
	 * Overwrites name, owner, service and type of the row whose ncid is c.getId(), and throws
	 * 929021 when no row has that id.
	 */
	public void updateNamedConnectionInfo(DbHolder dbConnection, FMENamedConnection c) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();

		String sqlUpdateNC =
			"UPDATE fme_nc_namedconnections SET connectionname = ?, username = ?, servicename = ?, connectiontype = ? WHERE fme_nc_namedconnections.ncid = ?";
		bindVals.add(c.getName());
		bindVals.add(c.getOwnerName());
		bindVals.add(c.getServiceName());
		bindVals.add(String.valueOf(c.getConnectionType().value()));
		bindVals.add(c.getId());

		// All five bind values start as VARCHAR; slots 3 and 4 hold connectiontype and ncid and
		// are switched to INTEGER.
		int[] bindTypes = getStringBindTypes(bindVals);
		bindTypes[3] = Types.INTEGER;
		bindTypes[4] = Types.INTEGER;
		int rowsChanged = executeUpdate(dbConnection, sqlUpdateNC, bindVals, bindTypes);
		if (rowsChanged == 0)
		{
			// something is up. Just throw an exception
			throw new FMEWebServiceException(929021, new String[] {c.getName()});
		}
	}

	/**
	 * Filters service names by kind: derived services have a sourceservicename and normal ones do
	 * not.
	 */
	public List<String> getWebServiceNames(DbHolder dbConnection,
		List<FMEWSTypes.FME_WebServiceType> typeFilter) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		List<String> retVal = new ArrayList<String>();

		String sqlSelectNC = "SELECT servicename  FROM fme_nc_webservices ";
		boolean getDerived = typeFilter.contains(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED);
		boolean getNormal = typeFilter.contains(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL);

		// Asking for both kinds adds no WHERE clause and returns every name; asking for neither
		// returns an empty list without a query.
		if (!getDerived && getNormal)
		{
			sqlSelectNC += " WHERE sourceservicename IS NULL";
		}
		else if (!getNormal && getDerived)
		{
			sqlSelectNC += " WHERE sourceservicename IS NOT NULL";
		}
		else if (!getNormal && !getDerived)
		{
			// Then again return nothing...
			return retVal;
		}
		List<List<String>> results = executeQuery(dbConnection, sqlSelectNC, bindVals, null, 1);
		Iterator<List<String>> iter = results.iterator();
		while (iter.hasNext())
		{
			List<String> row = iter.next();
			if (row.size() < 1)
				continue;
			retVal.add(row.get(0));
		}

		return retVal;
	}

	/**
	 * Returns null when no service has that name. The XML is parsed with the key for a null owner,
	 * and the stored name and source name then override what the XML holds.
	 */
	public IFMEWebService getWebService(DbHolder dbConnection, String serviceName) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		bindVals.add(serviceName);

		String sqlSelectNC =
			"SELECT servicename, sourceservicename, servicexml " +
				"FROM fme_nc_webservices WHERE fme_nc_webservices.servicename = ? ";

		List<List<String>> results = executeQuery(dbConnection, sqlSelectNC, bindVals, null, 3);
		Collection<IFMEWebService> wscol = retrieveWebServices(dbConnection, results);
		if (wscol.size() > 0)
			return wscol.iterator().next();
		return null;
	}

	/**
	 * Removes the named service and every service derived from it, after first removing the
	 * connections that use any of them.
	 */
	public void deleteWebService(DbHolder dbConnection, String serviceName) throws FMEWebServiceException
	{
		// first, delete any connections sourcing this derived web service if any, and
		// delete this web service

		List<String> bindVals = new ArrayList<String>();
		bindVals.add(serviceName);
		bindVals.add(serviceName);

		int[] bindTypes = new int[bindVals.size()];
		for (int i = 0; i < bindTypes.length; i++)
		{
			bindTypes[i] = Types.VARCHAR;
		}

		// This delete has to come first because its subquery finds the affected services in
		// fme_nc_webservices; once those rows were gone it would match nothing.
		String deleteNCs =
			"DELETE FROM fme_nc_namedconnections WHERE fme_nc_namedconnections.servicename IN " +
				" (SELECT fme_nc_webservices.servicename FROM fme_nc_webservices WHERE " +
				" fme_nc_webservices.servicename = ? OR fme_nc_webservices.sourceservicename = ?)";

		executeUpdate(dbConnection, deleteNCs, bindVals, bindTypes);

		// Reuses the same two bind values, both serviceName, for servicename and
		// sourceservicename.
		String sqlDeleteWS =
			"DELETE FROM  fme_nc_webservices WHERE fme_nc_webservices.servicename = ? OR fme_nc_webservices.sourceservicename = ?";
		executeUpdate(dbConnection, sqlDeleteWS, bindVals, bindTypes);
	}

	/**
	 * wsXml is stored as given; a null source name makes a normal service, and a non-null one
	 * makes a derived service.
	 */
	public void insertWebService(DbHolder dbConnection, IFMEWebService ws,
		String wsXml) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		bindVals.add(ws.getName());
		bindVals.add(ws.getSourceWebServiceName());
		bindVals.add(wsXml);

		String sqlInsert = "INSERT INTO fme_nc_webservices(servicename, sourceservicename, servicexml) values (?, ?, ?)";

		int[] bindTypes = getStringBindTypes(bindVals);
		executeUpdate(dbConnection, sqlInsert, bindVals, bindTypes);
	}

	/**
	 * Updates the XML and name of one service and, on rename, points derived services and
	 * connections at the new name; throws 929022 when no row matched.
	 */
	public void updateWebService(DbHolder dbConnection, IFMEWebService ws,
		String originalName, String wsXml) throws FMEWebServiceException
	{
		boolean doRename = false;
		if (originalName != null && originalName != ws.getName())
		{
			doRename = true;
		}

		List<String> bindVals = new ArrayList<String>();
		String sqlUpdate = "UPDATE fme_nc_webservices SET servicexml = ?, servicename = ? WHERE servicename = ?";
		bindVals.add(wsXml);
		bindVals.add(ws.getName());

		// When renaming, the row is found by originalName and its servicename is set to the new
		// name; otherwise the same name is written back.
		if (doRename)
		{
			bindVals.add(originalName);
		}
		else
		{
			bindVals.add(ws.getName());
		}

		// The row also has to match the service's source name, where null or empty means a normal
		// service, so a normal and a derived service of the same name are kept apart.
		if (ws.getSourceWebServiceName() == null || ws.getSourceWebServiceName().length() == 0)
		{
			sqlUpdate += " AND sourceservicename IS NULL";
		}
		else
		{
			bindVals.add(ws.getSourceWebServiceName());
			sqlUpdate += " AND sourceservicename = ?";
		}

		int[] bindTypes = getStringBindTypes(bindVals);
		int rowsChanged = executeUpdate(dbConnection, sqlUpdate, bindVals, bindTypes);
		if (rowsChanged == 0)
		{
			// something is up. Just throw an exception
			throw new FMEWebServiceException(929022, new String[] {ws.getName()});
		}

		if (doRename)
		{
			// web services derived from this one and named connections using it
			// need to be updated with the current service name
			bindVals.clear();
			// Both updates share the bind values [new name, original name]: derived services are
			// repointed first, then the connections that used the old name.
			sqlUpdate = "UPDATE fme_nc_webservices SET sourceservicename = ? WHERE sourceservicename = ?";
			bindVals.add(ws.getName());
			bindVals.add(originalName);
			bindTypes = getStringBindTypes(bindVals);
			executeUpdate(dbConnection, sqlUpdate, bindVals, bindTypes);

			sqlUpdate = "UPDATE fme_nc_namedconnections SET servicename = ? WHERE servicename = ?";
			executeUpdate(dbConnection, sqlUpdate, bindVals, bindTypes);
		}

	}

	// Returns ID of NC in this connection
	public String insertNamedConnectionInfo(DbHolder dbConnection,
		FMENamedConnection c) throws FMEWebServiceException
	{
		// ncid is not supplied in the insert, so the database assigns it and the second query
		// reads it back.
		List<String> bindVals = new ArrayList<String>();
		String sqlInsertNC =
			"INSERT INTO fme_nc_namedconnections (connectionname, username, servicename, connectiontype) " +
				"VALUES (?, ?, ?, ?)";

		bindVals.add(c.getName());
		bindVals.add(c.getOwnerName());
		bindVals.add(c.getServiceName());
		bindVals.add(String.valueOf(c.getConnectionType().value()));

		int[] bindTypes = getStringBindTypes(bindVals);
		bindTypes[3] = Types.INTEGER; // connectiontype is not of type String

		executeUpdate(dbConnection, sqlInsertNC, bindVals, bindTypes);

		bindVals.clear();
		bindVals.add(c.getName());
		String sqlRetrieveId;
		// look up the ID that was assigned to the new NC by its name and owner
		if (c.getOwnerName() != null && c.getOwnerName().length() != 0)
		{
			// The new row is found again by name plus owner; if several rows match, the first one
			// returned is used.
			sqlRetrieveId = "SELECT NCID FROM fme_nc_namedconnections " +
				"WHERE connectionname = ? AND username = ?";
			bindVals.add(c.getOwnerName());
		}
		else
		{
			sqlRetrieveId = "SELECT NCID FROM fme_nc_namedconnections " +
				"WHERE connectionname = ? AND username IS NULL";
		}

		List<List<String>> id = executeQuery(dbConnection, sqlRetrieveId, bindVals, null, 1);
		// For example, a result of [["17"]] gives "17"; no rows or an empty first row leave genId
		// empty and raise 929022.
		String genId = "";
		if (id.size() > 0 && id.get(0) != null && id.get(0).size() > 0)
		{
			genId = id.get(0).get(0);
		}
		if (genId.length() == 0)
		{
			throw new FMEWebServiceException(929022, new String[] {c.getName()});
		}

		return genId;
	}

	/**
	 * Writes one fme_nc_keyvalues row per entry of getKeyValuesForDatabase, each tagged with
	 * nc.getId(), so the connection needs its id before this call.
	 */
	public void insertKeyValuePairs(DbHolder dbConnection, FMENamedConnection nc) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		String sqlInsertNC =
			"INSERT INTO fme_nc_keyvalues (field, value, ncid) " +
				"VALUES (?, ?, ?)";

		Iterator<Map.Entry<String, String>> it = nc.getKeyValuesForDatabase().entrySet().iterator();

		int[] bindTypes = new int[3];
		bindTypes[0] = Types.VARCHAR;
		bindTypes[1] = Types.VARCHAR;
		bindTypes[2] = Types.INTEGER;

		// make sure the key value is stored in a encoded way...
		Set<String> encodedKeyVals = nc.encryptedKeyValues(true);
		while (it.hasNext())
		{
			Map.Entry<String, String> keyVal = it.next();
			bindVals.add(keyVal.getKey());

			// before stuffing in the DB, need to encrypt any values listed as such
			if (encodedKeyVals.contains(keyVal.getKey()))
			{
				// Fields named by encryptedKeyValues(true) are stored encrypted with the owner's
				// key; all other values are stored as given.
				bindVals.add(FMENamedConnectionUtils.AESencryptData(keyVal.getValue(),
					FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(nc.getOwnerName())));
			}
			else
			{
				bindVals.add(keyVal.getValue());
			}
			bindVals.add(nc.getId());

			// Each entry is a separate insert. The first insert that changes no row raises 929023,
			// and rows already inserted are not removed here.
			int rowsChanged = executeUpdate(dbConnection, sqlInsertNC, bindVals, bindTypes);
			if (rowsChanged == 0)
			{
				// something is up. Just throw an exception
				throw new FMEWebServiceException(929023, new String[0]);
			}
			// Cleared so that the next entry again binds exactly field, value and ncid.
			bindVals.clear();
		}
	}

	/**
	 * ncId is bound as INTEGER, so it has to be numeric; an id with no rows deletes nothing.
	 */
	public void deleteKeyValuePairs(DbHolder dbConnection,
		String ncId) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		String sqlDeleteNC = "DELETE FROM fme_nc_keyvalues WHERE ncid = ?";

		int[] bindTypes = new int[1];
		bindTypes[0] = Types.INTEGER;

		bindVals.add(ncId);
		executeUpdate(dbConnection, sqlDeleteNC, bindVals, bindTypes);
	}

	// updates all the web service XML with the provided key accessor
	public void recryptWebServices(DbHolder dbConnection, IFMEEncryptionKeyAccessor keyAccessor,
		boolean validateEncryption) throws FMEWebServiceException
	{
		// Reads every stored service, whatever its owner, and rewrites the XML of the OAuth ones.
		String sqlSelectWS =
			"SELECT servicename, sourceservicename, servicexml from fme_nc_webservices";
		List<List<String>> results = executeQuery(dbConnection, sqlSelectWS, new ArrayList<String>(), null, 3);

		Collection<IFMEWebService> wsList = retrieveWebServices(dbConnection, results);
		String updateWS = "update fme_nc_webservices set servicexml = ? where servicename = ?";

		List<String> updateBindVals = new ArrayList<String>();
		int[] updateBindTypes = new int[2];
		updateBindTypes[0] = Types.VARCHAR;
		updateBindTypes[1] = Types.VARCHAR;

		Iterator<IFMEWebService> iter = wsList.iterator();
		while (iter.hasNext())
		{
			IFMEWebService ws = iter.next();
			try
			{
				// Only OAuth v2 and v1 services are regenerated; other service types stay as
				// stored.
				if (ws instanceof FMEOAuthV2WebService || ws instanceof FMEOAuthV1WebService)
				{
					// Builds the service XML again with keyAccessor; in validate mode, a failure
					// of this call is what the check reports.
					String xml =
						FMEWebServiceParser.generateWebServiceXml(ws, null, keyAccessor, validateEncryption, true);
					// Validate mode writes nothing; the XML is built only to see whether that
					// succeeds.
					if (!validateEncryption)
					{
						updateBindVals.clear();
						updateBindVals.add(xml);
						updateBindVals.add(ws.getName());
						executeUpdate(dbConnection, updateWS, updateBindVals, updateBindTypes);
					}
				}
			}
			catch (FMEWebServiceException wEx)
			{
				// Logs 930958 with the service name and rethrows, so later services are not
				// processed; updates already made are not undone here.
				FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(930958,
					ws.getName());
				throw wEx;
			}
		}
	}

	// updates all the key values stored with named connections
	public void recryptKeyValues(DbHolder dbConnection, String userName, IFMEEncryptionKeyAccessor keyAccessor,
		boolean validateEncryption) throws FMEWebServiceException
	{
		// Re-encrypts only the key values of the given owner, or of global connections when the
		// user is null or empty.
		List<String> bindVals = new ArrayList<String>();
		String sqlSelectNC;
		if (userName != null && userName.length() != 0)
		{
			// The LIKE 'fme_enc%' filter picks values stored in encrypted form; the second column,
			// the connection name, is used only in the failure log.
			sqlSelectNC =
				"SELECT fme_nc_keyvalues.value, fme_nc_namedconnections.connectionname FROM fme_nc_keyvalues, fme_nc_namedconnections " +
					" WHERE username = ? AND fme_nc_keyvalues.ncid = fme_nc_namedconnections.ncid " +
					"AND fme_nc_keyvalues.value like 'fme_enc%'";
			bindVals.add(userName);
		}
		else
		{
			sqlSelectNC =
				"SELECT fme_nc_keyvalues.value, fme_nc_namedconnections.connectionname FROM fme_nc_keyvalues, fme_nc_namedconnections " +
					" WHERE username IS NULL AND fme_nc_keyvalues.ncid = fme_nc_namedconnections.ncid " +
					"AND fme_nc_keyvalues.value like 'fme_enc%'";
		}

		int[] bindTypes = getStringBindTypes(bindVals);

		List<List<String>> results = executeQuery(dbConnection, sqlSelectNC, bindVals, bindTypes, 2);

		// Rows are found by their old value, so a single update rewrites every row holding that
		// same value string.
		String updateNC = "UPDATE fme_nc_keyvalues SET value = ? WHERE value = ?";

		List<String> updateBindVals = new ArrayList<String>();
		int[] updateBindTypes = new int[2];
		updateBindTypes[0] = Types.VARCHAR;
		updateBindTypes[1] = Types.VARCHAR;

		Iterator<List<String>> rowIter = results.iterator();
		while (rowIter.hasNext())
		{
			List<String> rowData = rowIter.next();
			if (rowData.isEmpty())
				continue;
			String oldData = rowData.get(0);
			try
			{
				// Validate mode changes nothing. It throws 930962 on the first value that is
				// encrypted but not with keyAccessor's key, and skips every other row.
				if (validateEncryption)
				{
					if (FMEEncryptionUtils.isEncrypted(oldData) &&
						!FMEEncryptionUtils.AESalreadyEncryptedWithKey(oldData, keyAccessor))
					{
						throw new FMEWebServiceException(930962, new String[0]);
					}
					continue;
				}
				// The stored encrypted value is passed to AESencryptData with the new key
				// accessor, and the result replaces it.
				String newData = FMENamedConnectionUtils.AESencryptData(oldData, keyAccessor);

				updateBindVals.clear();
				updateBindVals.add(newData);
				updateBindVals.add(oldData);
				executeUpdate(dbConnection, updateNC, updateBindVals, updateBindTypes);
			}
			catch (FMEWebServiceException wEx)
			{
				// On failure, logs 930958 with the connection name and rethrows, stopping at that
				// row; earlier updates are not undone here.
				FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(930958,
					rowData.get(1));
				throw wEx;
			}
		}
	}

	public FMENamedConnectionDB()
	{
	}

	// returns a valid connection to the pool
	public void releaseDBConnection(DbHolder db)
	{
		// Null and invalidated holders are dropped rather than pooled.
		if (db != null && db.isValid())
		{
			db.setCloseOnError(true); // always set the autoclose back to true
			connectionPool_.add(db);
		}
	}


	/**
	 * Holders are appended on release and taken from the front here, so the oldest pooled holder
	 * is reused first; an empty pool leads to a new connection.
	 */
	public DbHolder getDBConnection() throws FMEWebServiceException
	{
		// connection pool should be threadsafe
		try
		{
			// On an empty pool, remove(0) throws IndexOutOfBoundsException, which is the signal to
			// create a new connection.
			DbHolder db = connectionPool_.remove(0);
			db.setCloseOnError(true); // always set the autoclose back to true
			return db;
		}
		catch (IndexOutOfBoundsException e)
		{
			// pool is empty - create a new connection
			DbHolder db = createDbConnection();
			if (db == null)
			{
				throw new FMEWebServiceException(929024, new String[0]);
			}

			// only want to initialize the DB (i.e. load in all the SQL tables)
			// on the first connection to the database
			if (!dbInitialized_)
			{
				// The volatile flag is read once without the lock and again inside it, so only one
				// thread runs initialization and migration while the others wait.
				synchronized (this)
				{
					if (!dbInitialized_)
					{
						String installedVersion = null;
						try
						{
							// A failure here is logged as two warnings and does not stop the
							// holder from being handed out; installedVersion then stays null.
							installedVersion = initializeDb(db);
						}
						catch (Exception initE)
						{
							StringWriter sw = new StringWriter();
							initE.printStackTrace(new PrintWriter(sw));
							String exceptionAsString = sw.toString();

							FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929025, initE.getMessage());
							FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, exceptionAsString);
						}

						// migrate the schema if the installed version does not match the current one
						if (!kCurrentSchemaVersion.equals(installedVersion) && db.isValid())
						{
							// Close-on-error is off while the migration runs and is set back to
							// true in the finally block, whether the migration succeeds or not.
							db.setCloseOnError(false);
							try
							{
								// Runs whenever the stored version differs from
								// kCurrentSchemaVersion, including null; for example, a stored "3"
								// gives migrateSchema(db, "3", "4").
								migrateSchema(db, installedVersion, kCurrentSchemaVersion);
							}
							catch (Exception initE)
							{
								StringWriter sw = new StringWriter();
								initE.printStackTrace(new PrintWriter(sw));
								String exceptionAsString = sw.toString();

								FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929025, initE.getMessage());
								FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, exceptionAsString);

							}
							finally
							{
								db.setCloseOnError(true);
							}
						}
						// Set once the schema is migrated, so no other thread takes a connection
						// before that.
						dbInitialized_ = true;
					}

					// this connection might be screwed up (happens if the first sql statement goes bad)
					if (!db.isValid())
					{
						// try again
						db = createDbConnection();
						// Replaces a holder that was invalidated during initialization;
						// dbInitialized_ is already set, so the new connection is not initialized
						// again.
						if (db == null)
						{
							throw new FMEWebServiceException(929024,
								new String[0]);
						}
					}
				}
			}
			return db;
		}
	}

	/**
	 * Returns the first versionnum in descending order, or null when no row comes back; an
	 * FMEWebServiceException from the query reaches the caller.
	 */
	private String getVersionInfo(DbHolder con) throws FMEWebServiceException
	{
		List<String> bindVals = new ArrayList<String>();
		List<List<String>> retVal =
			executeQuery(con, "select versionnum from fme_nc_version order by versionnum DESC", bindVals, null, 1);
		if (retVal != null && retVal.size() > 0 && retVal.get(0).size() > 0)
		{
			return retVal.get(0).get(0);
		}
		return null;
	}

	/**
	 * Writes curVersion bound as INTEGER; a failure is only logged at debug level, so the caller
	 * gets no signal.
	 */
	protected void insertVersionInfo(DbHolder con, String curVersion)
	{
		try
		{
			List<String> bindVals = new ArrayList<String>();
			bindVals.add(curVersion);
			int[] bindTypes = new int[1];
			bindTypes[0] = Types.INTEGER;
			executeUpdate(con, "insert into fme_nc_version(versionnum) values(?)", bindVals, bindTypes);
		}
		catch (FMEWebServiceException e)
		{
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(929026, e.getStackTraceMessage());
		}
	}

	/**
	 * Compared with equals against the versionnum string read from fme_nc_version.
	 */
	static String kCurrentSchemaVersion = "4";
	/**
	 * Shared by all threads as a synchronized list; getDBConnection takes from the front and
	 * releaseDBConnection appends.
	 */
	protected List<DbHolder> connectionPool_ = Collections.synchronizedList(new ArrayList<DbHolder>());

	/**
	 * Set once, after the first connection has run initialization and any migration; volatile, so
	 * the unlocked check in getDBConnection sees the write.
	 */
	private volatile boolean dbInitialized_;

	// initializes the connection. Returns the current version of the schema (or null if no
	// version exists)
	private String initializeDb(DbHolder con) throws Exception
	{
		// addSchema is never set to false, so the schema file runs whenever the stored version is
		// missing, unreadable or different from the current one.
		boolean addSchema = true;
		// if the exception happens to force a closing of connection,
		// then don't attempt to commit the creation tables (no point...)
		con.setCloseOnError(false);
		String installedVersion = null;

		try
		{
			// If the stored version already equals the current one, the method returns here and
			// the schema file is not run.
			installedVersion = getVersionInfo(con);
			if (installedVersion != null && installedVersion.equals(kCurrentSchemaVersion))
			{
				// the schema is already the current version
				return installedVersion;
			}
		}
		catch (FMEWebServiceException sEx)
		{
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(929034);
			addSchema = true;
		}

		if (addSchema)
		{
			String dbType = getDbType();
			Path p = Paths.get(FMENamedConnectionEnv.getNamedConnectionEnv().getInstallationRoot());
			p = p.resolve("namedconnectiondb");
			// For example, a getDbType of "mydb" resolves to <installation
			// root>/namedconnectiondb/mydb_schema.sql; without that file, no statements run.
			p = p.resolve(dbType + "_schema" + ".sql");
			if (Files.exists(p))
			{
				Collection<String> statements = getSqlStatementsFromFile(p.toString());
				Iterator<String> iter = statements.iterator();
				while (iter.hasNext())
				{
					try
					{
						// Each statement runs on its own, and a failing one is only logged at
						// debug level, so it does not stop the rest.
						executeStatement(con, iter.next());
					}
					catch (FMEWebServiceException e)
					{
						// just log it
						FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(929026,
							e.getStackTraceMessage());
					}
				}
				// After the schema file has run, null is returned so getDBConnection migrates from
				// null to the current version; without the file, the version read earlier is
				// returned.
				installedVersion = null;
			}
		}
		// Reached only on the paths that did not return early.
		con.setCloseOnError(true);
		return installedVersion;
	}

	/**
	 * Each row needs three columns: servicename, sourceservicename and servicexml. Shorter rows,
	 * and XML that parses to null, are skipped.
	 */
	private Collection<IFMEWebService> retrieveWebServices(DbHolder dbConnection,
		List<List<String>> results) throws FMEWebServiceException
	{
		Collection<IFMEWebService> retVal = new ArrayList<IFMEWebService>();
		Iterator<List<String>> iter = results.iterator();
		while (iter.hasNext())
		{
			List<String> row = iter.next();
			if (row.size() < 3)
				continue;
			String sourceService = row.get(1);
			String serviceName = row.get(0);
			IFMEWebService ws = FMEWebServiceParser.parseWebService(row.get(2), null,
				FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(null));
			if (ws != null)
			{
				ws.setName(serviceName);
				ws.setSourceWebServiceName(sourceService);
				((FMEWebService) ws).setIsInstalledWebService(false);
				retVal.add(ws);
			}
		}
		return retVal;
	}

	/**
	 * Binds every value as VARCHAR.
	 */
	private Collection<IFMENamedConnection> retrieveConnections(DbHolder dbConnection,
		String query, List<String> bindVals) throws FMEWebServiceException
	{
		int[] bindTypes = getStringBindTypes(bindVals);
		return retrieveConnections(dbConnection, query, bindVals, bindTypes);
	}

	// keyed by connection name; a user-owned connection replaces an earlier one of the same name
	private Collection<IFMENamedConnection> retrieveConnections(DbHolder dbConnection,
		String query, List<String> bindVals, int[] bindTypes) throws FMEWebServiceException
	{
		// Each row has five columns: ncid, connectionname, connectiontype, servicename and
		// username.
		List<List<String>> results = executeQuery(dbConnection, query, bindVals, bindTypes, 5);

		// hashmap is unsorted. However, there should never be two connections with the same name
		// unless one is local and one is global
		HashMap<String, IFMENamedConnection> retVal = new HashMap<String, IFMENamedConnection>();

		for (int rowIdx = 0; rowIdx < results.size(); rowIdx++)
		{
			List<String> row = results.get(rowIdx);
			if (row.size() < 5)
				continue; // shouldn't happen
			FMENamedConnection nc = null;
			// The type column is parsed as an integer; a type with no case below, such as
			// FME_NC_TYPE_WEBSERVICE, leaves nc null, and the row is skipped.
			FMEWSTypes.FME_NameConnectionType connType = FMEWSTypes.FME_NameConnectionType.fromInt(Integer.valueOf(row.get(2)));
			switch (connType)
			{
				case FME_NC_TYPE_DATABASE:
					nc = new FMEDatabaseConnection(this);
					break;
				case FME_NC_TYPE_BASIC:
					nc = new FMEBasicConnection(this);
					break;
				case FME_NC_TYPE_OAUTH:
					nc = new FMEOAuthV2Connection(this);
					break;
				case FME_NC_TYPE_TOKEN:
					nc = new FMETokenConnection(this);
					break;
				case FME_NC_TYPE_OAUTHV1:
					nc = new FMEOAuthV1Connection(this);
					break;
			}

			if (nc != null)
			{
				nc.setId(row.get(0));
				nc.setName(row.get(1));
				nc.setServiceName(row.get(3));
				nc.setOwnerName(row.get(4));
				// A later row with a name already present replaces the stored entry only if its
				// owner name is non-empty. So rows (5, "db", global) then (9, "db", "u1") leave id
				// 9, while the reverse order also leaves id 9.
				if (!retVal.containsKey(nc.getName())
					|| (retVal.containsKey(nc.getName()) && nc.getOwnerName().length() > 0))
				{
					// only put it into the collection if it does not exist yet or it does exist, and the new
					// object has an owner
					retVal.put(nc.getName(), nc);
				}
			}
		}

		// The values come back in HashMap order, not in the order set by the query's ORDER BY.
		return retVal.values();
	}

	/** Returns a list of SQL statements from a given file of blank-line separated statements  */
	private Collection<String> getSqlStatementsFromFile(String path) throws Exception
	{
		Collection<String> retVal = new ArrayList<String>();
		// try-with-resources closes the reader both when parsing returns and when it fails.
		try (BufferedReader r = new BufferedReader(new FileReader(path));)
		{
			String line = "";
			boolean incomment = false;
			String statement = "";
			// line starts as "" only so that the loop is entered; after end of file it is set to
			// "" once more to flush a pending statement.
			while (line != null)
			{
				line = r.readLine();
				// end of file; a last statement with no blank line after it is ended below as by one
				if (line == null && (incomment || statement.length() == 0)) return retVal;
				// At end of file with a statement still pending, the null line becomes "" and is
				// handled like a blank line, which flushes that statement; the next read returns
				// null with nothing pending, and the method returns.
				line = line == null ? "" : line.trim();
				// Need to skip over block comments (like this), also one that ends on its own line
				if (!incomment && line.contains("/*"))
				{
					incomment = line.indexOf("*/", line.indexOf("/*") + 2) == -1;
				}
				else if (incomment && line.contains("*/"))
				{
					incomment = false;
				}
				else if (!incomment)
				{
					// A blank line ends the current statement; further blank lines add nothing
					// because the statement is empty by then.
					if (line.length() == 0)
					{
						if (statement.length() != 0)
						{
							// let's say there's a ; or a / in a statement - remove it
							if (statement.contains("/"))
							{
								// Any statement containing "/" loses every "/" and keeps its
								// semicolons; otherwise every ";" is removed, so " CREATE TABLE t
								// (a INT);" becomes " CREATE TABLE t (a INT)".
								statement = statement.replace("/", "");
							}
							else
							{
								statement = statement.replace(";", "");
							}
							retVal.add(statement);
							statement = "";
						}
					}
					else
					{
						// Lines are trimmed and joined with a leading space, so every statement
						// starts with a space and a multi-line statement becomes one line.
						statement = statement.concat(" ");
						statement = statement.concat(line);
					}

				}
			}
		}
		return retVal;
	}

	/**
	 * Callers overwrite particular slots with Types.INTEGER where the column is numeric.
	 */
	protected int[] getStringBindTypes(List<String> bindVals)
	{
		int[] bindTypes = new int[bindVals.size()];
		for (int i = 0; i < bindVals.size(); i++)
		{
			bindTypes[i] = Types.VARCHAR; // pretty much everything is a string at some point.
		}
		return bindTypes;
	}

}
