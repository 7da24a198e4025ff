/*
 * Stand-in for the server core's Java API: where a session connects to.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEServerConnectionInfo
{
}
