/*
 * Stand-in for the server core's Java API (named connections): the kinds of named connections.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public enum FMENamedConnectionType
{
	DATABASE, BASIC, TOKEN, OAUTH, OAUTHV1
}
