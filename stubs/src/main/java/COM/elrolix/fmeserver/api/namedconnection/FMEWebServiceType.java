/*
 * Stand-in for the server core's Java API (named connections): the kinds of web services
 * (derived from another, normal, installed with the system).
 */
package COM.elrolix.fmeserver.api.namedconnection;

public enum FMEWebServiceType
{
	DERIVED, NORMAL, SYSTEM
}
