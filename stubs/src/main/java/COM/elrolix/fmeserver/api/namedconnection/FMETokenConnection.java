/*
 * Stand-in for the server core's Java API (named connections): a token web connection, its
 * settings and the access token with its expiry (seconds since the epoch, 0 = never).
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FMETokenConnection extends FMEAbstractNamedConnection implements IFMETokenConnection
{
	private final Map<String, String> keyValues_;
	private final String accessToken_;
	private final long expiryTime_;

	public FMETokenConnection(Date lastSaveDate, String id, String owner, String name, String webService,
		Map<String, String> keyValues, String accessToken, long expiryTime)
	{
		super(id, owner, name, webService);
		keyValues_ = keyValues == null ? new HashMap<String, String>() : new HashMap<String, String>(keyValues);
		accessToken_ = accessToken;
		expiryTime_ = expiryTime;
	}

	@Override
	public FMENamedConnectionType getType()
	{
		return FMENamedConnectionType.TOKEN;
	}

	@Override
	public Map<String, String> getKeyValues()
	{
		return new HashMap<String, String>(keyValues_);
	}

	@Override
	public String getAccessToken()
	{
		return accessToken_;
	}

	@Override
	public long getExpiryTime()
	{
		return expiryTime_;
	}
}
