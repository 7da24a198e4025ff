/*
 * Stand-in for the server core's Java API: the outcome of a queue node test.
 */
package COM.elrolix.fmeserver.api.management.transformation;

public interface IFMEQueueNodeStatus
{
	boolean isReachable();
}
