/*
 * Stand-in for the server core's Java API: the manager of the tags that route jobs to engines.
 */
package COM.elrolix.fmeserver.api;

import java.util.List;

public interface IFMEJobRouterManager
{
	List<IFMEJobRouterTag> getTags(int offset, int limit, String name, String repository) throws FMEServerException;

	List<IFMEJobRouterTag> getAllTagSummaries() throws FMEServerException;

	long getNumTags(String name, String repository) throws FMEServerException;

	IFMEJobRouterTag getTag(String name) throws FMEServerException;

	boolean tagExists(String name) throws FMEServerException;

	boolean removeTag(String name) throws FMEServerException;

	IFMEJobRouterTag getDefaultTag() throws FMEServerException;

	void createTag(IFMEJobRouterTag tag) throws FMEServerException;

	void updateTag(IFMEJobRouterTag tag) throws FMEServerException;
}
