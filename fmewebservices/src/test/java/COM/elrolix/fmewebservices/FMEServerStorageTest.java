/*
 * Checks that the named connection manager keeps web services and connections in the server core,
 * both through the Java API (FME_NAMEDCONNECTION_FMESERVER) and through REST
 * (FME_NAMEDCONNECTION_FMESERVER_REST, served by StandInNamedConnectionRestServer). Each storage
 * test points the manager at a server with useServer and then runs the shared round trip
 * storeFindUpdateDelete under its own name prefix. A third test queues failures in
 * StandInNamedConnectionManager to see which errors get one more try. close() runs after every
 * test: it shuts the manager and the REST endpoint, then returns the manager to SQLite.
 */
package COM.elrolix.fmewebservices;

import static COM.elrolix.fmewebservices.FMENamedConnectionManagerTest.assertMsg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.standin.StandInNamedConnectionManager;
import COM.elrolix.fmeserver.api.standin.StandInNamedConnectionRestServer;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NamedConnectionStorageType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_WebServiceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Connections and web services kept in the server core, through its Java API (the stand-in session)
 * and through its REST API (the stand-in endpoint), by the manager the environment builds.
 */
public class FMEServerStorageTest
{
	private final IFMENamedConnectionManager mgr = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Leaves the manager on local storage (not opened), as the tests that follow it in the JVM expect.
	 */
	@After
	public void close() throws Exception
	{
		// Closing comes first, so the manager is done with the current store before the endpoint
		// stops and the store is switched.
		mgr.close();
		StandInNamedConnectionRestServer.stop();
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE, tmp.getRoot() + "/nc.sqlite",
			new HashMap<String, String>());
	}

	@Test
	public void javaApiStorageKeepsConnectionsAndWebServices() throws Exception
	{
		// Names and values for useServer. The Java API path is given no user or password, while
		// the REST path below passes SERVER_USERID and SERVER_PASSWORD.
		useServer(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER, "SERVER_HOST", "localhost", "SERVER_PORT", "7071");
		// The prefix keeps the two tests' records apart, since the round trip leaves its OAuth
		// service and Tok connection behind. The number is the message expected for a connection
		// name with a slash, and it differs between the two paths.
		storeFindUpdateDelete("J", 930950);
	}

	@Test
	public void restStorageKeepsConnectionsAndWebServices() throws Exception
	{
		// The port that start returns builds the base URL passed as SERVER_HOST.
		int port = StandInNamedConnectionRestServer.start(0);
		useServer(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST, "SERVER_HOST", "http://localhost:" + port + "/",
			"SERVER_USERID", "admin", "SERVER_PASSWORD", "pw");
		storeFindUpdateDelete("R", 929049);
	}

	@Test
	public void communicationErrorIsTriedOnceMoreOtherErrorsAreNot() throws Exception
	{
		useServer(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER, "SERVER_HOST", "localhost");
		// Trace: one queued COMMUNICATION failure is used up by the first attempt, and the single
		// retry finds no "X-none", so null comes back. Two queued failures use up both attempts,
		// so the call throws. One CONFLICT is not retried and throws at once. The final null shows
		// that no queued failure is left over.
		StandInNamedConnectionManager.failNextCall(FMEServerExceptionType.COMMUNICATION);
		assertNull(mgr.getNamedConnection("X-none", null));
		StandInNamedConnectionManager.failNextCall(FMEServerExceptionType.COMMUNICATION);
		StandInNamedConnectionManager.failNextCall(FMEServerExceptionType.COMMUNICATION);
		expectFailure(FMEServerExceptionType.COMMUNICATION);
		StandInNamedConnectionManager.failNextCall(FMEServerExceptionType.CONFLICT);
		expectFailure(FMEServerExceptionType.CONFLICT);
		assertNull(mgr.getNamedConnection("X-none", null));
	}

	/**
	 * fail() throws an AssertionError, which the catch does not take, so a call that succeeds
	 * still fails the test. A cause other than FMEServerException ends in a ClassCastException.
	 */
	private void expectFailure(FMEServerExceptionType type) throws Exception
	{
		try
		{
			mgr.getNamedConnection("X-none", null);
			fail("no failure");
		}
		catch (FMEWebServiceException e)
		{
			// The manager reports a server error as FMEWebServiceException, whose cause is the
			// FMEServerException carrying the type queued by failNextCall.
			assertEquals(type, ((FMEServerException)e.getCause()).getExceptionType());
		}
	}

	/**
	 * Turns alternating names and values into the settings map: ("SERVER_HOST", "localhost",
	 * "SERVER_PORT", "7071") gives {SERVER_HOST=localhost, SERVER_PORT=7071}. An odd count throws
	 * ArrayIndexOutOfBoundsException. The file path is null; only the SQLite store set in close()
	 * gets one.
	 */
	private void useServer(FME_NamedConnectionStorageType type, String... args)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < args.length; i += 2)
		{
			map.put(args[i], args[i + 1]);
		}
		mgr.setNamedConnectionDatabase(type, null, map);
	}

	/**
	 * Takes one basic and one OAuth web service, with a connection on each, through save, read
	 * back, lookup by service, owner and class, update, a rejected name, a service rename and
	 * delete. badNameMsg is the message number assertMsg expects when a connection name contains a
	 * slash.
	 */
	private void storeFindUpdateDelete(String p, int badNameMsg) throws Exception
	{
		IFMEBasicService basicWs = (IFMEBasicService)mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_BASIC);
		basicWs.setName(p + "Web");
		basicWs.setAuthenticationMethod(FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_DIGEST);
		// A null old name saves a new service; the rename further down passes the old name
		// instead.
		mgr.saveWebService(basicWs, null);
		IFMEOAuthV2WebService oauthWs = (IFMEOAuthV2WebService)mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTH);
		oauthWs.setName(p + "OAuth");
		oauthWs.setClientID("id");
		oauthWs.setClientSecret("secret");
		oauthWs.setAuthorizationURL("http://localhost:1/a");
		oauthWs.setAuthCodeForTokenURL("http://localhost:1/t");
		mgr.saveWebService(oauthWs, null);
		// The client secret reads back as the plain text that was set.
		assertEquals("secret", ((IFMEOAuthV2WebService)mgr.getNamedConnectionService(p + "OAuth")).getClientSecret());
		assertEquals(FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_DIGEST,
			((IFMEBasicService)mgr.getNamedConnectionService(p + "Web")).getAuthenticationMethod());

		// createNamedConnection binds the connection to a service by name. updateNamedConnection
		// is the only call that stores it, for the first save and for later changes alike.
		IFMEBasicConnection login = (IFMEBasicConnection)mgr.createNamedConnection(FME_NameConnectionType.FME_NC_TYPE_BASIC, p + "Web");
		login.setName(p + "Login");
		login.setUserName("bob");
		login.setPassword("pw");
		mgr.updateNamedConnection(login);
		IFMEOAuthV2Connection oauth = (IFMEOAuthV2Connection)mgr.createNamedConnection(FME_NameConnectionType.FME_NC_TYPE_OAUTH, p + "OAuth");
		oauth.setName(p + "Tok");
		mgr.updateNamedConnection(oauth);

		assertEquals("[" + p + "Login]", names(mgr.getNamedConnectionsByService(p + "Web", null)).toString());
		// containsAll rather than equality, because the owner lookup may also list connections
		// left by the other storage test.
		assertEquals(true, names(mgr.getNamedConnectionsForOwner(null)).containsAll(Arrays.asList(p + "Login", p + "Tok")));
		assertEquals(true, names(mgr.getNamedConnectionsByClass(Arrays.asList(FME_NameConnectionType.FME_NC_TYPE_OAUTH), null)).contains(p + "Tok"));
		assertEquals(false, names(mgr.getNamedConnectionsByClass(Arrays.asList(FME_NameConnectionType.FME_NC_TYPE_OAUTH), null)).contains(p + "Login"));

		IFMEBasicConnection stored = (IFMEBasicConnection)mgr.getNamedConnection(p + "Login", null);
		assertEquals("pw", stored.getPassword());
		stored.setUserName("bob2");
		mgr.updateNamedConnection(stored);
		assertEquals("bob2", ((IFMEBasicConnection)mgr.getNamedConnection(p + "Login", null)).getUserName());
		// stored is the object just saved. Giving it a name with a slash must make the update fail
		// with badNameMsg.
		stored.setName(p + "a/b");
		assertMsg(badNameMsg, () -> mgr.updateNamedConnection(stored));
		// The one-argument getNamedConnection looks up by nonce and reports an unknown one with an
		// error, while the two-argument form returns null for an unknown name.
		assertMsg(929044, () -> mgr.getNamedConnection("nonce"));

		IFMEWebService renamed = (IFMEWebService)mgr.getNamedConnectionService(p + "Web");
		renamed.setName(p + "Web2");
		// The old name tells the manager which service to rename. The connection still bound to it
		// must then report the new service name.
		mgr.saveWebService(renamed, p + "Web");
		assertEquals(p + "Web2", mgr.getNamedConnection(p + "Login", null).getServiceName());
		// getWebServices filters by web service type and returns names, which is why a String is
		// searched for.
		assertEquals(true, mgr.getWebServices(Arrays.asList(FME_WebServiceType.FME_WS_TYPE_NORMAL)).contains(p + "Web2"));

		mgr.deleteNamedConnection(p + "Login", null);
		assertNull(mgr.getNamedConnection(p + "Login", null));
		mgr.deleteWebService(p + "Web2");
		assertNull(mgr.getNamedConnectionService(p + "Web2"));
	}


	/**
	 * Keeps iteration order, which matters only where a single name is compared as text such as
	 * "[JLogin]".
	 */
	private static List<String> names(Collection<IFMENamedConnection> connections)
	{
		List<String> names = new ArrayList<String>();
		for (IFMENamedConnection nc : connections)
		{
			names.add(nc.getName());
		}
		return names;
	}
}
