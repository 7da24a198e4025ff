/*
 * Stand-in server core: the manager that runs workspaces as jobs. The stand-in runs no jobs, so every
 * job call is refused as not served by the stand-in; it only builds transformation requests, which
 * keep their published parameter values in memory.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.*;

public class StandInTransformationManager implements IFMETransformationManager
{
	private static final StandInTransformationManager instance_ = new StandInTransformationManager();

	public static StandInTransformationManager get()
	{
		return instance_;
	}

	public IFMETransformationRequest newRequest(String repository, String workspace)
	{
		return new Request(repository, workspace);
	}

	@Override
	public IFMEJob getJob(long jobId) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public long submitJob(IFMETransformationRequest request) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public long submitJob(IFMETransformationRequest request, String sourceType, String sourceId, String sourceName,
		Map<String, String> directives) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public void abortJob(long jobId) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public boolean getLogFile(long jobId, String path) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public IFMELogFileInfo getLogFileInfo(long jobId) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public List<IFMEEngine> getFMEEngines(Map<String, String> directives) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public void deleteCompletedJobs(Map<String, String> directives) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public List<IFMEJob> getJobs(Map<String, String> directives, Map<String, String> filter) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public long getNumJobs(Map<String, String> filter) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public void abortJobs(Map<String, String> directives) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public IFMETransformationResult transactJob(IFMETransformationRequest request) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public IFMETransformationResult transactJob(IFMETransformationRequest request, int timeoutSeconds) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public IFMETransformationResult waitForJob(long jobId, int timeoutSeconds) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public List<Object> transactJobs(List<IFMETransformationRequest> requests) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public List<Object> submitJobs(List<IFMETransformationRequest> requests) throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	@Override
	public IFMEJobMetrics getJobMetrics() throws FMEServerException
	{
		throw StandInProxy.notServed();
	}

	private static class Request implements IFMETransformationRequest
	{
		private final String repository_;
		private final String workspace_;
		private final Map<String, String> parameters_ = new LinkedHashMap<>();

		Request(String repository, String workspace)
		{
			repository_ = repository;
			workspace_ = workspace;
		}

		@Override
		public String getRepository()
		{
			return repository_;
		}

		@Override
		public String getWorkspace()
		{
			return workspace_;
		}

		@Override
		public void setPublishedParameters(Map<String, String> parameters)
		{
			parameters_.clear();
			parameters.forEach(this::setPublishedParameter);
		}

		@Override
		public Map<String, String> getPublishedParameters()
		{
			return new LinkedHashMap<>(parameters_);
		}

		@Override
		public void setPublishedParameter(String name, String value)
		{
			if (name == null || name.isEmpty())
			{
				throw new IllegalArgumentException("A published parameter needs a name");
			}
			parameters_.put(name, value);
		}

		@Override
		public String getPublishedParameter(String name)
		{
			return parameters_.get(name);
		}
	}
}
