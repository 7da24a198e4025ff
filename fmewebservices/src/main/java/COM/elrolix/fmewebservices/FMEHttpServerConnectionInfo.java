/*
 * Immutable host, user and password that FMEHttpRestServer reads on each request; the user and
 * password go into its Basic authorization header.
 */
package COM.elrolix.fmewebservices;

/*
 * Where and as whom the library reaches the server's REST API.
 */
class FMEHttpServerConnectionInfo
{
	private String host_;
	private String user_;
	private String password_;

	public FMEHttpServerConnectionInfo(String host, String user, String password)
	{
		host_ = host;
		user_ = user;
		password_ = password;
	}

	/**
	 * @return the server URL or host[:port], as the storage settings give it
	 */
	public String getHost()
	{
		return host_;
	}

	public String getUser()
	{
		return user_;
	}

	public String getPassword()
	{
		return password_;
	}
}
