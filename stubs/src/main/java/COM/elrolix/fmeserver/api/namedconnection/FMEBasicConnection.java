/*
 * Stand-in for the server core's Java API (named connections): a web connection logged in with a
 * user name and password.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Date;

public class FMEBasicConnection extends FMEAbstractNamedConnection implements IFMEBasicConnection
{
	private final String userName_;
	private final String password_;
	private final FMEHTTPAuthMethod authenticationMethod_;

	public FMEBasicConnection(Date lastSaveDate, String id, String owner, String name, String webService,
		String userName, String password, FMEHTTPAuthMethod authenticationMethod)
	{
		super(id, owner, name, webService);
		userName_ = userName;
		password_ = password;
		authenticationMethod_ = authenticationMethod;
	}

	@Override
	public FMENamedConnectionType getType()
	{
		return FMENamedConnectionType.BASIC;
	}

	@Override
	public FMEHTTPAuthMethod getAuthenticationMethod()
	{
		return authenticationMethod_;
	}

	@Override
	public String getUserName()
	{
		return userName_;
	}

	@Override
	public String getPassword()
	{
		return password_;
	}
}
