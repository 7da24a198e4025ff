/*
 * The single entry point to connection storage, configured with setNamedConnectionDatabase before
 * anything else. Through it, connections and web services are created, looked up, saved, deleted,
 * exported and read back, and the keys that protect stored secrets are replaced, re-applied or
 * converted between key file and text forms. It extends AutoCloseable, so it can be held in
 * try-with-resources.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stores named connections and the web services they log in to. Get it from
 * FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager() and choose the
 * storage with setNamedConnectionDatabase before any other call.
 */
public interface IFMENamedConnectionManager extends AutoCloseable
{
	/**
	 * @param storageType where connections are kept
	 * @param dbURI the database file or JDBC URI (local storage only)
	 * @param keyValueArgs server address and credentials, key file paths and passwords
	 */
	void setNamedConnectionDatabase(FMEWSTypes.FME_NamedConnectionStorageType storageType, String dbURI, Map<String, String> keyValueArgs);

	FMEWSTypes.FME_NamedConnectionStorageType getStorageType();

	void setProxyConfig(IFMEProxyConfig proxyConfig);

	/**
	 * Puts a new key into the public (shared) or private key file and re-encrypts the stored secrets
	 * with it.
	 */
	void regenerateEncryptionKey(boolean publicKey, String newPassword) throws FMEWebServiceException;

	/**
	 * Re-encrypts the stored secrets with the current key, or with validateEncryption only checks
	 * that they are encrypted with it.
	 */
	void recrypt(boolean publicKey, boolean validateEncryption) throws FMEWebServiceException;

	/**
	 * Writes the keys of a key file as text (three lines a key, the active key first), encrypted
	 * with a key made from destKeyFilePassword.
	 */
	void generateFMEKeyStoreFile(String srcKeyFile, String srcKeyFilePassword, String destFile, String destKeyFilePassword) throws FMEWebServiceException;

	/**
	 * Turns the text written by generateFMEKeyStoreFile back into a key file with the same password.
	 */
	void generateJavaKeyStoreFile(String srcKeyFile, String destFile, String password) throws FMEWebServiceException;

	String getDefaultOwner();

	void setDefaultOwner(String ownerName);

	Collection<IFMENamedConnection> getNamedConnectionsForOwner(String ownerName) throws FMEWebServiceException;

	Collection<IFMENamedConnection> getNamedConnectionsByService(String service, String ownerName) throws FMEWebServiceException;

	Collection<IFMENamedConnection> getNamedConnectionsByClass(List<FMEWSTypes.FME_NameConnectionType> classTypes, String ownerName) throws FMEWebServiceException;

	/**
	 * Looks a connection up by name and user; the one-argument overload below looks it up by the
	 * nonce of a pending authorization instead.
	 */
	IFMENamedConnection getNamedConnection(String connectionName, String userName) throws FMEWebServiceException;

	/**
	 * @return the connection whose pending authorization has this nonce (local storage only)
	 */
	IFMENamedConnection getNamedConnection(String nonce) throws FMEWebServiceException;

	/**
	 * The returned connection has an empty id until it is passed to updateNamedConnection, which
	 * then inserts it.
	 */
	IFMENamedConnection createNamedConnection(FMEWSTypes.FME_NameConnectionType type, String serviceName) throws FMEWebServiceException;

	/**
	 * Inserts the connection when it has no id, else updates it.
	 */
	void updateNamedConnection(IFMENamedConnection updatedConnection) throws FMEWebServiceException;

	void deleteNamedConnection(String connectionName, String userName) throws FMEWebServiceException;

	Collection<String> getFormatFamilies() throws FMEWebServiceException;

	/**
	 * Returns either a database format family or a web service; the web service parser keeps only
	 * the latter when it looks up a derived service's source.
	 */
	IFMENamedConnectionService getNamedConnectionService(String serviceName) throws FMEWebServiceException;

	/**
	 * To store the result, pass it to saveWebService with a null or empty originalName, which
	 * inserts it.
	 */
	IFMEWebService createWebService(FMEWSTypes.FME_NameConnectionType type);

	/**
	 * Inserts the service when originalName is null or empty, else updates (and renames) it.
	 */
	void saveWebService(IFMEWebService ws, String originalName) throws FMEWebServiceException;

	void deleteWebService(String webServiceName) throws FMEWebServiceException;

	Map<String, String> refreshAuthorizationInfo(String connectionName, String userName) throws FMEWebServiceException;

	/**
	 * @return the path of the export file written into exportDir
	 */
	String exportNamedConnections(List<IFMENamedConnection> namedConnections, String exportDir, String password,
			boolean includeSensitiveDbData, boolean includeSensitiveWebData) throws FMEWebServiceException;

	/**
	 * A file written with sensitive data left out holds placeholders, so readExportedData reports
	 * false for it.
	 */
	String exportWebServices(List<IFMEWebService> webServices, String exportDir, String password, boolean includeSensitiveData) throws FMEWebServiceException;

	String exportNamedConnectionDatabase(String exportDir, boolean useSecureKey, boolean includeSensitiveDbData, boolean includeSensitiveWebData) throws FMEWebServiceException;

	/**
	 * Fills the lists from an export file.
	 * @return true if the file held all sensitive data (no placeholders)
	 */
	boolean readExportedData(String exportFile, String password, List<IFMENamedConnection> connections, List<IFMEWebService> webServices, List<IFMEWebService> derivedWebServices) throws FMEWebServiceException;

	/**
	 * Fills the same three lists as readExportedData, from a file read without a password
	 * argument.
	 */
	boolean readExportedDatabase(String exportFile, List<IFMENamedConnection> connections, List<IFMEWebService> webServices, List<IFMEWebService> derivedWebServices) throws FMEWebServiceException;

	Collection<String> getWebServices(List<FMEWSTypes.FME_WebServiceType> typeFilter) throws FMEWebServiceException;

	/**
	 * @return the connection named in a single *_CONNECTION setting, or one built from the
	 *         service's parameters
	 */
	IFMENamedConnection getConnectionFromFormatSettings(String webServiceName, Map<String, String> parameters) throws FMEWebServiceException;
}
