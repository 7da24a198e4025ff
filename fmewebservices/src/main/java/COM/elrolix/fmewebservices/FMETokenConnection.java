/*
 * Implements a named connection that authenticates web-service calls with an access token. The
 * token and its expiry time are cached in the inherited keyValues_ map with the other connection
 * settings. getAuthorizationHeader and getAuthorizationQueryString check the cached token first;
 * if it is empty or past its expiry, they ask the connection manager to refresh it and read it
 * again. refreshAuthorizationInfo first refreshes any token or OAuth connections that this one
 * names in its parameters. It then locks this connection's database row, fills the service's [KEY]
 * placeholders into a token request, posts it, and stores the token and expiry read from the JSON
 * reply. getKeyValues always hides the token and expiry, and setKeyValues keeps them unless the
 * new map supplies them.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;
import COM.elrolix.utility.FMEParsableTextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * With XmlAccessType.NONE, JAXB binds only annotated members, and this class annotates none of its
 * own.
 */
@XmlRootElement(name="token_connection")
@XmlAccessorType(XmlAccessType.NONE)
class FMETokenConnection extends FMENamedConnection implements IFMETokenConnection
{
	public FMETokenConnection(FMENamedConnectionDB db)
	{
		super(db);
	}
	
	/**
	 * No-argument constructor of the kind JAXB needs for unmarshalling; it takes no database.
	 */
	protected FMETokenConnection()
	{		
	}
	
	//IFMENamedConnection
	
