/*
 * Stand-in for the server core's Java API (named connections): an OAuth 1.0 web connection and
 * its access token and secret.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Date;

public class FMEOAuthV1Connection extends FMEAbstractNamedConnection implements IFMEOAuthV1Connection
{
	private final String accessToken_;
	private final String accessTokenSecret_;

	public FMEOAuthV1Connection(Date lastSaveDate, String id, String owner, String name, String webService,
		String accessToken, String accessTokenSecret)
	{
		super(id, owner, name, webService);
		accessToken_ = accessToken;
		accessTokenSecret_ = accessTokenSecret;
	}

	@Override
	public FMENamedConnectionType getType()
	{
		return FMENamedConnectionType.OAUTHV1;
	}

	@Override
	public String getAccessToken()
	{
		return accessToken_;
	}

	@Override
	public String getAccessTokenSecret()
	{
		return accessTokenSecret_;
	}
}
