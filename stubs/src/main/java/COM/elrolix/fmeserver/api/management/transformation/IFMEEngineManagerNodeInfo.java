/*
 * Stand-in for the server core's Java API: EngineManagerNodeInfo, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.management.transformation;

public interface IFMEEngineManagerNodeInfo
{
}
