/*
 * Converts named connections and web service definitions between the wsapi types of this package
 * and the server namedconnection API types, in both directions. It also builds AES key accessors
 * for import and export, encrypts and decrypts strings through FMEEncryptionUtils, picks
 * non-clashing file names, and trims server URIs down to scheme plus authority. Server-to-wsapi
 * conversions create blank objects through the named connection manager of FMENamedConnectionEnv
 * and then copy fields onto them with setters. Wsapi-to-server conversions pass every field to a
 * server constructor at once. The only shared state is the static import/export key accessor,
 * which stays null until one of the setters runs.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.FMEGuiLineParser;
import COM.elrolix.fmeserver.api.FMEParameter;
import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.fmeserver.api.namedconnection.FMEHTTPAuthMethod;
import COM.elrolix.fmeserver.api.namedconnection.FMEOAuthV1Service;
import COM.elrolix.fmeserver.api.namedconnection.FMEOAuthV2Service;
import COM.elrolix.fmeserver.api.namedconnection.FMETimeType;
import COM.elrolix.fmeserver.api.namedconnection.FMEWebServiceType;
import COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV1Service;
import COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV2Service;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKey;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyAccessorDefault;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;
import COM.elrolix.utility.FMEParsableTextUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and the class keeps no per-instance state, so every caller in the process
 * sees the same import/export key accessor.
 */
public class FMENamedConnectionUtils {

	// Placeholder string value
	static String kPlaceHolderString = "<PLACEHOLDER>";
	
	/**
	 * Import/export key accessor shared by every caller; it stays null until
	 * setImportExportEncryptionKey runs, and the password overload sets it back to null when given
	 * a null or empty password.
	 */
	static IFMEEncryptionKeyAccessor importExportEncryptionKey_ = null;

	/**
	 * Returns a path that does not yet exist by appending _1, _2, … before the extension until
	 * Files.exists is false; it creates the parent folders on the way but never creates the file
	 * itself, so two callers racing on the same name can get the same answer.
	 */
	public static Path createUniqueFileName (String filePath) throws IOException {
		Path file = Paths.get(filePath);
		Path directory = null;
		// The path is made absolute before taking its parent because a bare relative name such as
		// "out.txt" has a null parent, and Files.createDirectories would then fail.
		directory = file.toAbsolutePath().getParent(); // a plain file name is in the working folder
		Files.createDirectories(directory);
		
		String baseName = file.getFileName().toString();
		// Only the last dot splits the name: "archive.tar.gz" gives base "archive.tar" and
		// extension "gz", so candidates look like "archive.tar_1.gz"; a name with no dot gets no
		// extension and candidates look like "data_1".
		int idx = baseName.lastIndexOf(".");
		String ext = "";
		if (idx != -1) {
			ext = baseName.substring(idx + 1);
			baseName = baseName.substring(0, idx);
		}
		
		// Example: if "report.txt" and "report_1.txt" both exist, the loop checks report_1.txt
		// (i=1), then report_2.txt (i=2), and returns report_2.txt.
		int i = 1;
		while (Files.exists(file)) {
			// The first path checked is the argument exactly as given, but every retry is resolved
			// against the absolute parent folder, so a renamed result is always absolute.
			file = directory.resolve(baseName + "_" + Integer.toString(i) + (idx != -1 ? "." + ext : ""));
			i++;
		}

		return file;
	}
	
	static IFMEEncryptionKeyAccessor getImportExportEncryptionKey () { return importExportEncryptionKey_; }
	/**
	 * Wraps the raw bytes under the key name "impexp" and replaces whatever accessor was stored
	 * before; the bytes are passed through as given.
	 */
	static void setImportExportEncryptionKey (byte[] key) throws FMEWebServiceException
	{
		importExportEncryptionKey_ = new FMEEncryptionKeyAccessorDefault(new FMEEncryptionKey("impexp", key));
	}

	/**
	 * Turns a password into a key accessor named "impexp" by hashing its UTF-8 bytes; a null or
	 * empty password returns null rather than a key.
	 */
	static IFMEEncryptionKeyAccessor getKeyForPassword (String password) 
		throws FMEWebServiceException
	{
		if (password != null && !password.isEmpty()) {
			try {
				MessageDigest sha = MessageDigest.getInstance("SHA-1");
				// SHA-1 always gives 20 bytes, and copyOf keeps the first 16, so the key is 128
				// bits long and the same password always gives the same key.
				byte[] key = sha.digest(password.getBytes("UTF-8"));
				return new FMEEncryptionKeyAccessorDefault(new FMEEncryptionKey("impexp", Arrays.copyOf(key, 16)));
			} catch (Exception e) {
				// Any failure, such as a missing digest algorithm or charset, is rethrown as an
				// FMEWebServiceException that carries the original exception and its message.
				throw new FMEWebServiceException(e, 929026, new String[] {e.getMessage()});
			}
		}
		return null;
	}

