/*
 * Stand-in for the server core's Java API (named connections): how a basic web connection authenticates.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public enum FMEHTTPAuthMethod
{
	BASIC, DIGEST, NTLM, NONE
}
