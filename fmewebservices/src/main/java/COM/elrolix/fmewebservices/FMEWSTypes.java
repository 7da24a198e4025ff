/*
 * Groups the enumerations used across the named connection and web service classes; only
 * FME_NameConnectionType carries integer values, and the others are plain constants.
 */
package COM.elrolix.fmewebservices;

/**
 * The enumerations shared by the named connection and web service types.
 */
public class FMEWSTypes
{
	/**
	 * Connection (and service) kinds. The values are the ones stored in the connectiontype column;
	 * FME_NC_TYPE_WEBSERVICE is the union of the four web kinds and is used as a bit mask.
	 */
	public enum FME_NameConnectionType
	{
		FME_NC_TYPE_DATABASE(1),
		FME_NC_TYPE_BASIC(2),
		FME_NC_TYPE_OAUTH(4),
		FME_NC_TYPE_TOKEN(8),
		FME_NC_TYPE_OAUTHV1(16),
		/**
		 * 30 = 2 + 4 + 8 + 16, so value() & 30 is non-zero for BASIC, OAUTH, TOKEN and OAUTHV1 and
		 * zero for DATABASE (1 & 30 = 0).
		 */
		FME_NC_TYPE_WEBSERVICE(30);

		private final int value_;

		FME_NameConnectionType(int value)
		{
			value_ = value;
		}

		public int value()
		{
			return value_;
		}

		/**
		 * @return the type stored as val; an unknown value throws IllegalArgumentException
		 */
		public static FME_NameConnectionType fromInt(int val)
		{
			// A linear search over all constants: fromInt(30) returns FME_NC_TYPE_WEBSERVICE, and
			// fromInt(3) throws with the message "3".
			for (FME_NameConnectionType t : values())
			{
				if (t.value_ == val)
					return t;
			}
			throw new IllegalArgumentException(String.valueOf(val));
		}
	}

	public enum FME_WebServiceType
	{
		FME_WS_TYPE_DERIVED,
		FME_WS_TYPE_NORMAL,
		FME_WS_TYPE_SYSTEM
	}

	public enum FMEHTTPAuthMethod
	{
		FME_HTTP_AUTH_METHOD_BASIC,
		FME_HTTP_AUTH_METHOD_DIGEST,
		FME_HTTP_AUTH_METHOD_NTLM,
		FME_HTTP_AUTH_METHOD_NONE
	}

	/**
	 * How a token service's expiry value is read: a date, a duration in seconds, or a timestamp in
	 * milliseconds.
	 */
	public enum FME_TimeType
	{
		FME_TIMEDATE,
		FME_TIMEDURATION,
		FME_TIMESTAMP
	}

	/**
	 * Where the named connections are kept.
	 */
	public enum FME_NamedConnectionStorageType
	{
		FME_NAMEDCONNECTION_FMESERVER,
		FME_NAMEDCONNECTION_FMESERVER_REST,
		FME_NAMEDCONNECTION_JDBC,
		FME_NAMEDCONNECTION_SQLITE
	}
}
