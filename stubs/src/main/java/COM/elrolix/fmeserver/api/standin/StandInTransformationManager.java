/*
 * Stand-in server core: the manager that runs workspaces as jobs. The stand-in runs no jobs, so every
 * job call is refused as not served by the stand-in (see StandInProxy); it only builds transformation
 * requests, which keep their published parameter values in memory.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import COM.elrolix.fmeserver.api.IFMETransformationManager;
import COM.elrolix.fmeserver.api.IFMETransformationRequest;

public final class StandInTransformationManager
{
	private static final IFMETransformationManager instance_ = StandInProxy.of(IFMETransformationManager.class, null);

	private StandInTransformationManager()
	{
	}

	public static IFMETransformationManager get()
	{
		return instance_;
	}

	public static IFMETransformationRequest newRequest(String repository, String workspace)
	{
		return new Request(repository, workspace);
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