	/**
	 * Goes through getKeyForPassword, so a null or empty password clears the stored accessor
	 * instead of throwing.
	 */
	static void setImportExportEncryptionKey (String password) throws FMEWebServiceException
	{
		importExportEncryptionKey_ = getKeyForPassword(password);
	}

	/**
	 * The one-argument overloads pass a null key accessor; they do not read the stored
	 * import/export accessor.
	 */
	static String AESencryptData (String data) throws FMEWebServiceException
	{
		return AESencryptData (data, null);
	}
	
	static String AESdecryptData (String data) throws FMEWebServiceException
	{
		return AESdecryptData (data, null);
	}
	
	/**
	 * Delegates to FMEEncryptionUtils and wraps any exception, keeping the cause and its message
	 * as the single argument.
	 */
	public static String AESencryptData (String data, IFMEEncryptionKeyAccessor keyAccessor) 
		throws FMEWebServiceException
	{
		try {
			return FMEEncryptionUtils.AESencryptData (data, keyAccessor);		
		} catch (Exception e) {
			throw new FMEWebServiceException(e, 929026, new String[] {e.getMessage()});
		}
	}

	/**
	 * Unlike encryption, a decryption failure is wrapped with an empty argument array, so the
	 * cause's message is not passed as an argument.
	 */
	public static String AESdecryptData (String data, IFMEEncryptionKeyAccessor keyAccessor) 
		throws FMEWebServiceException
	{
		try {
			return FMEEncryptionUtils.AESdecryptData (data, keyAccessor);		
		} catch (Exception e) {
			throw new FMEWebServiceException(e, 930953, new String[] {});
		}
	}


