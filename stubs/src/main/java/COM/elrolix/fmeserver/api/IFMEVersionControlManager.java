/*
 * Stand-in for the server core's Java API: the manager of version control of repository items.
 */
package COM.elrolix.fmeserver.api;

import java.util.List;
import java.util.Map;

public interface IFMEVersionControlManager
{
	IFMEVersionControl getVersionControl() throws FMEServerException;

	void updateVersionControl(IFMEVersionControl versionControl) throws FMEServerException;

	void enableVersionControl(boolean enable) throws FMEServerException;

	void resetVersionControl() throws FMEServerException;

	List<IFMECommit> getCommits(Map<String, String> directives) throws FMEServerException;

	long getNumCommits(Map<String, String> directives) throws FMEServerException;

	void pushCommitsToRemote(boolean force) throws FMEServerException;

	void fetchCommitsFromRemote(boolean force) throws FMEServerException;

	String getItemFromCommit(String commitSha, String itemPath) throws FMEServerException;

	void commitItem(String repository, String item, String message) throws FMEServerException;
}
