/*
 * Stand-in for the server core's Java API: security ApplicationResource, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.management.security;

public interface IFMEApplicationResource
{
}