	public FME_NameConnectionType getConnectionType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_TOKEN;
	}
	
	/**
	 * Every key whose value is stored encrypted: always ACCESS_TOKEN, plus each service parameter
	 * marked encrypted, or every parameter when includeSensitive is true. With no service only
	 * ACCESS_TOKEN is returned, and EXPIRY_TIME is never included.
	 */
	public Set<String> encryptedKeyValues(boolean includeSensitive) throws FMEWebServiceException
	{
		HashSet<String> vals = new HashSet<String>();
		vals.add(kAccessToken);
		
		IFMENamedConnectionService service = getService();
		if (service != null)
		{
			for (IFMEConnectionParameter p : service.getConnectionParameters())
			{
				if (p.valueIsEncrypted() || includeSensitive)
					vals.add(p.getKeyName());
			}
		}
		
		return vals;
	}

	/**
	 * Loads the stored values first, then returns a new map without the token and expiry, so edits
	 * to the result leave keyValues_ unchanged.
	 */
	public Map<String, String> getKeyValues() throws FMEWebServiceException
	{
		getKeyValuesFromDatabase();
		
		HashMap<String, String> retVal = new HashMap<String, String>();
		retVal.putAll(keyValues_);
			
		retVal.remove(kAccessToken);
		retVal.remove(kExpiryTime);
		
		return retVal;
	}
	
	/**
	 * Replaces all key values, but a cached token or expiry survives when the new map lacks that
	 * key, so editing settings does not drop a live token.
	 */
	public void setKeyValues(Map<String, String> keyValues)
	{
		String savedAccess = keyValues_.get(kAccessToken);
		String savedExpiry = keyValues_.get(kExpiryTime);
		keyValues_.clear();
		keyValues_.putAll(keyValues);
		if (savedAccess != null && !keyValues_.containsKey(kAccessToken))
			keyValues_.put(kAccessToken, savedAccess);
		if (savedExpiry != null && !keyValues_.containsKey(kExpiryTime))
			keyValues_.put(kExpiryTime, savedExpiry);
		
		// Normalize the FME Server URI
		if(keyValues_.containsKey("FME_SERVER_SERVER")){
			String cleanedURI = FMENamedConnectionUtils.cleanupFMEServerURI(keyValues_.get("FME_SERVER_SERVER"));
			keyValues_.put("FME_SERVER_SERVER", cleanedURI);			
		}
	}
	//IFMETokenConnection
	
	public String getAccessToken() throws FMEWebServiceException
	{
		return getKeyValue(kAccessToken);
	}
	
	public void setAccessToken(String tok)
	{
		keyValues_.put(kAccessToken, tok);
	}
	
	/**
	 * Returns Unix seconds; a missing or empty value gives 0, which the callers below treat as a
	 * token that never expires.
	 */
	public long getExpiryTime() throws FMEWebServiceException
	{
		String val = getKeyValue(kExpiryTime);
		if (val != null && val.length() > 0)
			return Long.parseLong(val);
		return 0;
	}
	
	public void setExpiryTime(long utcUnixTime)
	{
		keyValues_.put(kExpiryTime, String.valueOf(utcUnixTime));
	}
	
	/**
	 * An explicit VERIFY_SSL_CERT value wins, and only the exact string "true" counts as true;
	 * otherwise the service default applies, and error 929019 is thrown when there is no service.
	 */
	public boolean getVerifySslCertificate() throws FMEWebServiceException
	{
		getKeyValuesFromDatabase();
		
		if (keyValues_.containsKey(kVerifySslCertificate))
		{
			return keyValues_.get(kVerifySslCertificate).equals("true");
		}
		
		FMETokenService ws = (FMETokenService)getService();
		if (ws == null)
			throw new FMEWebServiceException(929019, new String[] {getServiceName()});
		return ws.getVerifySslCertDefault();
	}
	
	/**
	 * Without a handshake the format is only filled from key values. With a handshake, [TOKEN] is
	 * also replaced by the decrypted, possibly refreshed token.
	 */
	public Map<String, String> getAuthorizationHeader() throws FMEWebServiceException
	{
		FMETokenService ws = (FMETokenService)getService();
		if (ws == null)
			throw new FMEWebServiceException(929019, new String[] {getServiceName()});
		String hdrFormat = ws.getAuthorizationHeaderFormat();
		
		if (ws.hasHandshake())
		{
			long expiryTime = getExpiryTime();
			String accessTok = getAccessToken();
			
			// Seconds, the same unit as the stored expiry time.
			long curTime =  System.currentTimeMillis()/1000;
			
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(kFormatCurrTimeAndTokenExpiry, Long.toString(curTime), Long.toString(expiryTime));
			// An expiry of 0 means no expiry, so only an empty token or a passed expiry triggers a
			// refresh.
			if (accessTok.length() == 0 || (expiryTime != 0 && expiryTime <= curTime))
			{
				((FMENamedConnectionManager)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager()).refreshAuthorizationInfo(this, ws);
				//Pick up changes
				accessTok = getAccessToken();
			}
			
			// Still empty after the refresh, so there is no token to send and error 929020 is
			// raised.
			if (accessTok.length() == 0)
				throw new FMEWebServiceException(929020, new String[] {getName()});
			
			// quoteReplacement makes any $ or \ in the decrypted token literal in the regex
			// replacement.
			String quotedTok = Matcher.quoteReplacement(FMENamedConnectionUtils.AESdecryptData(getAccessToken(),FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(getOwnerName())));
			hdrFormat = hdrFormat.replaceAll("\\[TOKEN\\]", quotedTok);
				
		}
		hdrFormat = substKeyValues(hdrFormat, false, ws);

		// Pieces are paired in order, each key keeping its colon; "Authorization:Bearer abc" gives
		// {"Authorization:" -> "Bearer abc"}. A trailing unpaired piece is ignored.
		String[] keyVals = hdrFormat.split(":");
		HashMap<String, String> retVal = new HashMap<String, String>();
		for (int i = 0; i+1 < keyVals.length; i += 2)
		{
			retVal.put(keyVals[i] + ":", keyVals[i+1]);
		}
		return retVal;
	}
	
	@SuppressWarnings("serial")
	public Map<String, String> getAuthorizationQueryString() throws FMEWebServiceException
	{
		// Unlike the header path, this checks expiry and refreshes whether or not the service has
		// a handshake. It returns one entry, the decrypted token under the service's item name.
		FMETokenService ws = (FMETokenService)getService();
		if (ws == null)
			throw new FMEWebServiceException(929019, new String[] {getServiceName()});
		
			long expiryTime = getExpiryTime();
			String accessTok = getAccessToken();
			
			long curTime =  System.currentTimeMillis()/1000;
			
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(kFormatCurrTimeAndTokenExpiry, Long.toString(curTime), Long.toString(expiryTime));
			if (accessTok.length() == 0 || (expiryTime != 0 && expiryTime <= curTime))
			{
				((FMENamedConnectionManager)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager()).refreshAuthorizationInfo(this, ws);
				//Pick up changes
				accessTok = getAccessToken();
			}
			
			if (accessTok.length() == 0)
				throw new FMEWebServiceException(929020, new String[] {getName()});
			 
			accessTok = FMENamedConnectionUtils.AESdecryptData(accessTok,FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(getOwnerName()));
				
		 Map<String, String> map = new HashMap<String, String>() ;
		   
		 String itemName = ws.getApiTokenItemName();
		 if(itemName == null ||itemName.isEmpty()){
			 // Default parameter name when the service names none.
			 itemName = "access_token";
		 }
		 	
	    map.put(itemName, accessTok);
		
		return map;
	}
	
	
	@SuppressWarnings("serial")
	public Map<String, String> getAuthorizationInfo() throws FMEWebServiceException
	{
		// Returns the token and expiry strings exactly as stored, with no decryption or refresh.
		// The expiry is null when it was never set.
		HashMap<String, String> retVal = new HashMap<String, String>();
		retVal.put(kAccessToken, getAccessToken());
		retVal.put(kExpiryTime, getKeyValue(kExpiryTime));
		
		return retVal;
	}
	
	/**
	 * Overwrites only the keys present in authVals; every other key value is left as is.
	 */
	void setAuthorizationInfo(Map<String, String> authVals)
	{
		if (authVals.containsKey(kExpiryTime))
			keyValues_.put(kExpiryTime, authVals.get(kExpiryTime));
		if (authVals.containsKey(kAccessToken))
			setAccessToken(authVals.get(kAccessToken));
	}
	
	/**
	 * Replaces each literal "[KEY]" with that key's value, decrypted with the owner's key and
	 * URL-encoded on request. A value equal to the name held by a NAMED_CONNECTION parameter is
	 * swapped for that connection's decrypted token. For example, AUTH_CONN = "MyConn" turns
	 * "Bearer [AUTH_CONN]" into "Bearer " plus MyConn's token. Placeholders with no matching key
	 * remain.
	 */
	private String substKeyValues(String inputString, boolean urlencode, IFMEWebService in_ws) throws FMEWebServiceException
	{
		String retVal = inputString;
		Iterator<Map.Entry<String, String>> iter = getKeyValues().entrySet().iterator();
		
		IFMENamedConnectionManager namedConnectionManager = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();
		
		List<String>dependentValues = getDependentConnectionNameValues(in_ws);
		
		while (iter.hasNext())
		{
			Map.Entry<String, String> item = iter.next();
			String paramName = item.getKey();
			String storedValue = item.getValue();
			
			String keyVal = FMENamedConnectionUtils.AESdecryptData(storedValue,FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(getOwnerName()));
			// Matching is by value, so any key whose decrypted value equals a dependent connection
			// name gets the swap.
			if(dependentValues.contains(keyVal)) {
				// If this key value is the name of a dependent NamedConnection, we need to get the access token for that other connection.
				IFMENamedConnection namedConnection = namedConnectionManager.getNamedConnection(FMEParsableTextUtil.FMEParsableTextDecode(keyVal), null);
				// With no such connection, the decrypted name itself is substituted.
				if(namedConnection == null) {
					// Definitely an issue, but keyVal already populated.
				} else {
					FME_NameConnectionType type = namedConnection.getConnectionType();
					if(type.equals(FME_NameConnectionType.FME_NC_TYPE_TOKEN)) {						
						FMETokenConnection tokenConnection = (FMETokenConnection)namedConnection;
						keyVal = FMENamedConnectionUtils.AESdecryptData(tokenConnection.getAccessToken(),FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(tokenConnection.getOwnerName()));
					}
					if(type.equals(FME_NameConnectionType.FME_NC_TYPE_OAUTH)) {						
						FMEOAuthV2Connection oauthC = (FMEOAuthV2Connection)namedConnection;
						keyVal = FMENamedConnectionUtils.AESdecryptData(oauthC.getAccessToken(),FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(oauthC.getOwnerName()));
					}
				}
				
			}					
			if (urlencode)
			{
				try 
				{
					keyVal = URLEncoder.encode(keyVal, "UTF-8");
				} 
				catch (UnsupportedEncodingException e)
				{
				}
			}
			// String.replace is literal, so brackets and special characters in values need no
			// escaping.
			retVal = retVal.replace("[" + paramName + "]", keyVal);	
			
		}
		// If any placeholder was filled with the URL-encoded "<Unused>" marker, those query
		// parameters are removed.
		if (retVal.contains(getUnusedUrlEncode()))
			return removeUnusedValues(retVal);
		return retVal;
	}

	/**
	 * Keeps only "name=value" pieces that have exactly one '=' and whose value is not the encoded
	 * marker, so "a=1&b=%3CUnused%3E&c" becomes "a=1".
	 */
	private String removeUnusedValues(String queryString) 
	{
		List<String> paramsToUse = new ArrayList<String>();
		String params[] = queryString.split("&");
		for (String param : params)
		{
			String keyVal[] = param.split("=");
			if (keyVal.length == 2)
			{
				if (!keyVal[1].equals(getUnusedUrlEncode()))
				paramsToUse.add(param);
			}
		}
		return String.join("&", paramsToUse);
	}

	/**
	 * Rebuilt on every call; the result is compared against already-encoded parameter values.
	 */
	private String getUnusedUrlEncode() {
		String encoded = "";
		try
			{
				encoded = URLEncoder.encode("<Unused>", "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				encoded = "";
			}
		return encoded;
	}
	
	/**
	 * Parameters whose type starts with "NAMED_CONNECTION" hold the name of another connection.
	 */
	private List<String>getNamedConnectionParameterNames(FMETokenService ws){
		List<IFMEConnectionParameter> params = ws.getConnectionParameters(); // All params possible for this connection
		return params.stream()
	   .filter(param -> param.getType() != null && param.getType().startsWith("NAMED_CONNECTION"))
	   .map(IFMEConnectionParameter::getName)
	   .collect(Collectors.toList());
		

	}
	
	/**
	 * in_ws must be a FMETokenService for the cast. A parameter with no current value contributes
	 * null to the list.
	 */
	private List<String>getDependentConnectionNameValues(IFMEWebService in_ws) throws FMEWebServiceException
	{
		FMETokenService ws = (FMETokenService)in_ws;
		List<String> names = getNamedConnectionParameterNames(ws);
		// Get the current values
		Map<String, String> keyValues = getKeyValues();
		return names.stream().map(keyValues::get).collect(Collectors.toList());
	}
	
	/**
	 * @param startJo - JSONObject to start searching
	 * @param key - String, which may contain '.', which separates key names in depth
	 * @return String value of key, null if key not found
	 */
	private String getJSONObjectValue(JSONObject startJo, String key) throws JSONException
	{
		// A missing intermediate key is skipped and the search stays in the current object, so
		// "data.token" on {"token":"x"} returns "x".
		JSONObject jo = startJo;
		String[] pathKeys = key.split("\\.");
		
		int keyIdx = 0;
		while (keyIdx < pathKeys.length - 1)
		{
			if (jo.has(pathKeys[keyIdx]))
				jo = jo.getJSONObject(pathKeys[keyIdx]);
			
			keyIdx++;
		}
		
		if (jo.has(pathKeys[keyIdx]))
		{
			try
			{
				// When getString fails, the value is read again as a long, so a numeric 3600 comes
				// back as "3600".
				return jo.getString(pathKeys[keyIdx]);
			}
			catch (JSONException ex)
			{
				// possibly the value of long type
				return Long.toString(jo.getLong(pathKeys[keyIdx]));
			}
		}
		
		return null;
	}
	
	void refreshAuthorizationInfo(IFMEWebService in_ws) throws FMEWebServiceException
	{
		FMETokenService ws = (FMETokenService)in_ws;	
		// Refresh the named connections that the token options rely on
		IFMENamedConnectionManager namedConnectionManager = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();
		// Dependent token and OAuth connections are refreshed first, recursing through token
		// connections, so their tokens are current before substKeyValues inserts them below.
		List<String>names = getNamedConnectionParameterNames(ws);
		 // Get the current values
		Map<String, String> keyValues = getKeyValues();
		for (String name:names)
		{
			String value = keyValues.get(name); // Yields the name of the dependent connection
			IFMENamedConnection namedConnection = namedConnectionManager.getNamedConnection(FMEParsableTextUtil.FMEParsableTextDecode(value), null);
			if(namedConnection == null) {
				// No such connection; nothing to refresh.
			} else{
				FME_NameConnectionType type = namedConnection.getConnectionType();
				if(type.equals(FME_NameConnectionType.FME_NC_TYPE_TOKEN)) {						
					// cascade on to the dependent token connection
					FMETokenConnection tokenConnection = (FMETokenConnection)(namedConnection);
					IFMEWebService ws2 = (IFMEWebService)namedConnectionManager.getNamedConnectionService(namedConnection.getServiceName());
					tokenConnection.refreshAuthorizationInfo(ws2);						
					}
				if(type.equals(FME_NameConnectionType.FME_NC_TYPE_OAUTH)) {						
					// Go ahead and refresh the OAuth2 connection
					FMEOAuthV2Connection oauthC = (FMEOAuthV2Connection)(namedConnection);
					IFMEWebService ws2 = (IFMEWebService)namedConnectionManager.getNamedConnectionService(namedConnection.getServiceName());
					oauthC.refreshAuthorizationInfo(ws2);
				}
			}
		}
		
		FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(929039, getName());
		
		FMENamedConnectionDB.DbHolder dbConn = null;
		boolean rollback = false;
		String json = null;
		boolean hasError = false;
		try
		{
			// Without a database or id, the new token is kept only in memory.
			boolean inDb = db_ != null && getId() != null && getId().length() != 0;
			
			if (inDb)
			{
				// retry starts at -1. After a failure on an invalid connection the first pass sets
				// it to 1 and tries again; a second failure sets it to 0 and ends the loop with
				// the exception, so there are at most two attempts.
				int retry = -1;
				FMEWebServiceException exception = null;
				do
				{
					try
					{
						dbConn = db_.getDBConnection();			
						db_.beginTransaction(dbConn);
						exception = null;
					}
					catch(FMEWebServiceException e)
					{
						// A failure to get a connection, or on one that still reports valid, is
						// rethrown at once; only an invalid connection is released and tried again.
						if(dbConn == null || dbConn.isValid())
							throw e;
						
						exception = e;
						
						db_.releaseDBConnection(dbConn);
						retry = retry == -1 ? 1 : retry - 1;
					}
				} while(retry > 0 && exception != null);
				
				//Not connecting implicates serious issue
				if (exception != null)
					throw exception;

				// Set once a transaction is open, so the finally block rolls back unless the
				// commit below clears it.
				rollback = true;
				// If the lock is not obtained, the token is still fetched but not written back,
				// and the open transaction is rolled back.
				inDb = db_.lockNamedConnection(dbConn, getId());
			}
			
			if (inDb)
			{
				// The stored values are reread under the lock. If the token differs from the
				// cached one, another refresh already stored a new token, so this returns and the
				// finally block rolls back.
				String preAccessToken = getAccessToken();
				getKeyValuesFromDatabaseWithConn(dbConn, true);
				if (!Objects.equals(preAccessToken, getAccessToken()))
				{
					//Token have changed
					return;
				}
			}
		
			//Retrieve access token from server
			
			String accessTokUrl = ws.getAccessTokenURL();
			accessTokUrl = substKeyValues(accessTokUrl, false, in_ws);
			
			String requestFormat = ws.getAccessTokenRequestFormat();
			//URLEncode if headers are not set or urlencoded is specified
			Map<String,String> headers = ws.getAccessTokenHeaders();
			// The request body is URL-encoded when there are no headers or the content type is
			// form-urlencoded.
			boolean urlencode = headers.isEmpty() || "application/x-www-form-urlencoded".equals(headers.get("Content-Type"));
			requestFormat = substKeyValues(requestFormat, urlencode, in_ws);								
								
			json = ws.postMessage(accessTokUrl, requestFormat, headers);
			
			JSONTokener tok = new JSONTokener(json);
			JSONObject jo = new JSONObject(tok);			
			
			String tokResponseKey = ws.getAccessTokenResponseFormat();
			// The response key may be a dotted path into nested JSON objects.
			String accessToken = getJSONObjectValue(jo, tokResponseKey);
			
			if (accessToken != null)
			{
				setAccessToken(accessToken);
								
				String expiryResponse = ws.getExpiryTimeResponseFormat();
				String expires = getJSONObjectValue(jo, expiryResponse);
				
				
				
				if (expires != null)
				{
					//We have a valid token
					long expiryTime = 0; 
					try
					{
						
						// TIMEDURATION: "3600" gives now plus 3600 seconds. TIMESTAMP:
						// milliseconds, so "1500000" gives 1500. TIMEDATE: parsed with the
						// service's date format.
						switch (ws.getExpiryTimeType())
						{
						case FME_TIMEDURATION:
							//Convert to valid time
							long duration = Long.parseLong(expires);
							expiryTime = duration + (System.currentTimeMillis() / 1000);
							break;
						case FME_TIMEDATE:

							//Parse with the service's date format
							String dateFormatSpec = ensureJavaDateFormat(ws.getExpiryTimeFormat());
						
							SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatSpec);
							Date parsedDate = dateFormat.parse(expires);
							expiryTime = parsedDate.getTime() / 1000 ;
							break;
						case FME_TIMESTAMP:
							//Convert to valid time
							Timestamp st = new Timestamp(Long.parseLong(expires));
							expiryTime = st.getTime()/1000;
							break;
						default:
							break;
						}
					}
					catch (ParseException pEx)
					{
						// When the value cannot be parsed, the expiry stays 0, so the new token is
						// treated as never expiring.
						FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(929036, expires);
					}
					catch (NumberFormatException nfEx)
					{
						FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logInfo(929036, expires);
					}
					
					keyValues_.put(kExpiryTime, Long.toString(expiryTime));
				}
				else //no expiry time
					keyValues_.put(kExpiryTime, "0");
									
				if (inDb)
				{
					//Put value back into db
					db_.deleteKeyValuePairs(dbConn, getId());
					db_.insertKeyValuePairs(dbConn, this);
					db_.commitTransaction(dbConn);
					rollback = false;
				}				
			}

			else if (jo.has("error")) {
				hasError = true;
				String errortok =jo.getString("error");
				String desc = "";
				if (jo.has("error_description")) {
					desc =jo.getString("error_description");
				}
				FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929035, errortok, desc);
				if (jo.has("error_uri")) {
					String uri =jo.getString("error_uri");
					FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929048, uri);
				}
				
			}
		}
		catch(FMEWebServiceException webEx)
		{
			// Only FMEWebServiceException is rethrown, after cleanup in finally; JSON and other
			// failures are logged and the method returns normally.
			hasError = true;
			throw webEx;
		}
		catch(JSONException jEx)
		{
			hasError = true;
			FMEWebServiceException e = new FMEWebServiceException(jEx);
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(929026, e.getStackTraceMessage());
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929046, json);
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929047, jEx.getMessage());
		}
		catch(java.lang.Exception ex)
		{
			hasError = true;
			FMEWebServiceException e = new FMEWebServiceException(ex);
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logDebug(929026, e.getStackTraceMessage());
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, ex.getMessage());
		}
		finally
		{
			// Releases the connection in every case, rolling back first if nothing was committed.
			if (dbConn != null)
			{
				if (rollback)
					db_.rollbackTransaction(dbConn);
				db_.releaseDBConnection(dbConn);
			}
			
			if (hasError)
				FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929040, getName());
		}
	}
	
	/**
	 * Turns %-style codes into SimpleDateFormat letters, so "%Y-%m-%d %H:%M:%S" becomes "y-M-d
	 * H:m:s". The replaced letters carry no %, so later steps do not touch them. A format without
	 * % is returned unchanged as a Java pattern.
	 */
	String ensureJavaDateFormat(String dateFormat)
	{
		//determine if Java format string
		if (dateFormat.contains("%"))
		{			
			String retVal = dateFormat;
			retVal = retVal.replaceAll("%Y", "y");
			retVal = retVal.replaceAll("%m", "M");
			retVal = retVal.replaceAll("%d", "d");
			retVal = retVal.replaceAll("%H", "H");
			retVal = retVal.replaceAll("%M", "m");
			retVal = retVal.replaceAll("%S", "s");
			retVal = retVal.replaceAll("%s", "S");
			
			return retVal;
		}
		else
			return dateFormat;
	}
	
	/**
	 * Key names under which the token, SSL flag and expiry live in keyValues_.
	 */
	private final static String kAccessToken = "ACCESS_TOKEN";		
	private final static String kVerifySslCertificate = "VERIFY_SSL_CERT";
	private final static String kExpiryTime = "EXPIRY_TIME";	
	
	/**
	 * Message number passed to logDebug with the current time and the token expiry.
	 */
	private final static int kFormatCurrTimeAndTokenExpiry = 938550;
}