	/**
	 * Convert from the native webservices (wsapi) http authentication method to the server namedconnection version of this type.
	 * 
	 * @param authMethod
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static FMEHTTPAuthMethod toHTTPAuthMethod(FMEWSTypes.FMEHTTPAuthMethod authMethod) 
		throws FMEWebServiceException 
	{
		FMEHTTPAuthMethod serverAuthMethod;
		// Each of the four wsapi values maps to the server value with the same meaning.
		if (authMethod == FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_BASIC) {
			serverAuthMethod = FMEHTTPAuthMethod.BASIC;		
		} else if (authMethod == FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_DIGEST) {
			serverAuthMethod = FMEHTTPAuthMethod.DIGEST;		
		} else if (authMethod == FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_NTLM) {
			serverAuthMethod = FMEHTTPAuthMethod.NTLM;		
		} else if (authMethod == FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_NONE) {
			serverAuthMethod = FMEHTTPAuthMethod.NONE;		
		} else {
			// Any value outside the four handled above is rejected, with its toString as the
			// exception argument.
			throw new FMEWebServiceException(929044, new String[]{authMethod.toString()});
		}
		return serverAuthMethod;
	}

	/**
	 * Convert from the server namedconnection http authentication method to the native webservices (wsapi) version of this type.
	 * 
	 * @param serverAuthMethod
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static FMEWSTypes.FMEHTTPAuthMethod toHTTPAuthMethod(FMEHTTPAuthMethod serverAuthMethod) 
		throws FMEWebServiceException 
	{
		FMEWSTypes.FMEHTTPAuthMethod authMethod;
		// This is the inverse of the mapping above, so converting there and back returns the
		// starting value for all four methods.
		if (serverAuthMethod == FMEHTTPAuthMethod.BASIC) {
			authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_BASIC;
		} else if (serverAuthMethod == FMEHTTPAuthMethod.DIGEST) {
			authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_DIGEST;
		} else if (serverAuthMethod == FMEHTTPAuthMethod.NTLM) {
			authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_NTLM;
		} else if (serverAuthMethod == FMEHTTPAuthMethod.NONE) {
			authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_NONE;
		} else {
			// A server value other than the four handled is rejected with the same error code used
			// for other unsupported types.
			throw new FMEWebServiceException(929044, new String[]{serverAuthMethod.toString()});
		}
		return authMethod;
	}
	
	/**
	 * Convert from the server namedconnection webservice to the native webservices (wsapi) version of this type.
	 * 
	 * @param serverWS
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static IFMEWebService toWebService(COM.elrolix.fmeserver.api.namedconnection.IFMEWebService serverWS) 
		throws FMEWebServiceException 
	{
		// A null input gives null rather than an exception, so callers must check for it.
		if (serverWS == null) {
			return null;
		}
		
		// The subtype checks run in order basic, token, OAuth 2, OAuth 1, and the first match
		// wins; an object of any other type reaches the final else and throws.
		if (serverWS instanceof COM.elrolix.fmeserver.api.namedconnection.IFMEBasicService) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMEBasicService serverBasicWS = (COM.elrolix.fmeserver.api.namedconnection.IFMEBasicService)serverWS;

			// The result is created blank by the named connection manager for the matching
			// connection type, and each branch then copies the shared descriptive fields before
			// its type-specific ones.
			IFMEBasicService ws = (IFMEBasicService)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_BASIC);
			ws.setName(serverBasicWS.getName());
			ws.setDescription(serverBasicWS.getDescription());
			ws.setHelpURL(serverBasicWS.getHelpURL());
			ws.setSourceWebServiceName(serverBasicWS.getSourceWebServiceName());
			ws.setMarkdownDescription(serverBasicWS.getMarkdownDescription());
			ws.setConnectionDescription(serverBasicWS.getConnectionDescription());
			ws.setMarkdownConnectionDescription(serverBasicWS.getMarkdownConnectionDescription());
			ws.setPackagePublisher(serverBasicWS.getPackagePublisher());
			ws.setPackageName(serverBasicWS.getPackageName());
			ws.setVerifySslCertDefault(serverBasicWS.getVerifySslCertDefault());
			// The same four-way mapping as toHTTPAuthMethod(FMEHTTPAuthMethod), done inline; any
			// other server method throws.
			FMEHTTPAuthMethod serverAuthMethod = serverBasicWS.getAuthenticationMethod();
			FMEWSTypes.FMEHTTPAuthMethod authMethod;
			if (serverAuthMethod == FMEHTTPAuthMethod.BASIC) {
				authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_BASIC;				
			} else if (serverAuthMethod == FMEHTTPAuthMethod.DIGEST) {
				authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_DIGEST;				
			} else if (serverAuthMethod == FMEHTTPAuthMethod.NTLM) {
				authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_NTLM;				
			} else if (serverAuthMethod == FMEHTTPAuthMethod.NONE) {
				authMethod = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_NONE;				
			} else {
				throw new FMEWebServiceException(929044, new String[]{serverAuthMethod.toString()});
			}
			ws.setAuthenticationMethod(authMethod);
			return ws;
			
		} else if (serverWS instanceof COM.elrolix.fmeserver.api.namedconnection.IFMETokenService) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMETokenService serverTokenWS = (COM.elrolix.fmeserver.api.namedconnection.IFMETokenService)serverWS;

			// Token services copy the common fields, then the access token request settings, the
			// header and query string options, and the token item name.
			IFMETokenService ws = (IFMETokenService)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN);
			ws.setName(serverTokenWS.getName());
			ws.setDescription(serverTokenWS.getDescription());
			ws.setHelpURL(serverTokenWS.getHelpURL());
			ws.setSourceWebServiceName(serverTokenWS.getSourceWebServiceName());
			ws.setMarkdownDescription(serverTokenWS.getMarkdownDescription());
			ws.setConnectionDescription(serverTokenWS.getConnectionDescription());
			ws.setMarkdownConnectionDescription(serverTokenWS.getMarkdownConnectionDescription());
			ws.setPackagePublisher(serverTokenWS.getPackagePublisher());
			ws.setPackageName(serverTokenWS.getPackageName());
			ws.setVerifySslCertDefault(serverTokenWS.getVerifySslCertDefault());
            
			ws.setAccessTokenRequestFormat(serverTokenWS.getAccessTokenRequestFormat());
			ws.setAccessTokenResponseFormat(serverTokenWS.getAccessTokenResponseFormat());
            ws.setAccessTokenURL(serverTokenWS.getAccessTokenURL());
			ws.setAuthorizationHeaderFormat(serverTokenWS.getAuthorizationHeaderFormat());
            ws.setSupportHeaderAuthorization(serverTokenWS.supportHeaderAuthorization());
            ws.setSupportQueryStringAuthorization(serverTokenWS.supportQueryStringAuthorization());
                    
            ws.setApiTokenItemName(serverTokenWS.getApiTokenItemName());
                    
            // timeType stays null when the server expiry type matches none of the three handled
            // values; setExpiryTimeFormat is then skipped, so neither the type nor the format is
            // copied.
            FMEWSTypes.FME_TimeType timeType = null;
			FMETimeType serverTimeType = serverTokenWS.getExpiryTimeType();
			if (serverTimeType == FMETimeType.TIMEDATE) {
				timeType = FMEWSTypes.FME_TimeType.FME_TIMEDATE;				
			} else if (serverTimeType == FMETimeType.TIMEDURATION) {
				timeType = FMEWSTypes.FME_TimeType.FME_TIMEDURATION;
			} else if (serverTimeType == FMETimeType.TIMESTAMP) {
				timeType = FMEWSTypes.FME_TimeType.FME_TIMESTAMP;
			}
			if (timeType != null) {
                    ws.setExpiryTimeFormat(timeType, serverTokenWS.getExpiryTimeFormat());
            }
            ws.setExpiryTimeResponseFormat(serverTokenWS.getExpiryTimeResponseFormat());
            ws.setAccessTokenHeaders(serverTokenWS.getAccessTokenHeaders());
            
            // Each value of the key definition map is added as a connection parameter with an
            // empty second argument; the map keys are not passed. In the reverse conversion the
            // map built from connection parameters holds GUI lines keyed by key name.
            Map<String, String> defns = serverTokenWS.getKeyDefinitions();
            for (String key : defns.keySet()) {
            	ws.addConnectionParameter(defns.get(key), "");
            }
            return ws;
			
		} else if (serverWS instanceof IFMEOAuthV2Service) {
			
			IFMEOAuthV2Service serverOAuthV2WS = (IFMEOAuthV2Service)serverWS;

			// OAuth 2 services copy the common fields, then the URLs, client credentials, redirect
			// URI, header options, user agent and request headers.
			IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH);
			ws.setName(serverOAuthV2WS.getName());
			ws.setDescription(serverOAuthV2WS.getDescription());
			ws.setHelpURL(serverOAuthV2WS.getHelpURL());
			ws.setSourceWebServiceName(serverOAuthV2WS.getSourceWebServiceName());
			ws.setMarkdownDescription(serverOAuthV2WS.getMarkdownDescription());
			ws.setConnectionDescription(serverOAuthV2WS.getConnectionDescription());
			ws.setMarkdownConnectionDescription(serverOAuthV2WS.getMarkdownConnectionDescription());
			ws.setPackagePublisher(serverOAuthV2WS.getPackagePublisher());
			ws.setPackageName(serverOAuthV2WS.getPackageName());
			ws.setVerifySslCertDefault(serverOAuthV2WS.getVerifySslCertDefault());
                        
            ws.setAuthCodeForTokenURL(serverOAuthV2WS.getAuthCodeForTokenURL());
            ws.setTokenRefreshURL(serverOAuthV2WS.getTokenRefreshURL());
            ws.setTokenRefreshRequestFormat(serverOAuthV2WS.getTokenRefreshRequestFormat());
			
            ws.setAuthorizationURL(serverOAuthV2WS.getAuthorizationURL());
            ws.setClientID(serverOAuthV2WS.getClientID());
            ws.setClientSecret(serverOAuthV2WS.getClientSecret());
            ws.setRedirectURI(serverOAuthV2WS.getRedirectURI());
            ws.setSupportHeaderAuthorization(serverOAuthV2WS.supportHeaderAuthorization());
            ws.setSupportQueryStringAuthorization(serverOAuthV2WS.supportQueryStringAuthorization());
            ws.setClientSecretRequired(serverOAuthV2WS.clientSecretRequired());
            ws.setApiTokenItemName(serverOAuthV2WS.getApiTokenItemName());
            ws.setUserAgent(serverOAuthV2WS.getUserAgent());
    		
            ws.setAuthCodeForTokenURL(serverOAuthV2WS.getAuthCodeForTokenURL());
            ws.setAuthCodeForTokenHeaders(serverOAuthV2WS.getAuthCodeForTokenHeaders());
            
            ws.setTokenRefreshHeaders(serverOAuthV2WS.getTokenRefreshHeaders());
            // The lists of prior client IDs, secrets and states are handed over as returned by the
            // server object.
            ws.setPriorClientIDs(serverOAuthV2WS.getPriorClientIDs());
            ws.setPriorClientSecrets(serverOAuthV2WS.getPriorClientSecrets());
            ws.setPriorClientStates(serverOAuthV2WS.getPriorClientStates());
            return ws;
                    
		} else if (serverWS instanceof IFMEOAuthV1Service) {
			
			IFMEOAuthV1Service serverOAuthV1WS = (IFMEOAuthV1Service)serverWS;

			// OAuth 1 services carry only the consumer key and secret plus the request token,
			// access token, authorization and callback URLs.
			IFMEOAuthV1WebService ws = (IFMEOAuthV1WebService)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createWebService(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTHV1);
			ws.setName(serverOAuthV1WS.getName());
			ws.setDescription(serverOAuthV1WS.getDescription());
			ws.setHelpURL(serverOAuthV1WS.getHelpURL());
			ws.setSourceWebServiceName(serverOAuthV1WS.getSourceWebServiceName());
			ws.setMarkdownDescription(serverOAuthV1WS.getMarkdownDescription());
			ws.setConnectionDescription(serverOAuthV1WS.getConnectionDescription());
			ws.setMarkdownConnectionDescription(serverOAuthV1WS.getMarkdownConnectionDescription());
			ws.setPackagePublisher(serverOAuthV1WS.getPackagePublisher());
			ws.setPackageName(serverOAuthV1WS.getPackageName());
			ws.setVerifySslCertDefault(serverOAuthV1WS.getVerifySslCertDefault());
			
            ws.setConsumerKey(serverOAuthV1WS.getConsumerKey());
            ws.setConsumerSecret(serverOAuthV1WS.getConsumerSecret());
            ws.setRequestTokenURL(serverOAuthV1WS.getRequestTokenURL());
            ws.setAccessTokenURL(serverOAuthV1WS.getAccessTokenURL());
            ws.setAuthorizationURL(serverOAuthV1WS.getAuthorizationURL());
            ws.setCallbackURL(serverOAuthV1WS.getCallbackURL());
            return ws;
            
		} else {
			// Unsupported service types are reported by their name, not their class.
			throw new FMEWebServiceException(929044, new String[]{serverWS.getName()});
		}
	}

	/**
	 * The reverse conversion builds a new server object by passing all fields to its constructor;
	 * a null input again returns null.
	 */
	public static COM.elrolix.fmeserver.api.namedconnection.IFMEWebService toWebService(IFMEWebService ws) 
			throws FMEWebServiceException 
	{
		
		if (ws == null) {
			return null;
		}
		
		COM.elrolix.fmeserver.api.namedconnection.IFMEWebService result;
		
		// The checks test the concrete wsapi classes and then cast to their interfaces, so an
		// object that only implements an interface falls through to the exception at the end.
		if (ws instanceof FMEBasicService) {
			IFMEBasicService basicWS = (IFMEBasicService)ws;
			result = new COM.elrolix.fmeserver.api.namedconnection.FMEBasicService(ws.getName(), ws.getDescription(), ws.getHelpURL(), ws.getSourceWebServiceName(), ws.isDerivedWebService(), ws.isInstalledWebService(), ws.getMarkdownDescription(), ws.getConnectionDescription(), ws.getMarkdownConnectionDescription(), ws.getPackagePublisher(), ws.getPackageName(), ws.isPackage(), ws.getVerifySslCertDefault(), toHTTPAuthMethod(basicWS.getAuthenticationMethod()));
		} else if (ws instanceof FMETokenService) {
			IFMETokenService tokenWS = (IFMETokenService)ws;

			FMETimeType serverExpiryTimeType;
			// Unlike the other direction, the expiry time type is required here: any value outside
			// the three handled throws before any other field is read.
			FMEWSTypes.FME_TimeType expiryTimeType = tokenWS.getExpiryTimeType();
			if (expiryTimeType == FMEWSTypes.FME_TimeType.FME_TIMEDATE) {
				serverExpiryTimeType = FMETimeType.TIMEDATE;
			} else if (expiryTimeType == FMEWSTypes.FME_TimeType.FME_TIMEDURATION) {
				serverExpiryTimeType = FMETimeType.TIMEDURATION;
			} else if (expiryTimeType == FMEWSTypes.FME_TimeType.FME_TIMESTAMP) {
				serverExpiryTimeType = FMETimeType.TIMESTAMP;
			} else {
				throw new FMEWebServiceException(929044, new String[]{expiryTimeType.toString()});				
			}
			
			// A LinkedHashMap keeps the key names in parameter order; if two parameters share a
			// key name, the later GUI line replaces the earlier one but the entry keeps its first
			// position.
			LinkedHashMap<String, String> keyVals = new LinkedHashMap<String, String>();
			FMEGuiLineParser guiLineParser = new FMEGuiLineParser();
			List<IFMEParameter> parameters = new ArrayList<IFMEParameter>();
			FMEGuiLineParser.GuiLine guiLineObj;
			
			for (IFMEConnectionParameter p : tokenWS.getConnectionParameters()) {
				keyVals.put(p.getKeyName(), p.getGuiLine());
				
				// Each GUI line must parse; the first one that does not aborts the whole
				// conversion, with the unparsable line as the exception argument.
				Optional<FMEGuiLineParser.GuiLine> guiLineOptional = guiLineParser.parseGuiLine(p.getGuiLine());
				guiLineObj = guiLineOptional.orElseThrow(
						() -> new FMEWebServiceException(930998, new String[]{p.getGuiLine()})	
						);
				// Each parameter takes its name, type and options from the parsed GUI line and its
				// default value from the connection parameter; description and auxiliary data are
				// decoded with FMEParsableTextDecode, and the enabled flag is the negation of
				// isIgnore.
				parameters.add(new FMEParameter(
						guiLineObj.name, 
						guiLineObj.type, 
						p.getDefaultValue(), 
						FMEParsableTextUtil.FMEParsableTextDecode(guiLineObj.description), 
						guiLineObj.optionsType, 
						FMEParsableTextUtil.FMEParsableTextDecode(guiLineObj.auxData), 
						!guiLineObj.isIgnore, 
						guiLineObj.isOptional)
						);
			}
			
			// keyVals maps key names to raw GUI lines, while parameters holds the parsed forms;
			// both are built from the same loop and so cover the same parameters.
			result = new COM.elrolix.fmeserver.api.namedconnection.FMETokenService(ws.getName(), ws.getDescription(), ws.getHelpURL(), ws.getSourceWebServiceName(), ws.isDerivedWebService(), ws.isInstalledWebService(), ws.getMarkdownDescription(), ws.getConnectionDescription(), ws.getMarkdownConnectionDescription(), ws.getPackagePublisher(), ws.getPackageName(), ws.isPackage(), ws.getVerifySslCertDefault(), tokenWS.getAccessTokenURL(), keyVals, tokenWS.getAccessTokenRequestFormat(), tokenWS.getAccessTokenResponseFormat(), tokenWS.getExpiryTimeResponseFormat(), tokenWS.getAuthorizationHeaderFormat(), serverExpiryTimeType, tokenWS.getExpiryTimeFormat(), parameters, tokenWS.getAccessTokenHeaders(), tokenWS.supportHeaderAuthorization(), tokenWS.supportQueryStringAuthorization(), tokenWS.getApiTokenItemName());
		} else if (ws instanceof FMEOAuthV2WebService) {
			IFMEOAuthV2WebService oauthV2WS = (IFMEOAuthV2WebService)ws;

			// The argument order must match the server FMEOAuthV2Service constructor exactly,
			// because many neighbouring arguments share a type and a swap would still compile.
			result = new FMEOAuthV2Service(
                    ws.getName(),
                    ws.getDescription(),
                    ws.getHelpURL(),
                    ws.getSourceWebServiceName(),
                    ws.isDerivedWebService(), ws.isInstalledWebService(),
                    ws.getMarkdownDescription(),
                    ws.getConnectionDescription(),
                    ws.getMarkdownConnectionDescription(),
                    ws.getPackagePublisher(),
                    ws.getPackageName(),
                    ws.isPackage(),
                    ws.getVerifySslCertDefault(),
                    oauthV2WS.getClientID(),
                    oauthV2WS.getClientSecret(),
                    oauthV2WS.getAuthorizationURL(),
                    oauthV2WS.getAuthCodeForTokenURL(),
                    oauthV2WS.getTokenRefreshURL(),
                    oauthV2WS.getTokenRefreshRequestFormat(),
                    oauthV2WS.getRedirectURI(),
                    oauthV2WS.supportHeaderAuthorization(), 
                    oauthV2WS.supportQueryStringAuthorization(),
                    oauthV2WS.clientSecretRequired(),
                    oauthV2WS.getApiTokenItemName(),
                    oauthV2WS.getUserAgent(),
                    oauthV2WS.getAuthCodeForTokenHeaders(),
                    oauthV2WS.getTokenRefreshHeaders(),
                    oauthV2WS.getPriorClientIDs(),
                    oauthV2WS.getPriorClientSecrets(),
                    oauthV2WS.getPriorClientStates());
		} else if (ws instanceof FMEOAuthV1WebService) {
			IFMEOAuthV1WebService oauthV1WS = (IFMEOAuthV1WebService)ws;

			// The OAuth 1 constructor takes a leading argument that is passed as null here,
			// followed by the same common fields as the other branches.
			result = new FMEOAuthV1Service(
                    null,
                    ws.getName(),
                    ws.getDescription(),
                    ws.getHelpURL(),
                    ws.getSourceWebServiceName(),
                    ws.isDerivedWebService(), ws.isInstalledWebService(),
                    ws.getMarkdownDescription(),
                    ws.getConnectionDescription(),
                    ws.getMarkdownConnectionDescription(),
                    ws.getPackagePublisher(),
                    ws.getPackageName(),
                    ws.isPackage(),
                    ws.getVerifySslCertDefault(),
                    oauthV1WS.getConsumerKey(),
                    oauthV1WS.getConsumerSecret(),
                    oauthV1WS.getRequestTokenURL(),
                    oauthV1WS.getAccessTokenURL(),
                    oauthV1WS.getAuthorizationURL(),
                    oauthV1WS.getCallbackURL());
		} else {
			// A wsapi service of any other class is rejected by name.
			throw new FMEWebServiceException(929044, new String[]{ws.getName()});
		}
		
		return result;
	}

