/*
 * Runs the manager against a PostgreSQL store. Before each test the four tables are dropped and
 * the manager is reopened, so setDatabase builds an empty schema, and after each test the manager
 * is closed. One test checks that connections, renamed services and the schema version survive a
 * reopen and that deletes clear their rows. The other ends the manager's server connections and
 * checks that the next save still works.
 */
package COM.elrolix.fmewebservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NamedConnectionStorageType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_WebServiceType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The JDBC store on a PostgreSQL server (set up by .ci/postgres.sh). The URL comes from the system
 * property fme.test.jdbc.url or the variable FME_TEST_JDBC_URL; user and password are fmetest. An
 * unreachable server fails the tests.
 */
public class FMENamedConnectionJDBCTest
{
	/**
	 * The system property wins over the variable, which wins over the localhost default.
	 */
	private static final String kURL = System.getProperty("fme.test.jdbc.url",
		System.getenv().getOrDefault("FME_TEST_JDBC_URL", "jdbc:postgresql://localhost:5432/fmetest"));

	private final IFMENamedConnectionManager mgr = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();

	@Before
	public void open() throws Exception
	{
		try (Connection c = connect())
		{
			// All four tables go in one statement; IF EXISTS lets a first run start on an empty
			// database.
			c.createStatement().execute("DROP TABLE IF EXISTS fme_nc_keyvalues, fme_nc_namedconnections, fme_nc_webservices, fme_nc_version");
		}
		setDatabase();
	}

	@After
	public void close() throws Exception
	{
		mgr.close();
	}

	// Storage, named connections and web services on PostgreSQL
	@Test
	public void postgresStoreKeepsConnectionsAndServicesAcrossReopen() throws Exception
	{
		mgr.saveWebService(basic("Web"), null);
		IFMEBasicConnection c = saveLogin();
		c.setUserName("bobby");
		mgr.updateNamedConnection(c);
		IFMEBasicConnection read = (IFMEBasicConnection) mgr.getNamedConnection("Login", "");
		assertEquals(c.getId(), read.getId());
		assertEquals("bobby", read.getUserName());

		IFMEWebService ws = (IFMEWebService) mgr.getNamedConnectionService("Web");
		ws.setName("WebNew");
		// Passing the old name renames the service, and its connections move with it.
		mgr.saveWebService(ws, "Web");
		assertEquals("WebNew", mgr.getNamedConnectionsByService("WebNew", "").iterator().next().getServiceName());

		// Closing and reopening on the same database must keep the renamed service and leave the
		// schema at version 4.
		mgr.close();
		setDatabase();
		assertEquals("[WebNew]", mgr.getWebServices(Arrays.asList(FME_WebServiceType.FME_WS_TYPE_NORMAL)).toString());
		assertEquals("[4]", query("SELECT versionnum FROM fme_nc_version").toString());

		mgr.deleteNamedConnection("Login", "");
		assertNull(mgr.getNamedConnection("Login", ""));
		// Deleting the connection also removes its key-value rows.
		assertEquals("[0]", query("SELECT COUNT(*) FROM fme_nc_keyvalues").toString());
		mgr.deleteWebService("WebNew");
		assertNull(mgr.getNamedConnectionService("WebNew"));
	}

	@Test
	public void droppedConnectionIsReplacedOnce() throws Exception
	{
		mgr.saveWebService(basic("Web"), null);
		// Ends every other backend on this database with a 5000 ms timeout, and the manager's own
		// connection is among them. "[t]" means exactly one such backend existed and was ended, so
		// the save that follows must open a new connection.
		assertEquals("[t]", query("SELECT pg_terminate_backend(pid, 5000) FROM pg_stat_activity " +
			"WHERE datname = current_database() AND pid <> pg_backend_pid()").toString());
		saveLogin();
		assertEquals("bob", ((IFMEBasicConnection) mgr.getNamedConnection("Login", "")).getUserName());
	}

	private IFMEBasicConnection saveLogin() throws Exception
	{
		IFMEBasicConnection c = (IFMEBasicConnection) mgr.createNamedConnection(FME_NameConnectionType.FME_NC_TYPE_BASIC, "Web");
		c.setName("Login");
		c.setOwnerName("");
		c.setUserName("bob");
		mgr.updateNamedConnection(c);
		return c;
	}

	private void setDatabase()
	{
		Map<String, String> args = new HashMap<String, String>();
		args.put("user", "fmetest");
		args.put("password", "fmetest");
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_JDBC, kURL, args);
	}

	private IFMEWebService basic(String name)
	{
		IFMEWebService ws = mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_BASIC);
		ws.setName(name);
		return ws;
	}

	/**
	 * A separate connection with the fixed test user, apart from the manager's own.
	 */
	private static Connection connect() throws Exception
	{
		return DriverManager.getConnection(kURL, "fmetest", "fmetest");
	}

	private static List<String> query(String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(sql))
		{
			while (rs.next())
				rows.add(rs.getString(1));
		}
		return rows;
	}
}
