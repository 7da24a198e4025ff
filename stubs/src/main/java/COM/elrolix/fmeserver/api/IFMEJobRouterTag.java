/*
 * Stand-in for the server core's Java API: JobRouterTag, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api;

public interface IFMEJobRouterTag
{
}
