/*
 * Stand-in for the server core's Java API: ServerAppParameter, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.apps;

public interface IFMEServerAppParameter
{
}