	/**
	 * Convert from the native webservices (wsapi) webservice type to the server namedconnection version of this type.
	 * 
	 * @param wsType
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static FMEWebServiceType toWebServiceType(FMEWSTypes.FME_WebServiceType wsType) 
		throws FMEWebServiceException 
	{
		// Maps the three wsapi web service types one to one onto the server enum; any other value
		// throws with its toString as the argument.
		FMEWebServiceType serverWsType;
		if (wsType == FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED) {
			serverWsType = FMEWebServiceType.DERIVED;		
		} else if (wsType == FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL) {
			serverWsType = FMEWebServiceType.NORMAL;		
		} else if (wsType == FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_SYSTEM) {
			serverWsType = FMEWebServiceType.SYSTEM;		
		} else {
			throw new FMEWebServiceException(929044, new String[]{wsType.toString()});
		}
		return serverWsType;
	}

	
	/**
	 * Convert from the server namedconnection webservice type to the native webservices (wsapi) version of this type.
	 * 
	 * @param serverWsType
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static FMEWSTypes.FME_WebServiceType toWebServiceType(FMEWebServiceType serverWsType) 
		throws FMEWebServiceException 
	{
		// The exact inverse of the mapping above, with the same exception for values outside the
		// three handled.
		FMEWSTypes.FME_WebServiceType wsType;
		if (serverWsType == FMEWebServiceType.DERIVED) {
			wsType = FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_DERIVED;		
		} else if (serverWsType == FMEWebServiceType.NORMAL) {
			wsType = FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_NORMAL;		
		} else if (serverWsType == FMEWebServiceType.SYSTEM) {
			wsType = FMEWSTypes.FME_WebServiceType.FME_WS_TYPE_SYSTEM;		
		} else {
			throw new FMEWebServiceException(929044, new String[]{serverWsType.toString()});
		}
		return wsType;
	}

	/**
	 * Convert from the server namedconnection to the native webservices (wsapi) version of this type.
	 * 
	 * @param serverNC
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static IFMENamedConnection toNamedConnection(COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection serverNC) 
		throws FMEWebServiceException 
	{
		// A null input gives null; toNamedConnections relies on this to drop null entries.
		if (serverNC == null) {
			return null;
		}
		
		IFMENamedConnection nc = null;
		
		// The checks run in order database, basic, token, OAuth 2, OAuth 1, and the first matching
		// interface decides the branch.
		if (serverNC instanceof COM.elrolix.fmeserver.api.namedconnection.IFMEDatabaseConnection) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMEDatabaseConnection serverDbNC = (COM.elrolix.fmeserver.api.namedconnection.IFMEDatabaseConnection)serverNC;
			
			// The server family is used both to pick what the manager creates and as the service
			// name, and ID, name and owner are copied in every branch.
			nc = (IFMEDatabaseConnection)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_DATABASE, serverNC.getFamily());
			nc.setId(serverNC.getID());
			nc.setName(serverNC.getName());
			nc.setServiceName(serverNC.getFamily());
			nc.setOwnerName(serverNC.getOwner());
			((IFMEDatabaseConnection)nc).setNameValues(serverDbNC.getNameValues());
		} else if (serverNC instanceof COM.elrolix.fmeserver.api.namedconnection.IFMEBasicConnection) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMEBasicConnection serverWSNC = (COM.elrolix.fmeserver.api.namedconnection.IFMEBasicConnection)serverNC;

			nc = (IFMEBasicConnection)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_BASIC, serverNC.getFamily());
			nc.setId(serverNC.getID());
			nc.setName(serverNC.getName());
			nc.setServiceName(serverNC.getFamily());
			nc.setOwnerName(serverNC.getOwner());
			
			((IFMEBasicConnection)nc).setAuthenticationMethod(toHTTPAuthMethod(serverWSNC.getAuthenticationMethod()));
			((IFMEBasicConnection)nc).setUserName(serverWSNC.getUserName());
			((IFMEBasicConnection)nc).setPassword(serverWSNC.getPassword());
		} else if (serverNC instanceof COM.elrolix.fmeserver.api.namedconnection.IFMETokenConnection) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMETokenConnection serverWSNC = (COM.elrolix.fmeserver.api.namedconnection.IFMETokenConnection)serverNC;

			nc = (IFMETokenConnection)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_TOKEN, serverNC.getFamily());
			nc.setId(serverNC.getID());
			nc.setName(serverNC.getName());
			nc.setServiceName(serverNC.getFamily());
			nc.setOwnerName(serverNC.getOwner());
			
			((IFMETokenConnection)nc).setAccessToken(serverWSNC.getAccessToken());
			((IFMETokenConnection)nc).setExpiryTime(serverWSNC.getExpiryTime());
            ((IFMETokenConnection)nc).setKeyValues(serverWSNC.getKeyValues());
		} else if (serverNC instanceof COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV2Connection) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV2Connection serverWSNC = (COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV2Connection)serverNC;

			nc = (IFMEOAuthV2Connection)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTH, serverNC.getFamily());
			nc.setId(serverNC.getID());
			nc.setName(serverNC.getName());
			nc.setServiceName(serverNC.getFamily());
			nc.setOwnerName(serverNC.getOwner());
			
            ((IFMEOAuthV2Connection)nc).setAccessToken(serverWSNC.getAccessToken());
            ((IFMEOAuthV2Connection)nc).setRefreshToken(serverWSNC.getRefreshToken());
            ((IFMEOAuthV2Connection)nc).setExpiryTime(serverWSNC.getExpiryTime());
            ((IFMEOAuthV2Connection)nc).setNonce(serverWSNC.getNonce());
            ((IFMEOAuthV2Connection)nc).setKeyValues(serverWSNC.getKeyValues());
		} else if (serverNC instanceof COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV1Connection) {
			
			COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV1Connection serverWSNC = (COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV1Connection)serverNC;

			nc = (IFMEOAuthV1Connection)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().createNamedConnection(FMEWSTypes.FME_NameConnectionType.FME_NC_TYPE_OAUTHV1, serverNC.getFamily());
			nc.setId(serverNC.getID());
			nc.setName(serverNC.getName());
			nc.setServiceName(serverNC.getFamily());
			nc.setOwnerName(serverNC.getOwner());

            ((IFMEOAuthV1Connection)nc).setAccessToken(serverWSNC.getAccessToken());
            ((IFMEOAuthV1Connection)nc).setAccessTokenSecret(serverWSNC.getAccessTokenSecret());
		} else {
			// Any other server connection type throws with the connection name as the argument.
			throw new FMEWebServiceException(929044, new String[]{serverNC.getName()});
		}
		
		return nc;
	}

	/**
	 * Convert a list of server namedconnections to the native webservices (wsapi) version of this type.
	 * 
	 * @param serverNCs
	 * @return
	 * @throws FMEWebServiceException
	 */
	public static Collection<IFMENamedConnection> toNamedConnections(List<COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection> serverNCs) 
		throws FMEWebServiceException 
	{
		// Converts each entry in list order; an exception from any entry stops the loop and no
		// partial list is returned.
		Collection<IFMENamedConnection> namedConnections = new ArrayList<IFMENamedConnection>();
		IFMENamedConnection nc;
		for (COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection serverNC : serverNCs) {
			nc = toNamedConnection(serverNC);
			// Only null inputs convert to null, so this check just drops null entries from the
			// source list.
			if (nc != null) {
				namedConnections.add(nc);
			}
		}
		return namedConnections;
	}

