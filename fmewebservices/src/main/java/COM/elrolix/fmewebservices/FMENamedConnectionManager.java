/*
 * Manages named connections and web services on one of several storage back ends chosen at
 * runtime: a local JDBC or SQLite database, an FME Server session, or an FME Server REST client.
 * setNamedConnectionDatabase must run first. It sets storageType_ and configures the matching back
 * end through internalManager_, serverInfo_ (for a session opened on first use) or fmeRestServer_.
 * Each later operation branches on storageType_ to reach that back end. Most database and server
 * operations share a retry pattern that repeats the call once when a database connection turns
 * invalid or a server session reports a communication error. The class also converts encryption
 * key files between two formats, rotates keys, re-encrypts stored values, and exports and imports
 * connections and web services through FMEImportExportData.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.FMEServerInternalSessionManager;
import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMEServerConnectionInfo;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;
import COM.elrolix.fmeserver.api.namedconnection.FMENamedConnectionType;
import COM.elrolix.fmeserver.api.namedconnection.FMEWebServiceType;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKey;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyAccessorFile;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyFile;
import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;
import COM.elrolix.utility.FMEParsableTextUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Package-private; callers reach it through IFMENamedConnectionManager. Its back-end fields are
 * replaced wholesale by setNamedConnectionDatabase and read without locking by every operation.
 */
class FMENamedConnectionManager implements IFMENamedConnectionManager
{
	/**
	 * Selected back end. It is null until setNamedConnectionDatabase runs; until then most calls
	 * fall through to the local-database path and checkInternalManager rejects them.
	 */
	private FMEWSTypes.FME_NamedConnectionStorageType storageType_;
	/**
	 * Local database store. It is null whenever a server storage type is selected, which makes
	 * checkInternalManager fail for local-only operations in that mode. Unlike the other state
	 * fields it is package-private.
	 */
	FMENamedConnectionDB internalManager_ = null;
	/**
	 * Owner used when a caller passes a null owner, as the owner of new connections, and for
	 * private-key re-encryption. It is filled from the operating system at construction and can be
	 * replaced through setDefaultOwner.
	 */
	private String defaultUserName_;
	//for FME server
	private IFMEServerSession serverSession_ = null;
	/**
	 * Connection details for the server session, set only when FME_NAMEDCONNECTION_FMESERVER is
	 * selected. checkServerSession refuses to open serverSession_ while this is null, opens the
	 * session on first use, and closeServerSession drops it after a failed server call or a
	 * storage change.
	 */
	private IFMEServerConnectionInfo serverInfo_ = null;
	/**
	 * Directives filled in by getInternalInfo together with serverInfo_, then passed to the
	 * session's init in checkServerSession.
	 */
	private Map<String, String> serverDirectives_ = new HashMap<String, String>();
	/**
	 * REST client, non-null only while FME_NAMEDCONNECTION_FMESERVER_REST is the storage type.
	 * setNamedConnectionDatabase clears it for every other type.
	 */
	private FMEHttpRestServer fmeRestServer_ = null;

	/**
	 * Keys read from the keyValueArgs map given to setNamedConnectionDatabase. SERVER_HOST wins
	 * over SERVER_URI when both are present.
	 */
	private final static String kKeyServerHost = "SERVER_HOST"; //$NON-NLS-1$
	private final static String kKeyServerPort = "SERVER_PORT"; //$NON-NLS-1$
	private final static String kKeyServerUserId = "SERVER_USERID"; //$NON-NLS-1$
	private final static String kKeyServerPassword = "SERVER_PASSWORD"; //$NON-NLS-1$
	private final static String kKeyServerCluster = "SECURITY_CLUSTER"; //$NON-NLS-1$
	private static final String kKeyServerURI = "SERVER_URI"; //$NON-NLS-1$
	/**
	 * Key file locations and passwords, passed to the named connection environment for every
	 * storage type, whether or not the map holds them.
	 */
	private final static String kKeyPublicKeyFile = "PUBLIC_KEY_FILE"; //$NON-NLS-1$
	private final static String kKeyPublicKeyFilePassword = "PUBLIC_KEY_FILE_PASSWORD"; //$NON-NLS-1$
	private final static String kKeyPrivateKeyFile = "PRIVATE_KEY_FILE"; //$NON-NLS-1$
	private final static String kKeyPrivateKeyFilePassword = "PRIVATE_KEY_FILE_PASSWORD"; //$NON-NLS-1$
	/**
	 * Keys that readExportedData adds, with default values, to imported FME Server token
	 * connections that lack them.
	 */
	private final static String kKeyServerAuthenticationMethod = "FME_SERVER_AUTHENTICATION_METHOD"; //$NON-NLS-1$
	private final static String kKeyServerAzureADConnection = "FME_SERVER_AZURE_AD_CONNECTION"; //$NON-NLS-1$
	/**
	 * For SQLite storage, the presence of this key makes missing key files be created. Only its
	 * presence is checked, never its value.
	 */
	private final static String kKeyCreateKeyFiles = "KEY_FILE_CREATE"; //$NON-NLS-1$

	/**
	 * Lines per key in the decrypted text key store: the name, the prefix, then the Base64 key
	 * bytes.
	 */
	private static final int kFMEKeyStoreLineSize = 3;
	/**
	 * Extra attempts after the first failure, so a retried operation runs at most twice. The retry
	 * counter starts at -1, becomes this value on the first failure, and drops by one on each
	 * later failure. With 1: the first failure sets it to 1 and the loop repeats; the second sets
	 * it to 0 and the loop ends.
	 */
	public static final int kRetryCount = 1;

	/**
	 * Storage stays unset until setNamedConnectionDatabase is called; only the default owner is
	 * determined here, from the operating system.
	 */
	FMENamedConnectionManager()
	{
		internalManager_ = null;
		setDefaultUserName();
	}

	/**
	 * Closes the local database if there is one and disconnects any server session. The REST
	 * client is left as it is.
	 */
	@Override
	public void close() throws Exception
	{
		if (internalManager_ != null){
			internalManager_.close();
		}
		closeServerSession();
	}

	/**
	 * Converts a password-encrypted text key store, the format generateFMEKeyStoreFile writes,
	 * into a key file written by FMEEncryptionKeyFile under the same password. Any failure,
	 * including a wrong password or malformed Base64, surfaces as message 930994 naming the source
	 * file, without the original exception attached.
	 */
	public void generateJavaKeyStoreFile(String srcKeyFile, String destFile, String password) throws FMEWebServiceException{
		try{
			File srcFile = new File(srcKeyFile);
			// The whole file is read as a single string before decryption.
			String encryptedFileData = new String(Files.readAllBytes(srcFile.toPath()));
			IFMEEncryptionKeyAccessor key = FMENamedConnectionUtils.getKeyForPassword(password);
			String fileData = FMENamedConnectionUtils.AESdecryptData(encryptedFileData, key);
			// The text is split on newline only. Blank lines are then removed so that grouping by
			// three lines stays aligned.
			List<String> dataLines = new ArrayList<String>(Arrays.asList(fileData.split("\n")));

			dataLines.removeIf(n -> n.isEmpty());
			List<FMEEncryptionKey> encryptionKeys = new ArrayList<FMEEncryptionKey>();

			// Integer division ignores leftover lines. For example, 7 non-empty lines give 7/3 = 2
			// keys, and the seventh line is never read.
			int numKeys = dataLines.size()/kFMEKeyStoreLineSize;
			int lineNum = 0;
			for (int i=0; i<numKeys; i++){
				String name = dataLines.get(lineNum);
				String prefix = dataLines.get(lineNum+1);
				String base64Bytes = dataLines.get(lineNum+2);
				byte[] bytes = Base64.getDecoder().decode(base64Bytes);
				FMEEncryptionKey newKey = new FMEEncryptionKey(name, prefix, bytes);
				// The first key becomes the encryption key, matching generateFMEKeyStoreFile,
				// which writes the active key first.
				if (i==0){
					newKey.setUsedForEncryption(true);
				}
				encryptionKeys.add(newKey);
				lineNum+=kFMEKeyStoreLineSize;
			}

			FMEEncryptionKeyFile.write(destFile, password, encryptionKeys);

		} catch (Exception e){
			throw new FMEWebServiceException(930994, new String[] {srcKeyFile});
		}
	}

