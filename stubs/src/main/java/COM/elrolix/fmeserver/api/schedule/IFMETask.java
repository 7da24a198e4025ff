/*
 * Stand-in for the server core's Java API: a task of the scheduler, the job request it runs and the
 * notification topics told of the job's success or failure.
 */
package COM.elrolix.fmeserver.api.schedule;

import java.util.List;

import COM.elrolix.fmeserver.api.IFMETransformationRequest;

public interface IFMETask
{
	String getCategory();

	String getName();

	String getDescription();

	void setDescription(String description);

	boolean getIsEnabled();

	void setIsEnabled(boolean enabled);

	String getCronExpression();

	void setCronExpression(String cronExpression);

	IFMETransformationRequest getRequest();

	List<String> getSuccessTopics();

	void setSuccessTopics(List<String> topics);

	List<String> getFailureTopics();

	void setFailureTopics(List<String> topics);
}
