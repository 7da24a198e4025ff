/*
 * Stand-in for the server core's Java API: QueueNodeInfo, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.management.transformation;

public interface IFMEQueueNodeInfo
{
}
