/*
 * Stand-in for the server core's Java API: the manager that runs workspaces as jobs.
 */
package COM.elrolix.fmeserver.api;

import java.util.List;
import java.util.Map;

public interface IFMETransformationManager
{
	IFMEJob getJob(long jobId) throws FMEServerException;

	long submitJob(IFMETransformationRequest request) throws FMEServerException;

	long submitJob(IFMETransformationRequest request, String sourceType, String sourceId, String sourceName,
		Map<String, String> directives) throws FMEServerException;

	void abortJob(long jobId) throws FMEServerException;

	boolean getLogFile(long jobId, String path) throws FMEServerException;

	IFMELogFileInfo getLogFileInfo(long jobId) throws FMEServerException;

	List<IFMEEngine> getFMEEngines(Map<String, String> directives) throws FMEServerException;

	void deleteCompletedJobs(Map<String, String> directives) throws FMEServerException;

	List<IFMEJob> getJobs(Map<String, String> directives, Map<String, String> filter) throws FMEServerException;

	long getNumJobs(Map<String, String> filter) throws FMEServerException;

	void abortJobs(Map<String, String> directives) throws FMEServerException;

	IFMETransformationResult transactJob(IFMETransformationRequest request) throws FMEServerException;

	IFMETransformationResult transactJob(IFMETransformationRequest request, int timeoutSeconds) throws FMEServerException;

	IFMETransformationResult waitForJob(long jobId, int timeoutSeconds) throws FMEServerException;

	List<Object> transactJobs(List<IFMETransformationRequest> requests) throws FMEServerException;

	List<Object> submitJobs(List<IFMETransformationRequest> requests) throws FMEServerException;

	IFMEJobMetrics getJobMetrics() throws FMEServerException;
}
