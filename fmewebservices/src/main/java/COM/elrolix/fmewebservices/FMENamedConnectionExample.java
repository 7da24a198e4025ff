/*
 * Runs the library against a SQLite file. It opens the shared manager on that file, deletes
 * services left from an earlier run, and stores an OAuth service, a service derived from it, a
 * basic service and a connection to that service. It then reads these back and prints them, and
 * deletes the OAuth service to show that its derived service goes with it. The manager is closed
 * when the try block ends.
 */
package COM.elrolix.fmewebservices;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The library on a fresh SQLite file: stores a web service, a service derived from it and a
 * connection to it, and prints what it reads back.
 *
 * Usage: FMENamedConnectionExample [sqlite file] (default: a new temporary file)
 */
public class FMENamedConnectionExample
{
	public static void main(String[] args) throws Exception
	{
		// A given path is kept between runs, which is why the deletes below are needed; without an
		// argument, createTempFile makes a new empty file each run.
		File dbFile = args.length > 0 ? new File(args[0]) : File.createTempFile("namedconnections", ".sqlite");
		System.out.println("SQLite store: " + dbFile.getAbsolutePath());

		// The manager is the process-wide one, and try-with-resources closes it at the end.
		try (IFMENamedConnectionManager mgr = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager())
		{
			mgr.setNamedConnectionDatabase(FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE,
				dbFile.getPath(), new HashMap<String, String>());
			// a file of an earlier run: its services go, and their derived services and connections with them
			mgr.deleteWebService("Example OAuth");
			mgr.deleteWebService("Example Basic");

			IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService) mgr.createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH);
			ws.setName("Example OAuth");
			ws.setClientID("example-client");
			ws.setClientSecret("example-secret");
			ws.setAuthorizationURL("http://localhost/authorize");
			ws.setAuthCodeForTokenURL("http://localhost/token");
			mgr.saveWebService(ws, null);

			// The derived service names "Example OAuth" as its source, so that service is saved
			// first.
			IFMEOAuthV2WebService custom = (IFMEOAuthV2WebService) mgr.createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH);
			custom.setName("Example OAuth (own client)");
			custom.setSourceWebServiceName("Example OAuth");
			custom.setClientID("own-client");
			custom.setClientSecret("own-secret");
			// The URLs are copied from the source service; only the client id and secret are its
			// own.
			custom.setAuthorizationURL(ws.getAuthorizationURL());
			custom.setAuthCodeForTokenURL(ws.getAuthCodeForTokenURL());
			mgr.saveWebService(custom, null);

			IFMEBasicService basic = (IFMEBasicService) mgr.createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_BASIC);
			basic.setName("Example Basic");
			mgr.saveWebService(basic, null);

			// The connection is created for "Example Basic", which is saved above.
			IFMEBasicConnection login = (IFMEBasicConnection) mgr.createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_BASIC,
				"Example Basic");
			login.setName("Example Login");
			login.setUserName("example-user");
			login.setPassword("example-password");
			mgr.updateNamedConnection(login);
			// The owner and id are printed as they stand after updateNamedConnection.
			System.out.println("Stored: web services 'Example OAuth', 'Example OAuth (own client)' (derived), 'Example Basic';"
				+ " connection 'Example Login' (owner '" + login.getOwnerName() + "', id " + login.getId() + ")");

			System.out.println("Normal web services: "
				+ mgr.getWebServices(Arrays.asList(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL)));
			System.out.println("Derived web services: "
				+ mgr.getWebServices(Arrays.asList(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED)));
			IFMEOAuthV2WebService readCustom = (IFMEOAuthV2WebService) mgr.getNamedConnectionService("Example OAuth (own client)");
			System.out.println("Read back 'Example OAuth (own client)': source '" + readCustom.getSourceWebServiceName()
				+ "', client id '" + readCustom.getClientID() + "', client secret '" + readCustom.getClientSecret()
				+ "', authorization URL '" + readCustom.getAuthorizationURL() + "'");

			IFMEBasicConnection readLogin = (IFMEBasicConnection) mgr.getNamedConnection("Example Login", null);
			// The stored password comes back encrypted with its owner's key, so it is decrypted
			// with the key for that owner.
			String password = FMENamedConnectionUtils.AESdecryptData(readLogin.getPassword(),
				FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(readLogin.getOwnerName()));
			System.out.println("Read back 'Example Login': service '" + readLogin.getServiceName() + "', user '"
				+ readLogin.getUserName() + "', password '" + password + "' (stored encrypted as "
				+ readLogin.getPassword().substring(0, Math.min(20, readLogin.getPassword().length())) + "...)");
			System.out.println("Connections of 'Example Basic': " + mgr.getNamedConnectionsByService("Example Basic", null).size());

			// The final list shows whether the derived service went with its source.
			mgr.deleteWebService("Example OAuth");
			System.out.println("After deleting 'Example OAuth' (its derived service goes too): "
				+ mgr.getWebServices(Arrays.asList(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL, FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED)));
		}
	}
}
