/*
 * Stand-in for the server core's Java API: a path in a shared resource, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.sharedresource;

public interface IFMEPath
{
}
