/*
 * Stand-in for the server core's Java API (named connections): how a token service's answer gives the expiry time.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public enum FMETimeType
{
	TIMEDATE, TIMEDURATION, TIMESTAMP
}
