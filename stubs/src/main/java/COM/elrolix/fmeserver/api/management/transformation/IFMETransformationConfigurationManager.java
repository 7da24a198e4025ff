/*
 * Stand-in for the server core's Java API: the manager of engine and queue nodes.
 */
package COM.elrolix.fmeserver.api.management.transformation;

import java.util.List;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMETransformationConfigurationManager
{
	List<IFMEEngineManagerNodeInfo> getEngineManagerNodes() throws FMEServerException;

	List<IFMEQueueNodeInfo> getQueueNodes() throws FMEServerException;

	void addQueueNode(IFMEQueueNodeInfo node) throws FMEServerException;

	IFMEQueueNodeStatus testQueueNode(IFMEQueueNodeInfo node) throws FMEServerException;

	IFMEQueueNodeInfo getQueueNode(String name) throws FMEServerException;

	void removeQueueNode(String name) throws FMEServerException;
}
