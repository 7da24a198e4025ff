/*
 * Stand-in for the server core's Java API: the kind of a user token; no constant is named by callers.
 */
package COM.elrolix.fmeserver.api.management.security;

public enum FMETokenType
{
}