	/**
	 * Reverse conversion: reads every key from an FMEEncryptionKeyFile and writes them as name,
	 * prefix and Base64 line triples, active key first. The text is AES-encrypted with a key
	 * derived from destKeyFilePassword and saved as UTF-8. The outer catch rewraps every
	 * exception, including the 930969 write error and the 930970 errors thrown inside, as message
	 * 930970 naming the source file.
	 */
	public void generateFMEKeyStoreFile(String srcKeyFile, String srcKeyFilePassword, String destFile, String destKeyFilePassword) throws FMEWebServiceException
	{
		try{
			//create key accessor
			FMEEncryptionKeyAccessorFile keyAccessor = new FMEEncryptionKeyAccessorFile(srcKeyFile, srcKeyFilePassword);
			StringBuilder data = new StringBuilder();

			//add the active key first
			FMEEncryptionKey mainkey = keyAccessor.getKeyUsedForEncryption();
			// With no active key, an empty key file is an error. A file holding keys, none marked
			// active, returns without writing anything.
			if (mainkey == null){
				if (keyAccessor.getAllKeys().isEmpty()){
					throw new FMEWebServiceException(930970, new String[] {srcKeyFile});
				}
				else{
					return;
				}
			}
			data.append(mainkey.getName());
			data.append("\n"); //$NON-NLS-1$
			data.append(mainkey.getPrefix());
			data.append("\n"); //$NON-NLS-1$
			data.append(Base64.getEncoder().encodeToString(mainkey.getBytes()));
			data.append("\n"); //$NON-NLS-1$

			//add other possible keys
			Iterator<FMEEncryptionKey> iter = keyAccessor.getAllKeys().iterator();
			while (iter.hasNext()){
				FMEEncryptionKey key = iter.next();
				// Reference comparison against mainkey; a distinct object with equal contents
				// would be written a second time.
				if (key == mainkey){
					continue;
				}
				data.append(key.getName());
				data.append("\n"); //$NON-NLS-1$
				data.append(key.getPrefix());
				data.append("\n"); //$NON-NLS-1$
				data.append(Base64.getEncoder().encodeToString(key.getBytes()));
				data.append("\n"); //$NON-NLS-1$
			}

			String output = data.toString();
			if (output.isEmpty()){
				throw new FMEWebServiceException(930970, new String[] {srcKeyFile});
			}
			IFMEEncryptionKeyAccessor fileEncryption = FMENamedConnectionUtils.getKeyForPassword(destKeyFilePassword);
			output = FMENamedConnectionUtils.AESencryptData(output, fileEncryption);

			// try-with-resources closes the writer after the append, which flushes the buffered
			// text to destFile.
			try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFile), "UTF-8"))){ //$NON-NLS-1$
				out.append(output);
			}
			catch (IOException ex) {
				throw new FMEWebServiceException(ex, 930969, new String[] {destFile});
			}
		} catch (Exception e){
			throw new FMEWebServiceException(e, 930970, new String[] {srcKeyFile});
		}
	}

	/**
	 * Switches the back end in a fixed order. The current server session is closed first, then the
	 * new back end is built and key file settings go to the shared environment. SQLite may then
	 * create missing key files, and storageType_ is set. The previous local database is closed
	 * last, with its errors ignored, so the old database stays open until the new one is in place.
	 */
	@Override
	public void setNamedConnectionDatabase(FMEWSTypes.FME_NamedConnectionStorageType storageType, String dbURI, Map<String, String> keyValueArgs)
	{
		FMENamedConnectionDB oldDb = internalManager_;
		closeServerSession();
		if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType || FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType)
		{
			//init the server data
			HashMap<String, String> newDirectives = new HashMap<String, String>();
			// The host defaults to "localhost", and one trailing slash is removed: "abc/" becomes
			// "abc", while "abc//" becomes "abc/".
			String host = "localhost"; //$NON-NLS-1$
			if (keyValueArgs.containsKey(kKeyServerHost)){
				host = keyValueArgs.get(kKeyServerHost);
			}
			else if (keyValueArgs.containsKey(kKeyServerURI)){
				host = keyValueArgs.get(kKeyServerURI);
			}
			if (host.endsWith("/")){
				host = host.substring(0, host.length()-1);
			}
			if (storageType == FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER)
			{
				// The port defaults to 7069 and keeps that value when SERVER_PORT is missing or
				// not an integer.
				int port = 7069;
				if (keyValueArgs.containsKey(kKeyServerPort)){
					try{
						port = Integer.valueOf(keyValueArgs.get(kKeyServerPort));
					}
					catch (NumberFormatException e){
						//just use default port
					}
				}
				String securityCluster = keyValueArgs.get(kKeyServerCluster);
				// getInternalInfo fills newDirectives, which then replace the directives used by
				// checkServerSession. No session is opened here; the first server call opens it.
				serverInfo_ = FMEServerInternalSessionManager.getInternalInfo(host, port, securityCluster, newDirectives);
				serverDirectives_ = newDirectives;
			}
			else
			{
				// A missing user id or password becomes an empty string before the REST client is
				// built.
				String userId = ""; //$NON-NLS-1$
				if (keyValueArgs.containsKey(kKeyServerUserId))
				{
					userId = keyValueArgs.get(kKeyServerUserId);
				}
				String password = ""; //$NON-NLS-1$
				if (keyValueArgs.containsKey(kKeyServerPassword))
				{
					password = keyValueArgs.get(kKeyServerPassword);
				}
				fmeRestServer_ = new FMEHttpRestServer(new FMEHttpServerConnectionInfo(host, userId, password));
			}
			// Server modes have no local database. The previous one is still held in oldDb and
			// closed at the end of this method.
			internalManager_ = null;
		}
		else
		{
			FMENamedConnectionDB newDb;
			if (storageType == FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_JDBC)
			{
				newDb = new FMENamedConnectionJDBC(dbURI, keyValueArgs);
			}
			else
			{
				// Every storage type other than JDBC and the two server types opens SQLite.
				newDb = new FMENamedConnectionSQLite(dbURI,keyValueArgs);
			}
			internalManager_ = newDb;
		}
		// Absent keys store null paths and passwords in the environment; regenerateEncryptionKey
		// later refuses a null or empty path.
		FMENamedConnectionEnv.getNamedConnectionEnv().setPublicEncryptionFile(keyValueArgs.get(kKeyPublicKeyFile), keyValueArgs.get(kKeyPublicKeyFilePassword));
		FMENamedConnectionEnv.getNamedConnectionEnv().setPrivateEncryptionFile(keyValueArgs.get(kKeyPrivateKeyFile), keyValueArgs.get(kKeyPrivateKeyFilePassword));
		// createKeyFile reads the paths back from the environment, so it sees the values just
		// stored.
		if (storageType == FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE && keyValueArgs.containsKey(kKeyCreateKeyFiles)){
			//For sqlite named connection database type, key files can be created automatically
			createKeyFile(FMENamedConnectionEnv.getNamedConnectionEnv().getPublicEncryptionFile(), FMENamedConnectionEnv.getNamedConnectionEnv().getPublicEncryptionFilePassword());
			createKeyFile(FMENamedConnectionEnv.getNamedConnectionEnv().getPrivateEncryptionFile(), FMENamedConnectionEnv.getNamedConnectionEnv().getPrivateEncryptionFilePassword());
		}

		storageType_ = storageType;
		// Clears any REST client left over from an earlier REST configuration.
		if (storageType_ != FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST){
			fmeRestServer_ = null;
		}
		if (oldDb != null)
		{
			try{
				oldDb.close();
			}
			catch (Exception ie)
			{
				//ignore this error
			}
		}

	}

	@Override
	public FMEWSTypes.FME_NamedConnectionStorageType getStorageType()
	{
		return storageType_;
	}

	@Override
	public void setProxyConfig(IFMEProxyConfig proxyConfig)
	{
		FMENamedConnectionEnv.getNamedConnectionEnv().setProxyConfig(proxyConfig);
	}

	/**
	 * Create the key file with the given password
	 * if this file already exists, this does nothing
	 * @param path path to file
	 * @param password password to assign to file
	 */
	private void createKeyFile(String path, String password){
		// The same password is passed as both password arguments of createNewKey. Failures are
		// logged at info level and swallowed, so setNamedConnectionDatabase carries on without the
		// key file.
		try{
			if (path != null && !path.isEmpty() && !Files.exists(Paths.get(path))){
				FMEEncryptionKeyFile.createNewKey(path, password, password);
			}
		}
		catch (Exception ex){
				FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(930961, ex.getMessage());	}
	}

	/**
	 * Not available for server storage. The steps must stay in this order: add a new key to the
	 * existing file under the new password, give the environment the new password, re-encrypt
	 * stored values through recrypt, then compact the file. Every exception, including the 929043
	 * thrown for a missing path, is rewrapped as message 930961 carrying the original message.
	 */
	@Override
	public void regenerateEncryptionKey(boolean publicKey, String newPassword) throws FMEWebServiceException
	{
		if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_ || FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_){
			throw new FMEWebServiceException(929044, new String[] {"changeEncryptionKey"}); //$NON-NLS-1$
		}
		try
		{
			String existingFilePath = publicKey ? FMENamedConnectionEnv.getNamedConnectionEnv().getPublicEncryptionFile() : FMENamedConnectionEnv.getNamedConnectionEnv().getPrivateEncryptionFile();
			if (existingFilePath == null || existingFilePath.isEmpty()){
				throw new FMEWebServiceException(929043, new String[] {"File location is not specified"}); //$NON-NLS-1$
			}
			String existingFilePass = publicKey ? FMENamedConnectionEnv.getNamedConnectionEnv().getPublicEncryptionFilePassword() : FMENamedConnectionEnv.getNamedConnectionEnv().getPrivateEncryptionFilePassword();

			FMEEncryptionKeyFile.createNewKey(existingFilePath, existingFilePass, newPassword);

			if (publicKey)
			{
				FMENamedConnectionEnv.getNamedConnectionEnv().setPublicEncryptionFile(existingFilePath, newPassword);
			}
			else
			{
				FMENamedConnectionEnv.getNamedConnectionEnv().setPrivateEncryptionFile(existingFilePath, newPassword);
			}
			recrypt(publicKey, false);

			FMEEncryptionKeyFile.compact(existingFilePath, newPassword);
		} catch (Exception e)
		{
			throw new FMEWebServiceException(930961, new String[] {e.getMessage()});
		}
	}

	/**
	 * Re-encrypts, in one transaction, the key values of one owner: the empty owner for the public
	 * key and the default owner for the private key. The public key also re-encrypts web services.
	 * validateEncryption is passed through unchanged.
	 */
	@Override
	public void recrypt(boolean publicKey, boolean validateEncryption) throws FMEWebServiceException
	{
		String user = publicKey ? "" : defaultUserName_; //$NON-NLS-1$
		IFMEEncryptionKeyAccessor keyAccessor = FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(user);
		int retry = -1;
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		boolean rollback = false;
		boolean recryptSuccess = false;
		// A FMEWebServiceException is retried only when the database connection has become
		// invalid. Any other exception type is wrapped as 929026 and also retried. Remaining
		// FMEWebServiceExceptions propagate after the finally block has rolled back and released
		// the connection.
		do{
			try{
				checkInternalManager();
				dbConn = internalManager_.getDBConnection();
				internalManager_.beginTransaction(dbConn);
				rollback = true;
				internalManager_.recryptKeyValues(dbConn, user, keyAccessor, validateEncryption);
				if (publicKey)
				{
					internalManager_.recryptWebServices(dbConn, keyAccessor, validateEncryption);
				}
				internalManager_.commitTransaction(dbConn);
				rollback = false;
				recryptSuccess = true;
				// break leaves the loop, but the finally block still runs and releases the
				// connection.
				break;
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} catch (Exception e) {
				exceptionToThrow = new FMEWebServiceException(929026, new String[] {e.getMessage()});
			} finally {
				// Once an attempt has failed, exceptionToThrow stays set, so each later pass
				// through finally also counts the retry counter down.
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null){
					// rollback is true only between beginTransaction and a successful commit. A
					// rollback failure is logged as a warning and does not replace the original
					// error.
					if (rollback){
						try{
							internalManager_.rollbackTransaction(dbConn);
						}
						catch (FMEWebServiceException e){
							FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, e.getStackTraceMessage());
						}
						rollback = false;
					}
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);

		// The last recorded exception is thrown. Message 930963 covers the case where the loop
		// ended without success and without a recorded exception.
		if (!recryptSuccess){
			if (exceptionToThrow != null){
				throw exceptionToThrow;
			}
			else{
				throw new FMEWebServiceException(930963, new String[0]);
			}
		}
	}

	@Override
	public String getDefaultOwner()
	{
		return defaultUserName_;
	}

	@Override
	public void setDefaultOwner(String ownerName)
	{
		defaultUserName_ = ownerName;
	}

	/**
	 * FME Server storage returns every connection the session exposes and ignores ownerName. REST
	 * passes ownerName through. The local database resolves a null owner to the default owner.
	 */
	@Override
	public Collection<IFMENamedConnection> getNamedConnectionsForOwner(String ownerName) throws FMEWebServiceException
	{
		int retry = -1;
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		do{
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					return FMENamedConnectionUtils.toNamedConnections(serverSession_.getNamedConnectionManager().getNamedConnections(new Hashtable<String, String>()));
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					return fmeRestServer_.getNamedConnectionsForOwner(ownerName);
				}
				checkInternalManager();
				String user = resolveUserName(ownerName);
				dbConn = internalManager_.getDBConnection();
				return internalManager_.getNamedConnectionsByUser(dbConn, user);
			} catch (FMEServerException e){
				// handleSessionError closes the session and returns the exception only for
				// communication errors. These are retried with a new session opened by
				// checkServerSession; other server errors are thrown from inside the handler.
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				// A FMEWebServiceException is retried only when it came with a database connection
				// that is no longer valid; otherwise it propagates at once.
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null){
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		// Reached only when the second attempt also failed with a retryable error.
		throw exceptionToThrow;
	}

	/**
	 * Uses the same dispatch and retry pattern as getNamedConnectionsForOwner. The server path
	 * filters by service name alone, ignoring ownerName.
	 */
	@Override
	public Collection<IFMENamedConnection> getNamedConnectionsByService(String service, String ownerName) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do{
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					return FMENamedConnectionUtils.toNamedConnections(serverSession_.getNamedConnectionManager().getNamedConnections(service));
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					return fmeRestServer_.getNamedConnectionsByService(service, ownerName);
				}
				checkInternalManager();
				String user = resolveUserName(ownerName);
				dbConn = internalManager_.getDBConnection();
				return internalManager_.getNamedConnectionsByService(dbConn, service, user);
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null){
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * The server path maps each requested type to the server's enum. Any other type ends the call
	 * with message 929044, and because no database connection exists then, it is not retried. An
	 * empty classTypes list reaches the server as an empty list.
	 */
	@Override
	public Collection<IFMENamedConnection> getNamedConnectionsByClass(List<FMEWSTypes.FME_NameConnectionType> classTypes, String ownerName) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do{
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					List<FMENamedConnectionType> serverNCTypes = new ArrayList<FMENamedConnectionType>();
					for (FMEWSTypes.FME_NameConnectionType classType : classTypes)
					{
						switch (classType)
						{
						case FME_NC_TYPE_DATABASE:
							serverNCTypes.add(FMENamedConnectionType.DATABASE);
							break;
						case FME_NC_TYPE_BASIC:
							serverNCTypes.add(FMENamedConnectionType.BASIC);
							break;
						case FME_NC_TYPE_TOKEN:
							serverNCTypes.add(FMENamedConnectionType.TOKEN);
							break;
						case FME_NC_TYPE_OAUTH:
							serverNCTypes.add(FMENamedConnectionType.OAUTH);
							break;
						case FME_NC_TYPE_OAUTHV1:
							serverNCTypes.add(FMENamedConnectionType.OAUTHV1);
							break;
						default:
							throw new FMEWebServiceException(929044, new String[] {classType.toString()});
						}
					}
					return FMENamedConnectionUtils.toNamedConnections(serverSession_.getNamedConnectionManager().getNamedConnections(serverNCTypes));
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					return fmeRestServer_.getNamedConnectionsByClass(classTypes, ownerName);
				}
				checkInternalManager();
				String user = resolveUserName(ownerName);
				dbConn = internalManager_.getDBConnection();
				return internalManager_.getNamedConnectionsByClass(dbConn, classTypes, user);
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Looks up one connection by name; the server path ignores userName. The back end decides what
	 * a missing name returns. refreshAuthorizationInfo and getConnectionFromFormatSettings treat
	 * null as not found.
	 */
	@Override
	public IFMENamedConnection getNamedConnection(String connectionName, String userName) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do{
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					return FMENamedConnectionUtils.toNamedConnection(serverSession_.getNamedConnectionManager().getNamedConnection(connectionName));
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					return fmeRestServer_.getNamedConnection(connectionName, userName);
				}
				checkInternalManager();
				String user = resolveUserName(userName);
				dbConn = internalManager_.getDBConnection();
				return internalManager_.getNamedConnection(dbConn, connectionName, user);
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Local storage only. With a server back end, internalManager_ is null and the call fails with
	 * 929044. The lookup passes true as its third argument; updateNamedConnection calls the same
	 * method with an id and false.
	 */
	@Override
	public IFMENamedConnection getNamedConnection(String nonce) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do{
			try{
				if (internalManager_ == null){
					throw new FMEWebServiceException(929044, new String[] {"getNamedConnection(String)"});
				}
				checkInternalManager();
				dbConn = internalManager_.getDBConnection();
				return internalManager_.getNamedConnection(dbConn, nonce, true);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Builds an unsaved connection bound to internalManager_, which is null under server storage,
	 * and sets the service name and the default owner. Unsupported types return null. Nothing is
	 * stored until updateNamedConnection.
	 */
	@Override
	public IFMENamedConnection createNamedConnection(FMEWSTypes.FME_NameConnectionType type, String serviceName) throws FMEWebServiceException
	{
		IFMENamedConnection connection = null;
		switch (type)
		{
		case FME_NC_TYPE_DATABASE:
			connection = new FMEDatabaseConnection(internalManager_);
			break;
		case FME_NC_TYPE_BASIC:
			connection = new FMEBasicConnection(internalManager_);
			break;
		case FME_NC_TYPE_TOKEN:
			connection = new FMETokenConnection(internalManager_);
			break;
		case FME_NC_TYPE_OAUTH:
			connection = new FMEOAuthV2Connection(internalManager_);
			break;
		case FME_NC_TYPE_OAUTHV1:
			connection = new FMEOAuthV1Connection(internalManager_);
			break;
		default:
			break;
		}

		if (connection != null){
			connection.setServiceName(serviceName);
			connection.setOwnerName(defaultUserName_);
		}

		return connection;
	}

	/**
	 * Under server storage the name is validated and the object converted before saving. REST
	 * validates with a different message. Local storage inserts or updates inside one transaction:
	 * a non-empty id means an update, otherwise an insert whose new id is written back to the
	 * object.
	 */
	@Override
	public void updateNamedConnection(IFMENamedConnection updatedConnection) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		boolean rollback = false;
		do {
			// Reset on each attempt so that a retry never rolls back a transaction it did not
			// begin.
			rollback = false;
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					if (! isValidName(updatedConnection.getName())) {
						throw new FMEWebServiceException(930950, new String[] { updatedConnection.getName(), kInvalidChars });
					}
					checkServerSession();
					COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection serverNC = FMENamedConnectionUtils.toNamedConnection(updatedConnection);
					serverSession_.getNamedConnectionManager().updateNamedConnection(serverNC);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					if (! isValidName(updatedConnection.getName())) {
						throw new FMEWebServiceException(929049, new String[] {kInvalidChars });
					}
					fmeRestServer_.updateNamedConnection(updatedConnection);
				}
				else{
					checkInternalManager();
					FMENamedConnection fmeConn = (FMENamedConnection)updatedConnection;
					// Local storage needs at least one key-value pair, and an empty map is refused
					// before a connection is taken. The cast needs an FMENamedConnection, such as
					// the objects createNamedConnection returns.
					if (fmeConn.getKeyValuesForDatabase().size() == 0){
						throw new FMEWebServiceException(929018, new String[] {"no connection information specified for named connection"}); //$NON-NLS-1$
					}
					dbConn = internalManager_.getDBConnection();
					internalManager_.beginTransaction(dbConn);
					rollback = true;
					if ( (updatedConnection.getId() != null) && (updatedConnection.getId().length() != 0) ){
						//if this is an update and the name has changed, make sure the name is valid
						if (! isValidName(updatedConnection.getName())) {
								// An invalid name is rejected only if it differs from the stored
								// name, so a connection already saved under such a name can still
								// be updated.
								IFMENamedConnection nc = internalManager_.getNamedConnection(dbConn, updatedConnection.getId(),false);
								if (! nc.getName().equals(updatedConnection.getName())){
									throw new FMEWebServiceException(930950, new String[] { updatedConnection.getName(), kInvalidChars });
								}
						}
						// this is an update. Note that we must be given a valid Id in this case
						internalManager_.updateNamedConnectionInfo(dbConn, fmeConn);
						//remove existing properties
						internalManager_.deleteKeyValuePairs(dbConn, updatedConnection.getId());
					}
					else{
						//this is an insert
						if (! isValidName(updatedConnection.getName())) {
							throw new FMEWebServiceException(930950, new String[] { updatedConnection.getName(), kInvalidChars });
						}
						updatedConnection.setId(internalManager_.insertNamedConnectionInfo(dbConn, fmeConn));
					}
					// Key-value pairs are always rewritten in full. An update first deletes the
					// old pairs, and both paths insert the current ones within the same
					// transaction.
					internalManager_.insertKeyValuePairs(dbConn, fmeConn);
					internalManager_.commitTransaction(dbConn);
					rollback = false;
				}
				return;
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					if (rollback){
						try{
							internalManager_.rollbackTransaction(dbConn);
						}
						catch (FMEWebServiceException e){
							FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, e.getStackTraceMessage());
						}
						rollback = false;
					}
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Local deletions run without a transaction. userName goes to the database as given, without
	 * null being resolved to the default owner.
	 */
	@Override
	public void deleteNamedConnection(String connectionName, String userName) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do {
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					serverSession_.getNamedConnectionManager().removeNamedConnection(connectionName);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					fmeRestServer_.deleteNamedConnection(connectionName, userName);
				}
				else{
					checkInternalManager();
					dbConn = internalManager_.getDBConnection();
					internalManager_.deleteNamedConnection(dbConn, connectionName, userName);
				}
				return;
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}
		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Local storage reads families from FMEDatabaseFileReader rather than the database. Any
	 * non-server exception is wrapped and thrown at once, so only server communication errors are
	 * retried.
	 */
	@Override
	public Collection<String> getFormatFamilies() throws FMEWebServiceException {
		FMEWebServiceException exceptionToThrow = null;
		int retry = -1;
		do {
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					HashMap<String, String> names = new HashMap<String, String>();
					return serverSession_.getNamedConnectionManager().getNamedConnectionFamilyNames(names);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					return fmeRestServer_.getFormatFamilies();
				}
				else{
					return FMEDatabaseFileReader.getFormatFamilies();
				}
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (Exception e){
				throw new FMEWebServiceException(e);
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
			}
		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * The order of checks matters. A database-like service name returns a new FMEDatabaseService
	 * under any storage type. Then the server or REST back end is asked. For local storage, system
	 * web services are checked before the database, so a system name hides any stored service of
	 * the same name.
	 */
	@Override
	public IFMENamedConnectionService getNamedConnectionService(String serviceName) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do{
			try{
				if (FMEDatabaseFileReader.isDatabaseService(serviceName)){
					//this is a database-like service
					FMEDatabaseService dbService = new FMEDatabaseService();
					dbService.setName(serviceName);
					return dbService;
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					COM.elrolix.fmeserver.api.namedconnection.IFMEWebService serverWS = serverSession_.getNamedConnectionManager().getWebService(serviceName);
					return FMENamedConnectionUtils.toWebService(serverWS);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					return fmeRestServer_.getWebService(serviceName);
				}
				else if (FMENamedConnectionEnv.getNamedConnectionEnv().getSystemWebServices().webServiceExists(serviceName))
				{
					return FMENamedConnectionEnv.getNamedConnectionEnv().getSystemWebServices().getWebService(serviceName);
				}

				else{
					checkInternalManager();
					dbConn = internalManager_.getDBConnection();
					return internalManager_.getWebService(dbConn, serviceName);
				}
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;

	}

	/**
	 * Only basic, OAuth v2, token and OAuth v1 types produce an object. Any other type, including
	 * database, returns null. The object is not saved.
	 */
	@Override
	public IFMEWebService createWebService(FMEWSTypes.FME_NameConnectionType type)
	{
		IFMEWebService retVal = null;
		if (type == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_BASIC)
		{
			retVal = new FMEBasicService();
		}
		else if (type == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH)
		{
			retVal = new FMEOAuthV2WebService();
		}
		else if (type == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN)
		{
			retVal = new FMETokenService();
		}
		else if (type == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTHV1){
			retVal = new FMEOAuthV1WebService();
		}
		return retVal;
	}

	/**
	 * Requires a complete FMEWebService and a valid name before any back end is touched. A null or
	 * empty originalName means an insert; otherwise the service stored as originalName is updated.
	 */
	@Override
	public void saveWebService(IFMEWebService ws, String originalName) throws FMEWebServiceException
	{
		if (! ((FMEWebService)ws).isComplete()){
			throw new FMEWebServiceException(930951, new String[0]);
		}
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		boolean rollback = false;
		if (! isValidName(ws.getName())) {
			throw new FMEWebServiceException(930950, new String[] { ws.getName(), kInvalidChars });
		}

		do {
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					COM.elrolix.fmeserver.api.namedconnection.IFMEWebService serverWS = FMENamedConnectionUtils.toWebService(ws);
					serverSession_.getNamedConnectionManager().saveWebService(serverWS, originalName);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					fmeRestServer_.saveWebService(ws, originalName);
				}
				else
				{
					checkInternalManager();
					// Under local storage, names of system web services are reserved.
					if (FMENamedConnectionEnv.getNamedConnectionEnv().getSystemWebServices().webServiceExists(ws.getName()))
					{
						throw new FMEWebServiceException(929042, new String[] {ws.getName()});
					}
					IFMEWebService srcWs = null;
					// A derived service is checked against its source, fetched through
					// getNamedConnectionService, so only one level of derivation is allowed. A
					// source that cannot be found is not rejected here.
					if ( (ws.getSourceWebServiceName() != null) && (ws.getSourceWebServiceName().length() != 0) ){
						//this is a derived service. Retrieve the source service
						srcWs = (IFMEWebService)getNamedConnectionService(ws.getSourceWebServiceName());
						if (srcWs != null && srcWs.isDerivedWebService()){
							//don't allow creating derived services from other derived services
							throw new FMEWebServiceException(929018, new String[] {"Unable to create derived service from a derived service."});
						}
					}

					// The XML is built once, before a connection is taken, with the environment
					// key for the null owner. It is reused for either the insert or the update.
					String wsXml = FMEWebServiceParser.generateWebServiceXml(ws, srcWs, FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(null), false, true);
					dbConn = internalManager_.getDBConnection();
					// doUpdate starts true, so only a successful insert skips the update. Only an
					// insert that fails because the service already exists falls through to
					// updateWebService; any other failure is thrown.
					boolean doUpdate = true;
					if ( (originalName == null) || (originalName.length() == 0) )
					{
						//this is an insert
						try
						{
							// The insert runs outside a transaction, and its "already exists"
							// exception is not rethrown.
							internalManager_.insertWebService(dbConn, ws, wsXml);
							doUpdate = false;
						}
						catch (FMEWebServiceException e)
						{
							if (e.msgNum_ == 929028)
							{
								//this web service already exists. Change to an update
								doUpdate = true;
							}
							else throw e;
						}
					}
					if (doUpdate)
					{
						internalManager_.beginTransaction(dbConn);
						rollback = true;
						internalManager_.updateWebService(dbConn, ws, originalName, wsXml);
						internalManager_.commitTransaction(dbConn);
						rollback = false;
					}
				}
				return;
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					if (rollback){
						try
						{
							internalManager_.rollbackTransaction(dbConn);
						}
						catch (FMEWebServiceException e){
							FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, e.getStackTraceMessage());
						}
					}
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Local deletions run without a transaction. The web service name is passed unchanged to every
	 * back end.
	 */
	@Override
	public void deleteWebService(String webServiceName) throws FMEWebServiceException
	{
		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do {
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					serverSession_.getNamedConnectionManager().deleteWebService(webServiceName);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					fmeRestServer_.deleteWebService(webServiceName);
				}
				else{

					checkInternalManager();
					dbConn = internalManager_.getDBConnection();
					internalManager_.deleteWebService(dbConn, webServiceName);
				}
				return;
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Loads the connection and its service through the retrying lookups, turning a null result
	 * into 929045 or 929019, then refreshes through the overload below.
	 */
	@Override
	public Map<String, String> refreshAuthorizationInfo(String connectionName, String userName) throws FMEWebServiceException
	{
		IFMENamedConnection nc = getNamedConnection(connectionName, userName);
		if (nc == null)
		{
			throw new FMEWebServiceException(929045, new String[] {connectionName});
		}
		IFMEWebService ws = (IFMEWebService)getNamedConnectionService(nc.getServiceName());
		if (ws == null)
		{
			throw new FMEWebServiceException(929019, new String[] {nc.getServiceName()});
		}
		return refreshAuthorizationInfo(nc, ws);
	}

	/**
	 * Only token and OAuth v2 connections are refreshed. On either server storage, a saved
	 * connection (non-empty id) is refreshed by name on the server and the result copied onto nc.
	 * An unsaved connection, or one in local storage, refreshes through the web service ws.
	 * FMEWebServiceExceptions are never retried here.
	 */
	public Map<String, String> refreshAuthorizationInfo(IFMENamedConnection nc, IFMEWebService ws) throws FMEWebServiceException
	{
		if (nc.getConnectionType() != FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN && nc.getConnectionType() != FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH){
			throw new FMEWebServiceException(929043, new String[] {"named connection type does not support getAuthorizationInfo()"});
		}

		FMEWebServiceException exceptionToThrow = null;
		int retry = -1;
		do
		{
			try
			{
				if (nc.getId().length() != 0 && FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_)
				{
					checkServerSession();
					COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection serverNC = FMENamedConnectionUtils.toNamedConnection(nc);
					Map<String, String> authInfo = serverSession_.getNamedConnectionManager().refreshAuthorizationInfo(serverNC.getName());
					if (nc.getConnectionType() == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN)
					{
						FMETokenConnection toknc = (FMETokenConnection)nc;
						toknc.setAuthorizationInfo(authInfo);
					}
					else if (nc.getConnectionType() == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH)
					{
						FMEOAuthV2Connection oauthC = (FMEOAuthV2Connection)nc;
						oauthC.setAuthorizationInfo(authInfo);
					}
					return authInfo;
				}
				else if (nc.getId().length() != 0 && FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_)
				{
					Map<String, String> authInfo = fmeRestServer_.refreshAuthorizationInfo(nc.getName());
					if (nc.getConnectionType() == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN)
					{
						FMETokenConnection toknc = (FMETokenConnection)nc;
						toknc.setAuthorizationInfo(authInfo);
					}
					else if (nc.getConnectionType() == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH){
						FMEOAuthV2Connection oauthC = (FMEOAuthV2Connection)nc;
						oauthC.setAuthorizationInfo(authInfo);
					}
					return authInfo;
				}
				else if (nc.getConnectionType() == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN)
				{
					FMETokenConnection toknc = (FMETokenConnection)nc;
					toknc.refreshAuthorizationInfo(ws);
					Map<String, String> retVal = toknc.getAuthorizationInfo();
					// The info read back is stored again through the setter, and the same map is
					// returned.
					toknc.setAuthorizationInfo(retVal);
					return retVal;
				}
				else if (nc.getConnectionType() == FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH)
				{
					FMEOAuthV2Connection oauthC = (FMEOAuthV2Connection)nc;
					oauthC.refreshAuthorizationInfo(ws);
					Map<String, String> retVal = oauthC.getAuthorizationInfo();
					oauthC.setAuthorizationInfo(retVal);
					return retVal;
				}
			} catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e)
			{
				// Rethrown unchanged; only the FMEServerException path above counts toward
				// retries.
				throw e;
			} finally
			{
				if (exceptionToThrow != null)
				{
					retry = (retry == -1) ? kRetryCount : retry - 1;
				}
			}
		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * The password sets the shared import/export key before any XML is produced, so everything in
	 * this export uses one key. Each web service referenced by the list is fetched once, keyed by
	 * service name, and exported with its source if it is derived. Returns what exportData returns
	 * for exportDir and password.
	 */
	@Override
	public String exportNamedConnections(List<IFMENamedConnection> namedConnections, String exportDir, String password,
			boolean includeSensitiveDbData, boolean includeSensitiveWebData) throws FMEWebServiceException {
		FMEImportExportData data = new FMEImportExportData();
		Iterator<IFMENamedConnection> it = namedConnections.iterator();
		//store names of web services already imported to prevent multiple imports
		HashMap<String, IFMEWebService> importedWs = new HashMap<String, IFMEWebService>();

		FMENamedConnectionUtils.setImportExportEncryptionKey(password);

		while(it.hasNext()) {
			FMENamedConnection nc = (FMENamedConnection)it.next();
			// Web-type detection tests the WEBSERVICE bit of the type's value, so any type whose
			// value includes that bit counts as a web service connection. Other types use the
			// database sensitivity flag.
			if (  (nc.getConnectionType().value() & FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_WEBSERVICE.value()) != 0) {
				if (!importedWs.containsKey(nc.getServiceName())){
					// Get the web service
					IFMEWebService ws = (IFMEWebService)getNamedConnectionService(nc.getServiceName());
					importedWs.put(nc.getServiceName(), ws);
				}
				nc.setIncludeSensitiveDataInXml(includeSensitiveWebData);
			}
			else{
				nc.setIncludeSensitiveDataInXml(includeSensitiveDbData);
			}

			data.namedConnections.add(nc);
		}

		exportWebServices(importedWs.values(), data, includeSensitiveWebData);

		return data.exportData(exportDir, password);
	}

	/**
	 * Exports only the given services, plus sources of derived ones, under the key derived from
	 * password.
	 */
	@Override
	public String exportWebServices(List<IFMEWebService> webServices, String exportDir,
			String password, boolean includeSensitiveData) throws FMEWebServiceException {
		FMEImportExportData data = new FMEImportExportData();

		FMENamedConnectionUtils.setImportExportEncryptionKey(password);

		exportWebServices(webServices, data, includeSensitiveData);
		return data.exportData(exportDir, password);
	}

	/**
	 * helper function to export a list of web services
	 * this will export each of the web services and included source web services for any derived
	 * @param webServices
	 * @param data
	 * @param includeSensitiveData
	 * @throws FMEWebServiceException
	 */
	void exportWebServices(Collection<IFMEWebService> webServices, FMEImportExportData data, boolean includeSensitiveData) throws FMEWebServiceException{
		//Keep track of what was already exported
		List<String> exportedServices = new ArrayList<String>();
		// The list of exported names is consulted only when deciding whether to add a derived
		// service's source, so a source shared by several derived services is written once.
		for (IFMEWebService ws : webServices){
			// Installed services are skipped, and an installed source is skipped too.
			if (ws.isInstalledWebService()){
				continue;
			}

			if (ws.isDerivedWebService()){
				IFMEWebService srcWs = (IFMEWebService)getNamedConnectionService(ws.getSourceWebServiceName());
				// A source goes into webServiceXml, not derivedServiceXml; the DerivedWebService
				// object only carries its XML.
				if (srcWs != null && !exportedServices.contains(srcWs.getName()) && !srcWs.isInstalledWebService()){
					FMEImportExportData.DerivedWebService dws = new FMEImportExportData.DerivedWebService();
					dws.xml = FMEWebServiceParser.generateWebServiceXml(srcWs, null, FMENamedConnectionUtils.getImportExportEncryptionKey(), false, includeSensitiveData);
					dws.source = ws.getSourceWebServiceName();
					data.webServiceXml.add(dws.xml);
					exportedServices.add(srcWs.getName());
				}
				// A derived service with an empty source name writes nothing, but its name is
				// still recorded below.
				if (StringUtils.isNotEmpty(ws.getSourceWebServiceName())){
					FMEImportExportData.DerivedWebService dws = new FMEImportExportData.DerivedWebService();
					dws.xml = FMEWebServiceParser.generateWebServiceXml(ws, srcWs, FMENamedConnectionUtils.getImportExportEncryptionKey(), false, includeSensitiveData);
					dws.source = ws.getSourceWebServiceName();
					data.derivedServiceXml.add(dws);
					exportedServices.add(ws.getName());
				}
			}
			else{
				data.webServiceXml.add(FMEWebServiceParser.generateWebServiceXml(ws, null, FMENamedConnectionUtils.getImportExportEncryptionKey(), false, includeSensitiveData));
			}
			exportedServices.add(ws.getName());
		}
	}

	/**
	 * Local storage only. With useSecureKey, the environment's active key bytes for the null owner
	 * become the export key, the same source readExportedDatabase reads with. Otherwise the key is
	 * set from a null password. The file itself is always exported without a password.
	 */
	@Override
	public String exportNamedConnectionDatabase(String exportDir, boolean useSecureKey, boolean includeSensitiveDbData, boolean includeSensitiveWebData) throws FMEWebServiceException {

		if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_ || FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_) {
			throw new FMEWebServiceException(929044, new String[] {"export named connection database" }); //$NON-NLS-1$
		}

		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		if (useSecureKey) {
			FMENamedConnectionUtils.setImportExportEncryptionKey(FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(null).getKeyUsedForEncryption().getBytes());
		}
		else{
			String password = null;
			FMENamedConnectionUtils.setImportExportEncryptionKey(password);
		}

		do{
			try{
				checkInternalManager();
				dbConn = internalManager_.getDBConnection();
				Collection<IFMENamedConnection> ncs = internalManager_.getNamedConnections(dbConn);
				FMEImportExportData data = new FMEImportExportData();

				for (IFMENamedConnection nc : ncs) {
					FMENamedConnection fmenc = (FMENamedConnection) nc;
					if (  (nc.getConnectionType().value() & FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_WEBSERVICE.value()) != 0) {
						fmenc.setIncludeSensitiveDataInXml(includeSensitiveWebData);
					}
					else{
						fmenc.setIncludeSensitiveDataInXml(includeSensitiveDbData);
					}
					data.namedConnections.add(fmenc);
				}

				//user web services first
				List<FMEWSTypes.FME_WebServiceType> types = new ArrayList<FMEWSTypes.FME_WebServiceType>();
				// Normal services are written before derived ones, so readExportedData can find
				// each derived service's source among services it has already parsed.
				types.add(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL);
				Collection<String> webServices = internalManager_.getWebServiceNames(dbConn, types);
				for (String ws : webServices){
					IFMEWebService webService = internalManager_.getWebService(dbConn, ws);
					if (webService != null) {
						data.webServiceXml.add(FMEWebServiceParser.generateWebServiceXml(webService, null, FMENamedConnectionUtils
								.getImportExportEncryptionKey(), false, includeSensitiveWebData));
					}
				}

				//derived web services
				types.clear();
				types.add(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED);
				webServices = internalManager_.getWebServiceNames(dbConn, types);
				for (String ws : webServices){
					IFMEWebService webService = internalManager_.getWebService(dbConn, ws);
					if (webService == null) continue; // as for the normal services above
					IFMEWebService srcWs = null;
					if (webService != null) {
						// The source is resolved through getNamedConnectionService, so a system
						// web service can also serve as a source.
						srcWs = (IFMEWebService)getNamedConnectionService(webService.getSourceWebServiceName());
					}
					String wsXml = FMEWebServiceParser.generateWebServiceXml(webService, srcWs, FMENamedConnectionUtils.getImportExportEncryptionKey(), false, includeSensitiveWebData);

					FMEImportExportData.DerivedWebService exportWs = new FMEImportExportData.DerivedWebService();
					exportWs.xml = wsXml;
					exportWs.source = webService.getSourceWebServiceName();
					data.derivedServiceXml.add(exportWs);
				}

				return data.exportData(exportDir, null); //never export here with a password
			} catch (FMEWebServiceException e){
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}

		} while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * Sets the import key from password, parses the file and fills the three caller lists. Any
	 * FMEWebServiceException is rewrapped as 930954 with the file name and message. Returns
	 * whether all sensitive values were present.
	 */
	@Override
	public boolean readExportedData(String exportFile, String password, List<IFMENamedConnection> connections, List<IFMEWebService> webServices, List<IFMEWebService> derivedWebServices) throws FMEWebServiceException {
		try {
			FMENamedConnectionUtils.setImportExportEncryptionKey(password);
			FMEImportExportData data = FMEImportExportData.importData(exportFile);
			return readExportedData(data, connections, webServices, derivedWebServices);
		}
		catch (FMEWebServiceException wEx) {
			throw new FMEWebServiceException(wEx, 930954, new String[] { exportFile, wEx.getMessage() });
		}
	}



	/**
	 * Counterpart of exportNamedConnectionDatabase with useSecureKey: the import key is the null
	 * owner's active key bytes, the same source that export used.
	 */
	@Override
	public boolean readExportedDatabase(String exportFile,
			List<IFMENamedConnection> connections,
			List<IFMEWebService> webServices,
			List<IFMEWebService> derivedWebServices)
			throws FMEWebServiceException {
		try {
			FMENamedConnectionUtils.setImportExportEncryptionKey(FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(null).getKeyUsedForEncryption().getBytes());
			FMEImportExportData data = FMEImportExportData.importData(exportFile);
			return readExportedData(data, connections, webServices, derivedWebServices);
		}
		catch (FMEWebServiceException wEx) {
			throw new FMEWebServiceException(wEx, 930954, new String[] { exportFile, wEx.getMessage() });
		}
	}

	/**
	 * Helper function to read exported data
	 * @param data data to process
	 * @param connections to return
	 * @param webServices to return
	 * @param derivedWebServices to return
	 * @return include sensitive data
	 * @throws FMEWebServiceException
	 */
	public boolean readExportedData(FMEImportExportData data, List<IFMENamedConnection> connections, List<IFMEWebService> webServices, List<IFMEWebService> derivedWebServices) throws FMEWebServiceException{
		// Results are appended to the caller's lists. The return value starts true and turns false
		// once a connection value equals the placeholder, or a parsed web service reports
		// placeholder data.
		boolean includesSensitiveData = true;
		for (FMENamedConnection nc : data.namedConnections) {
			// Only token connections for the "FME Server" service are given the missing
			// authentication keys.
			if (nc.getConnectionType().equals( FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN) && nc.getServiceName().equals("FME Server")){ //$NON-NLS-1$
				//If kKeyServerAuthenticationMethod or kKeyServerAzureADConnection do not exist in key value pairs of nc, add them in
				Map<String, String> newKeyValues = new HashMap<String, String>(nc.getKeyValuesForDatabase());
				// putIfAbsent returns the previous value, or null when the key was missing. For
				// example, with only the authentication method present, the second call adds
				// "<Unused>" and returns null, so the copied map replaces the connection's values.
				String currentAuthenticationMethodValue = newKeyValues.putIfAbsent(kKeyServerAuthenticationMethod, "BASIC"); //$NON-NLS-1$
				String currentAzureADConnectionValue = newKeyValues.putIfAbsent(kKeyServerAzureADConnection, "<Unused>"); //$NON-NLS-1$
				if (currentAuthenticationMethodValue == null || currentAzureADConnectionValue == null){
					nc.setKeyValuesForDatabase(newKeyValues);
				}
			}
			// Imported connections are bound to the current local database, which is null under
			// server storage.
			nc.setDatabase(internalManager_);
			Map<String, String> ncData = new HashMap<String, String>();
			//handle key-value pairs and check for placeholder values
			Iterator<Map.Entry<String, String>> it = nc.getKeyValuesForDatabase().entrySet().iterator();
			boolean changedData = false;
			while (it.hasNext()) {
				Map.Entry<String, String> itData = it.next();
				String val = itData.getValue();
				// Placeholder values are cleared to empty strings rather than removed, so the keys
				// remain to be filled in later.
				if (val.equals(FMENamedConnectionUtils.kPlaceHolderString)){
					includesSensitiveData = false;
					ncData.put(itData.getKey(), ""); //$NON-NLS-1$
					changedData = true;
				}
				else{
					ncData.put(itData.getKey(), itData.getValue());
				}
			}
			if (changedData){
				nc.setKeyValuesForDatabase(ncData);
			}
			connections.add(nc);
		}

		HashMap<String, IFMEWebService> importedWs = new HashMap<String, IFMEWebService>();
		//Web services first
		Iterator<String> wsIter = data.webServiceXml.iterator();
		while (wsIter.hasNext()){
			// Each service is parsed with no source, and a null result is skipped. Services are
			// keyed by name, so a later duplicate replaces an earlier one.
			FMEWebService ws = FMEWebServiceParser.parseWebService(wsIter.next(), null, FMENamedConnectionUtils.getImportExportEncryptionKey());
			if (ws != null){
				importedWs.put(ws.getName(), ws);
			}
			if (includesSensitiveData && ws != null){
				includesSensitiveData = !ws.hasPlaceHolderData();
			}
		}
		webServices.addAll(importedWs.values());

		//Derived service last
		Iterator<FMEImportExportData.DerivedWebService> dwsIter = data.derivedServiceXml.iterator();
		while (dwsIter.hasNext()){
			FMEImportExportData.DerivedWebService dws = dwsIter.next();
			String srcServiceName = dws.source;
			IFMEWebService srcService;

			// A derived service's source is taken from this import first and from the current
			// storage otherwise.
			if (importedWs.containsKey(srcServiceName)){
				srcService = importedWs.get(srcServiceName);
			}
			else{
				srcService = (IFMEWebService)getNamedConnectionService(srcServiceName);
			}

			if (srcService != null){
				FMEWebService ws = FMEWebServiceParser.parseWebService(dws.xml, srcService, FMENamedConnectionUtils.getImportExportEncryptionKey());
				derivedWebServices.add(ws);

				if (includesSensitiveData){
					includesSensitiveData = !ws.hasPlaceHolderData();
				}
			}
			else{
				// With no source found but a source name given, the service is still parsed with a
				// null source and the name is attached again. An entry with neither is dropped.
				if (StringUtils.isNotEmpty(dws.source)){
					FMEWebService ws = FMEWebServiceParser.parseWebService(dws.xml, srcService, FMENamedConnectionUtils.getImportExportEncryptionKey());
					ws.setSourceWebServiceName(dws.source);
					derivedWebServices.add(ws);

					if (includesSensitiveData){
						includesSensitiveData = !ws.hasPlaceHolderData();
					}
				}
			}
		}
		return includesSensitiveData;
	}

	/**
	 * Local storage combines system service names, when SYSTEM is requested, with database names.
	 * The database is queried only when NORMAL or DERIVED is requested, and it receives the full
	 * filter. An empty filter returns an empty list without touching storage.
	 */
	@Override
	public Collection<String> getWebServices(
			List<FMEWSTypes.FME_WebServiceType> typeFilter)
			throws FMEWebServiceException {

		FMEWebServiceException exceptionToThrow = null;
		FMENamedConnectionDB.DbHolder dbConn = null;
		int retry = -1;
		do{
			try{
				if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER == storageType_){
					checkServerSession();
					List<FMEWebServiceType> serverWSTypes = new ArrayList<FMEWebServiceType>();
					for (FMEWSTypes.FME_WebServiceType wsType : typeFilter)
					{
						serverWSTypes.add(FMENamedConnectionUtils.toWebServiceType(wsType));
					}
					return serverSession_.getNamedConnectionManager().getWebServiceNames(serverWSTypes);
				}
				else if (FMEWSTypes.FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST == storageType_){
					return fmeRestServer_.getWebServices(typeFilter);
				}
				else{
					List<String> retVal = new ArrayList<String>();
					if (typeFilter.contains(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_SYSTEM)){
						// retrieve system web services
						retVal.addAll(FMENamedConnectionEnv.getNamedConnectionEnv().getSystemWebServices().getWebServices());
					}
					if (typeFilter.contains(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED) || typeFilter.contains(FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL)){
						checkInternalManager();
						dbConn = internalManager_.getDBConnection();
						retVal.addAll(internalManager_.getWebServiceNames(dbConn, typeFilter));
					}
					return retVal;
				}
			}  catch (FMEServerException e){
				exceptionToThrow = handleSessionError(e);
			} catch (FMEWebServiceException e) {
				if ( (dbConn != null && !dbConn.isValid()) ){
					exceptionToThrow = e;
				}
				else{
					throw e;
				}
			} finally{
				if (exceptionToThrow != null){
					retry = (retry==-1) ? kRetryCount: retry-1;
				}
				if (dbConn != null) {
					internalManager_.releaseDBConnection(dbConn);
				}
			}
		}  while (retry > 0);
		throw exceptionToThrow;
	}

	/**
	 * A single parameter whose key ends in "_CONNECTION" names a stored connection, which is
	 * decoded and looked up with a null owner; an empty value gives null. Otherwise the web
	 * service type decides. Token services take parameter values, OAuth v2 services take tokens
	 * and optional client settings, and any other type gives null.
	 */
	@Override
	public IFMENamedConnection getConnectionFromFormatSettings(
			String webServiceName, Map<String, String> parameters)
			throws FMEWebServiceException {
		//First see if already contains a named connection name
		Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
		// The size check means the loop runs at most once. A single parameter with some other key
		// falls through to the web service path.
		while (parameters.size()==1 && it.hasNext()){
			Map.Entry<String, String> entry = it.next();
			if (entry.getKey().endsWith("_CONNECTION")){ //$NON-NLS-1$
				String name = entry.getValue();
				if (name != null && name.length() > 0){
					//Is a named connection name. Decode and look it up
					name = FMEParsableTextUtil.FMEParsableTextDecode(name);
					IFMENamedConnection nc = getNamedConnection( name,null);
					if (nc == null)
					{
						FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929045, name);
					}
					return nc;
				}
				else{
					return null;
				}
			}
		}

		//Get the webservice object
		IFMENamedConnectionService ws = getNamedConnectionService(webServiceName);
		if (ws == null){
			return null;
		}

		//Parse based on the different web service types
		if (ws instanceof IFMETokenService)
		{
			IFMETokenService tokWs = (IFMETokenService)ws;
			List<IFMEConnectionParameter> params = tokWs.getConnectionParameters();
			Iterator<IFMEConnectionParameter> iter = params.iterator();

			//Build the key-value pairs
			Map<String, String> keyVals = new HashMap<String, String>();
			while (iter.hasNext())
			{
				IFMEConnectionParameter curParam = iter.next();
				// A supplied value wins over the default, and a parameter with neither is left out
				// of keyVals. For example, a parameter with default "x" and no supplied value
				// yields "x".
				if (parameters.containsKey(curParam.getKeyName()))
				{
					keyVals.put(curParam.getKeyName(), parameters.get(curParam.getKeyName()));
				}
				else if (curParam.getDefaultValue() != null)
				{
					keyVals.put(curParam.getKeyName(), curParam.getDefaultValue());
				}
			}

			IFMETokenConnection nc = (IFMETokenConnection)createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN, webServiceName);
			nc.setKeyValues(keyVals);
			return nc;
		}
		else if (ws instanceof IFMEOAuthV2WebService)
		{
			IFMEOAuthV2WebService oauthWs = (IFMEOAuthV2WebService)ws;
			IFMEOAuthV2Connection nc = (IFMEOAuthV2Connection)createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH, webServiceName);

			//Check if a custom client is used
			boolean useCustomService = false;
			it = parameters.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				// Only the first key starting with USE_CUSTOM_CLIENT is read. Its value counts as
				// true when it starts with t, T, y or Y, as "Yes" or "true" do.
				if (entry.getKey().startsWith("USE_CUSTOM_CLIENT")) //$NON-NLS-1$
				{
					if (entry.getValue().startsWith("t") || entry.getValue().startsWith("T") || entry.getValue().startsWith("Y") || entry.getValue().startsWith("y")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					{
						useCustomService = true;
					}
					break;
				}
			}

			it = parameters.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				// Token keys are matched by prefix and decoded, and are set on the connection
				// whether or not a custom client is used.
				if (entry.getKey().startsWith("REFRESH_TOKEN")) //$NON-NLS-1$
				{
					nc.setRefreshToken(FMEParsableTextUtil.FMEParsableTextDecode(entry.getValue()));
				}
				else if (entry.getKey().startsWith("ACCESS_TOKEN")) //$NON-NLS-1$
				{
					nc.setAccessToken(FMEParsableTextUtil.FMEParsableTextDecode(entry.getValue()));
				}
				else if (!useCustomService)
				{
					// Without a custom client, the client id, secret and redirect URI are ignored.
					// With one, they are written into oauthWs, the service object from
					// getNamedConnectionService, which is then attached to the connection.
					continue;
				}
				else if(entry.getKey().startsWith("CLIENT_ID")) //$NON-NLS-1$
				{
					oauthWs.setClientID(FMEParsableTextUtil.FMEParsableTextDecode(entry.getValue()));
				}
				else if (entry.getKey().startsWith("CLIENT_SECRET")) //$NON-NLS-1$
				{
					oauthWs.setClientSecret(FMEParsableTextUtil.FMEParsableTextDecode(entry.getValue()));
				}
				else if (entry.getKey().startsWith("REDIRECT_URI")) //$NON-NLS-1$
				{
					oauthWs.setRedirectURI(FMEParsableTextUtil.FMEParsableTextDecode(entry.getValue()));
				}
			}

			((FMEOAuthV2Connection)nc).setService(oauthWs);
			// The connection takes the web service name as its own name.
			nc.setName(webServiceName);
			return nc;
		}
		return null;
	}

	/**
	 * Reads the account name by reflection from the JDK's platform login classes, chosen by
	 * os.name. NTSystem is used on Windows, with the result lowercased; UnixSystem on Linux;
	 * SolarisSystem on Solaris. Any other system uses the user.name property. On any exception the
	 * name stays the empty string set first, and the error is logged.
	 */
	private void setDefaultUserName(){
		try{
			Method method = null;
			Class<?> systemClass = null;
			defaultUserName_ = ""; //$NON-NLS-1$
			boolean isWindows = false;
			if (System.getProperty("os.name").toLowerCase().contains("windows")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				systemClass = Class.forName("com.sun.security.auth.module.NTSystem"); //$NON-NLS-1$
				method = systemClass.getDeclaredMethod("getName"); //$NON-NLS-1$
				isWindows = true;
			}
			else if (System.getProperty("os.name").toLowerCase().contains("linux")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				systemClass = Class.forName("com.sun.security.auth.module.UnixSystem"); //$NON-NLS-1$
				method = systemClass.getDeclaredMethod("getUsername"); //$NON-NLS-1$
			}
			else if (System.getProperty("os.name").toLowerCase().contains("solaris")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				systemClass = Class.forName("com.sun.security.auth.module.SolarisSystem"); //$NON-NLS-1$
				method = systemClass.getDeclaredMethod("getUsername"); //$NON-NLS-1$
			}
			if (systemClass != null)
			{
				Object systemInstance = systemClass.newInstance();
				defaultUserName_ = method.invoke(systemInstance).toString();
				if (isWindows)
				{
					defaultUserName_ = defaultUserName_.toLowerCase();
				}
			}
			else
			{
				defaultUserName_ = System.getProperty("user.name"); //$NON-NLS-1$
			}
		} catch (Exception e)
		{
			//just ignore the user. This is harmless
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(929026,  new FMEWebServiceException(e).getStackTraceMessage());
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(929038, e.getMessage());
		}
	}

	/**
	 * Only null is replaced by the default owner; an empty string is kept as given.
	 */
	private String resolveUserName(String userName)
	{
		if (userName == null)
		{
			return defaultUserName_;
		}
		return userName;
	}

	/**
	 * Guards every local-database path. It fails when storage is unset or a server type is
	 * selected.
	 */
	private void checkInternalManager() throws FMEWebServiceException{
		if (internalManager_ == null){
			throw new FMEWebServiceException(929018, new String[] {"Named Connection Storage is not initialized."}); //$NON-NLS-1$
		}
	}

	/**
	 * Opens the session on first use. After a failed init the field is reset to null, so the next
	 * call tries again instead of reusing the failed session.
	 */
	private void checkServerSession() throws FMEWebServiceException
	{
		if (serverSession_ == null)
		{
			if (serverInfo_ == null)
			{
				throw new FMEWebServiceException(929018, new String[] {"Unable to access FME Server without connection details."}); //$NON-NLS-1$
			}
			try
			{
				serverSession_ = FMEServer.createServerSession();
				serverSession_.init(serverInfo_, serverDirectives_);
			}
			catch (FMEServerException e)
			{
				serverSession_ = null;
				throw new FMEWebServiceException(e);
			}
		}
	}

	/**
	 * Always drops the current session first. For communication errors it returns the wrapped
	 * exception so the caller's loop retries. Every other server error is thrown from here, ending
	 * the operation.
	 */
	private FMEWebServiceException handleSessionError(FMEServerException se) throws FMEWebServiceException
	{
		closeServerSession();
		if (se.getExceptionType() == FMEServerException.FMEServerExceptionType.COMMUNICATION){
			return new FMEWebServiceException(se);
		}
		else{
			throw new FMEWebServiceException(se);
		}
	}

	/**
	 * Disconnect errors are ignored and the field is cleared either way, so the next server call
	 * reconnects.
	 */
	private void closeServerSession()
	{
		if (serverSession_ != null)
		{
			try
			{
				serverSession_.disconnect();
			}
			catch (Exception e)
			{
				//ignore disconnect error
			}
			serverSession_ = null;
		}
	}

	/**
	 * Characters that indicate that a name is invalid.
	 */
	private static String kInvalidChars = "^\\/:*?\"<>|&='+%#";//$NON-NLS-1$

	/**
	 * Are the characters in the passed in name valid.
	 * @param name name to check.
	 * @return true if name is valid, else false if name contains invalid characters.
	 */
	private boolean isValidName(String name) {
		// Checks each forbidden character in turn; for example "a/b" fails at the slash. A null
		// name is not accepted, because indexOf on it throws.
		for (int i = 0; i < kInvalidChars.length(); i++) {
			if (name.indexOf(kInvalidChars.charAt(i)) != -1) {
				return false;
			}
		}
		return true;
	}

}
