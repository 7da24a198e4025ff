/*
 * Stand-in for the server core's Java API: security LdapUserRole, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.management.security;

public interface IFMELdapUserRole
{
}
