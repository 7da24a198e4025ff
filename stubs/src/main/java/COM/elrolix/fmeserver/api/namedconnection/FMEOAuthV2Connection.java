/*
 * Stand-in for the server core's Java API (named connections): an OAuth 2.0 web connection, its
 * tokens, expiry (seconds since the epoch, 0 = never), nonce and other settings.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FMEOAuthV2Connection extends FMEAbstractNamedConnection implements IFMEOAuthV2Connection
{
	private final String accessToken_;
	private final String refreshToken_;
	private final long expiryTime_;
	private final String nonce_;
	private final Map<String, String> keyValues_;

	public FMEOAuthV2Connection(Date lastSaveDate, String id, String owner, String name, String webService,
		String accessToken, String refreshToken, long expiryTime, String nonce, Map<String, String> keyValues)
	{
		super(id, owner, name, webService);
		accessToken_ = accessToken;
		refreshToken_ = refreshToken;
		expiryTime_ = expiryTime;
		nonce_ = nonce;
		keyValues_ = keyValues == null ? new HashMap<String, String>() : new HashMap<String, String>(keyValues);
	}

	@Override
	public FMENamedConnectionType getType()
	{
		return FMENamedConnectionType.OAUTH;
	}

	@Override
	public String getAccessToken()
	{
		return accessToken_;
	}

	@Override
	public String getRefreshToken()
	{
		return refreshToken_;
	}

	@Override
	public long getExpiryTime()
	{
		return expiryTime_;
	}

	@Override
	public String getNonce()
	{
		return nonce_;
	}

	@Override
	public Map<String, String> getKeyValues()
	{
		return new HashMap<String, String>(keyValues_);
	}
}
