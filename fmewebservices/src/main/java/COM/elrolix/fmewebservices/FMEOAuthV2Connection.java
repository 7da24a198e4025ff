/*
 * Keeps an OAuth 2.0 connection's state in the inherited keyValues_ map under four reserved keys
 * and turns it into request credentials. getAuthorizationHeader and getAuthorizationQueryString
 * both go through getCurrentAccessToken, which asks the connection manager for a refresh when the
 * token is empty or expired. refreshAuthorizationInfo posts the refresh token to the service's
 * token URL and, for a stored connection, writes the new values back inside a locked transaction.
 * getKeyValues and setKeyValues expose only the extra values, so the reserved keys change only
 * through their own setters.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An OAuth 2.0 login: access and refresh tokens (kept encrypted), the token expiry, the nonce of a
 * pending authorization (kept plain, so it can be looked up) and further values.
 */
@XmlRootElement(name="oauth_connection")
@XmlAccessorType(XmlAccessType.NONE)
class FMEOAuthV2Connection extends FMENamedConnection implements IFMEOAuthV2Connection
{
	FMEOAuthV2Connection(FMENamedConnectionDB db)
	{
		super(db);
	}

	protected FMEOAuthV2Connection()
	{
	}

	@Override
	public FME_NameConnectionType getConnectionType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_OAUTH;
	}

	/**
	 * Only the two tokens are listed; the nonce and expiry stay plain whatever includeSensitive
	 * is.
	 */
	@Override
	Set<String> encryptedKeyValues(boolean includeSensitive)
	{
		HashSet<String> vals = new HashSet<String>();
		vals.add(kAccessToken);
		vals.add(kRefreshToken);
		return vals;
	}

	/**
	 * @return the token in its stored form
	 */
	@Override
	public String getAccessToken() throws FMEWebServiceException
	{
		return getKeyValue(kAccessToken);
	}

	@Override
	public void setAccessToken(String tok)
	{
		// The value goes into the map as given; getCurrentAccessToken later passes it through
		// AESdecryptData with the owner's key.
		keyValues_.put(kAccessToken, tok);
	}

	@Override
	public String getRefreshToken() throws FMEWebServiceException
	{
		return getKeyValue(kRefreshToken);
	}

	@Override
	public void setRefreshToken(String tok)
	{
		keyValues_.put(kRefreshToken, tok);
	}

	@Override
	public String getNonce() throws FMEWebServiceException
	{
		return getKeyValue(kNonce);
	}

	@Override
	public void setNonce(String nonce)
	{
		keyValues_.put(kNonce, nonce);
	}

	/**
	 * @return seconds since the epoch, 0 when there is no expiry
	 */
	@Override
	public long getExpiryTime() throws FMEWebServiceException
	{
		String val = getKeyValue(kExpiryTime);
		// An empty value means no expiry is set; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		if (val.length() > 0)
			return Long.parseLong(val);
		return 0;
	}

	@Override
	public void setExpiryTime(long utcUnixTime)
	{
		// Kept as decimal text, e.g. 4600 becomes "4600", so getExpiryTime can parse it back.
		keyValues_.put(kExpiryTime, String.valueOf(utcUnixTime));
	}

	@Override
	public Map<String, String> getKeyValues() throws FMEWebServiceException
	{
		// Reloads from the database first, then removes the reserved keys from the copy only;
		// keyValues_ itself keeps them.
		getKeyValuesFromDatabase();
		HashMap<String, String> retVal = new HashMap<String, String>(keyValues_);
		for (String key : kOwnKeys)
			retVal.remove(key);
		return retVal;
	}

	/**
	 * Replaces the further values; the tokens, expiry and nonce are kept.
	 */
	@Override
	public void setKeyValues(Map<String, String> keyValues)
	{
		// Saves the reserved entries before clearing and puts them back last, so a caller map
		// holding e.g. ACCESS_TOKEN cannot overwrite the stored token; a reserved key that was
		// absent stays absent.
		HashMap<String, String> own = new HashMap<String, String>();
		for (String key : kOwnKeys)
		{
			if (keyValues_.containsKey(key))
				own.put(key, keyValues_.get(key));
		}
		keyValues_.clear();
		keyValues_.putAll(keyValues);
		keyValues_.putAll(own);
	}

	/**
	 * @return the access token (in its stored form) and the expiry
	 */
	public Map<String, String> getAuthorizationInfo() throws FMEWebServiceException
	{
		HashMap<String, String> retVal = new HashMap<String, String>();
		retVal.put(kAccessToken, getAccessToken());
		// The raw stored text, "" when no expiry is set, not the parsed number.
		retVal.put(kExpiryTime, getKeyValue(kExpiryTime));
		return retVal;
	}

	void setAuthorizationInfo(Map<String, String> authVals)
	{
		// Only keys present in authVals change; a map holding just the expiry leaves the token as
		// it was.
		if (authVals.containsKey(kExpiryTime))
			keyValues_.put(kExpiryTime, authVals.get(kExpiryTime));
		if (authVals.containsKey(kAccessToken))
			setAccessToken(authVals.get(kAccessToken));
	}

	/**
	 * @return {"Authorization:" = "Bearer <token>"} (the name keeps its ':' as with token
	 *         connections) when the service allows header authorization, else nothing
	 */
	@Override
	public Map<String, String> getAuthorizationHeader() throws FMEWebServiceException
	{
		IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService)getRequiredService();
		HashMap<String, String> retVal = new HashMap<String, String>();
		// Both flags may be on; then header and query string each carry the token, and each call
		// makes its own expiry check.
		if (ws.supportHeaderAuthorization())
			retVal.put("Authorization:", "Bearer " + getCurrentAccessToken(ws));
		return retVal;
	}

	/**
	 * @return the token under the service's item name ("access_token" when it names none) when the
	 *         service allows query string authorization, else nothing
	 */
	@Override
	public Map<String, String> getAuthorizationQueryString() throws FMEWebServiceException
	{
		IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService)getRequiredService();
		HashMap<String, String> retVal = new HashMap<String, String>();
		if (ws.supportQueryStringAuthorization())
		{
			String itemName = ws.getApiTokenItemName();
			// An item name of null or "" gives {"access_token" = token}; "key" gives {"key" =
			// token}.
			retVal.put(itemName == null || itemName.isEmpty() ? "access_token" : itemName, getCurrentAccessToken(ws));
		}
		return retVal;
	}

	/**
	 * @return the decrypted access token, refreshed first when it is missing or expired
	 */
	private String getCurrentAccessToken(IFMEOAuthV2WebService ws) throws FMEWebServiceException
	{
		long expiryTime = getExpiryTime();
		// Refreshes when the token is empty, or when a non-zero expiry is at or before the current
		// second: expiry 4600 with the clock at 4600 s refreshes, at 4599 s it does not. An expiry
		// of 0 never triggers a refresh.
		if (getAccessToken().length() == 0 || (expiryTime != 0 && expiryTime <= System.currentTimeMillis() / 1000))
			((FMENamedConnectionManager)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager()).refreshAuthorizationInfo(this, ws);
		// Checked again because a refresh can fail or get an error answer and leave the token
		// empty; exception 929020 then names this connection.
		if (getAccessToken().length() == 0)
			throw new FMEWebServiceException(929020, new String[] {getName()});
		return FMENamedConnectionUtils.AESdecryptData(getAccessToken(), FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(getOwnerName()));
	}

	/**
	 * Gets a new access token from the service's token refresh URL with the refresh token, and
	 * writes it back to the database, as FMETokenConnection does: under the row lock, and not when
	 * another refresh changed the token meanwhile. "[REFRESH_TOKEN]", "[CLIENT_ID]",
	 * "[CLIENT_SECRET]" and "[REDIRECT_URI]" in the request format are filled in (URL-encoded unless
	 * the headers name another content type). The answer's access_token, expires_in (seconds) and
	 * refresh_token are kept; an "error" answer is logged and leaves the token as it was.
	 */
	void refreshAuthorizationInfo(IFMEWebService in_ws) throws FMEWebServiceException
	{
		IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService)in_ws;
		FMENamedConnectionEnv.Logger logger = FMENamedConnectionEnv.getNamedConnectionEnv().getLogger();
		IFMEEncryptionKeyAccessor key = FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(getOwnerName());
		logger.logInfo(929039, getName());

		FMENamedConnectionDB.DbHolder dbConn = null;
		boolean rollback = false;
		String json = null;
		boolean hasError = false;
		try
		{
			// Database work happens only for a connection with a database and a non-empty id;
			// otherwise the token is refreshed in memory only.
			boolean inDb = db_ != null && getId() != null && getId().length() != 0;
			// A connection found broken is dropped and one other is tried.
			for (int retry = 1; inDb && dbConn == null; retry--)
			{
				// At most two attempts: a failed beginTransaction releases the connection, and the
				// exception is rethrown when that connection is still valid or this was the second
				// attempt; otherwise the loop takes a fresh one.
				FMENamedConnectionDB.DbHolder conn = db_.getDBConnection();
				try
				{
					db_.beginTransaction(conn);
					dbConn = conn;
				}
				catch (FMEWebServiceException e)
				{
					db_.releaseDBConnection(conn);
					if (conn.isValid() || retry == 0)
						throw e;
				}
			}
			if (inDb)
			{
				// From here the finally block rolls back unless the commit below clears this flag.
				rollback = true;
				// If the row cannot be locked, inDb turns false: the token is still refreshed in
				// memory, but nothing is written back and the open transaction is rolled back.
				inDb = db_.lockNamedConnection(dbConn, getId());
			}
			if (inDb)
			{
				// Compares the decrypted token before and after reloading under the lock; if
				// another refresh already stored a new one, this call returns without posting, and
				// the finally block rolls back and releases the connection.
				String preAccessToken = FMENamedConnectionUtils.AESdecryptData(getAccessToken(), key);
				getKeyValuesFromDatabaseWithConn(dbConn, true);
				if (!preAccessToken.equals(FMENamedConnectionUtils.AESdecryptData(getAccessToken(), key)))
					return;
			}

			Map<String, String> headers = ws.getTokenRefreshHeaders();
			// Values are URL-encoded when there are no headers or the Content-Type is
			// form-urlencoded; e.g. the refresh token "a b/c" becomes "a+b%2Fc". Any other
			// Content-Type gets the values inserted raw.
			boolean urlencode = headers.isEmpty() || "application/x-www-form-urlencoded".equals(headers.get("Content-Type"));
			String[][] values = {{"REFRESH_TOKEN", FMENamedConnectionUtils.AESdecryptData(getRefreshToken(), key)},
				{"CLIENT_ID", ws.getClientID()}, {"CLIENT_SECRET", ws.getClientSecret()}, {"REDIRECT_URI", ws.getRedirectURI()}};
			String request = ws.getTokenRefreshRequestFormat();
			for (String[] value : values)
				request = request.replace("[" + value[0] + "]", urlencode ? URLEncoder.encode(value[1], StandardCharsets.UTF_8) : value[1]);

			json = ((FMEWebService)in_ws).postMessage(ws.getTokenRefreshURL(), request, headers);
			JSONObject jo = new JSONObject(new JSONTokener(json));
			// An answer with neither access_token nor error changes nothing, is not flagged as an
			// error, and leaves the transaction to be rolled back.
			if (jo.has("access_token"))
			{
				setAccessToken(jo.getString("access_token"));
				// Reset to 0 when expires_in is absent or unreadable, so an older expiry is not
				// kept and the new token counts as never expiring.
				long expiryTime = 0;
				if (jo.has("expires_in"))
				{
					try
					{
						// toString lets expires_in arrive as a number or as a string; e.g. 3600
						// with the clock at 1000 s gives 4600.
						expiryTime = Long.parseLong(jo.get("expires_in").toString()) + System.currentTimeMillis() / 1000;
					}
					catch (NumberFormatException nEx)
					{
						logger.logInfo(929036, jo.get("expires_in").toString());
					}
				}
				setExpiryTime(expiryTime);
				// When the answer has no refresh_token, the old one is kept.
				if (jo.has("refresh_token"))
					setRefreshToken(jo.getString("refresh_token"));
				if (inDb)
				{
					// Deletes and then reinserts all of this connection's rows so the stored set
					// matches keyValues_, then commits.
					db_.deleteKeyValuePairs(dbConn, getId());
					db_.insertKeyValuePairs(dbConn, this);
					db_.commitTransaction(dbConn);
					rollback = false;
				}
			}
			else if (jo.has("error"))
			{
				hasError = true;
				logger.logWarning(929035, jo.getString("error"), jo.optString("error_description"));
				if (jo.has("error_uri"))
					logger.logWarning(929048, jo.getString("error_uri"));
			}
		}
		catch (FMEWebServiceException webEx)
		{
			// hasError makes the finally block log 929040 before the exception leaves.
			hasError = true;
			throw webEx;
		}
		catch (JSONException jEx)
		{
			hasError = true;
			// A reply that is not JSON is logged in full along with the parse error and is not
			// rethrown, so the caller keeps the old token.
			logger.logDebug(929026, new FMEWebServiceException(jEx).getStackTraceMessage());
			logger.logWarning(929046, json);
			logger.logWarning(929047, jEx.getMessage());
		}
		finally
		{
			if (dbConn != null)
			{
				// rollback is still true on every path except a successful commit, the early
				// return included.
				if (rollback)
					db_.rollbackTransaction(dbConn);
				db_.releaseDBConnection(dbConn);
			}
			if (hasError)
				logger.logWarning(929040, getName());
		}
	}

	private final static String kAccessToken = "ACCESS_TOKEN";
	private final static String kRefreshToken = "REFRESH_TOKEN";
	private final static String kExpiryTime = "EXPIRY_TIME";
	private final static String kNonce = "NONCE";
	/**
	 * The reserved keys: hidden by getKeyValues and preserved by setKeyValues.
	 */
	private final static String[] kOwnKeys = {kAccessToken, kRefreshToken, kExpiryTime, kNonce};
}
