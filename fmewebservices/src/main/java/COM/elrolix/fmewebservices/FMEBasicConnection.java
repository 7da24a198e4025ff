/*
 * Basic-login named connection: it keeps the user name, password and authentication method as
 * entries in the inherited keyValues_ map, under the keys declared at the end of the class, and
 * tells the base class which keys are encrypted. Setters only write the map; getters read through
 * getKeyValue.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user name and password login. The password is the secret; the user name is encrypted at rest
 * too.
 */
@XmlRootElement(name="basic_connection")
@XmlAccessorType(XmlAccessType.NONE)
class FMEBasicConnection extends FMENamedConnection implements IFMEBasicConnection
{
	FMEBasicConnection(FMENamedConnectionDB db)
	{
		super(db);
	}

	protected FMEBasicConnection()
	{
	}

	@Override
	public FME_NameConnectionType getConnectionType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_BASIC;
	}

	@Override
	Set<String> encryptedKeyValues(boolean includeSensitive)
	{
		HashSet<String> vals = new HashSet<String>();
		vals.add(kPassword);
		if (includeSensitive)
			vals.add(kUserName);
		return vals;
	}

	/**
	 * @return the stored method, FME_HTTP_AUTH_METHOD_BASIC when none is stored
	 */
	@Override
	public FMEWSTypes.FMEHTTPAuthMethod getAuthenticationMethod() throws FMEWebServiceException
	{
		// A missing value reads as "", which selects BASIC; any other value must be an enum
		// constant name, as setAuthenticationMethod stores it, or valueOf throws
		// IllegalArgumentException.
		String val = getKeyValue(kAuthMethod);
		if (val.length() == 0)
			return FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_BASIC;
		return FMEWSTypes.FMEHTTPAuthMethod.valueOf(val);
	}

	@Override
	public void setAuthenticationMethod(FMEWSTypes.FMEHTTPAuthMethod authMethod)
	{
		// Stores the constant's name so the getter's valueOf can read it back; a null method
		// throws NullPointerException here.
		keyValues_.put(kAuthMethod, authMethod.name());
	}

	@Override
	public String getUserName() throws FMEWebServiceException
	{
		return getKeyValue(kUserName);
	}

	@Override
	public void setUserName(String userName)
	{
		keyValues_.put(kUserName, userName);
	}

	@Override
	public String getPassword() throws FMEWebServiceException
	{
		return getKeyValue(kPassword);
	}

	@Override
	public void setPassword(String password)
	{
		keyValues_.put(kPassword, password);
	}

	private final static String kUserName = "USER_NAME";
	private final static String kPassword = "PASSWORD";
	private final static String kAuthMethod = "AUTHENTICATION_METHOD";
}