	/**
	 * Convert from the native webservices (wsapi) namedconnection to the server namedconnection version of this type.
	 * Returns null if the type is unknown or the conversion fails.
	 * 
	 * @param fmeNamedConnection
	 * @return 
	 */
	public static COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection toNamedConnection(IFMENamedConnection fmeNamedConnection) {

		// result starts as null and instanceof is false for null, so a null input or an unmatched
		// type returns null instead of throwing, unlike the other direction.
		COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection result = null;
		try {
			if (fmeNamedConnection instanceof IFMEDatabaseConnection) {
				IFMEDatabaseConnection nc = (IFMEDatabaseConnection)fmeNamedConnection;
				// Database connections take their family name from getFamilyName, while the web
				// service branches use getServiceName.
				result = new COM.elrolix.fmeserver.api.namedconnection.FMEDatabaseConnection(nc.getId(), nc.getOwnerName(), nc.getName(), nc.getFamilyName(), nc.getNameValues());			
			} else if (fmeNamedConnection instanceof IFMEBasicConnection) {
				IFMEBasicConnection nc = (IFMEBasicConnection)fmeNamedConnection;
				// toHTTPAuthMethod throws for an unknown method; the catch below swallows that, so
				// the method returns null in that case.
				result = new COM.elrolix.fmeserver.api.namedconnection.FMEBasicConnection(null, nc.getId(), nc.getOwnerName(), nc.getName(), nc.getServiceName(), nc.getUserName(), nc.getPassword(), toHTTPAuthMethod(nc.getAuthenticationMethod()));			
			} else if (fmeNamedConnection instanceof IFMETokenConnection) {
				IFMETokenConnection nc = (IFMETokenConnection)fmeNamedConnection;
				result = new COM.elrolix.fmeserver.api.namedconnection.FMETokenConnection(null, nc.getId(), nc.getOwnerName(), nc.getName(), nc.getServiceName(), nc.getKeyValues(), nc.getAccessToken(), nc.getExpiryTime());			
			} else if (fmeNamedConnection instanceof IFMEOAuthV2Connection) {
				IFMEOAuthV2Connection nc = (IFMEOAuthV2Connection)fmeNamedConnection;
				result = new COM.elrolix.fmeserver.api.namedconnection.FMEOAuthV2Connection(null, nc.getId(), nc.getOwnerName(), nc.getName(), nc.getServiceName(), nc.getAccessToken(), nc.getRefreshToken(), nc.getExpiryTime(), nc.getNonce(), nc.getKeyValues());			
			} else if (fmeNamedConnection instanceof IFMEOAuthV1Connection) {
				IFMEOAuthV1Connection nc = (IFMEOAuthV1Connection)fmeNamedConnection;
				result = new COM.elrolix.fmeserver.api.namedconnection.FMEOAuthV1Connection(null, nc.getId(), nc.getOwnerName(), nc.getName(), nc.getServiceName(), nc.getAccessToken(), nc.getAccessTokenSecret());			
			}
		} catch (Exception e) {
		}
		return result;
	}

	
	/**
	 * Attempt to cleanup and return the uri specified with a known scheme name. If it cannot, it will return
	 * the trimmed uri passed in.
	 * 
	 * @param uriStr
	 * @return
	 */
	public static String cleanupFMEServerURI(String uriStr) {
		// Null, empty or whitespace-only input returns an empty string; other input is trimmed
		// first.
		if (uriStr == null) {
			return "";
		}
		uriStr = uriStr.trim();
		if (uriStr.isEmpty()) {
			return "";
		}
		
		String retVal = uriStr;
		Pattern p = Pattern.compile("(https?:\\/\\/)?([^\\/]+)", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(uriStr);
		// find scans forward for the first non-slash character, so it only fails when the trimmed
		// input is all slashes, such as "///"; the trimmed input is then returned as is.
		if (m.find()) {
			String scheme = m.group(1), authority = m.group(2);
			if (scheme == null || scheme.isEmpty()) {
				scheme = "http://";
			}
			retVal = scheme + authority;
		}
		return retVal;
	}
	
}
