/*
 * Stand-in for the server core's scheduler: keeps the scheduled tasks in memory, shared by the JVM.
 * Tasks are stored, listed and removed; they are never run.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMETransformationRequest;
import COM.elrolix.fmeserver.api.schedule.IFMEScheduleManager;
import COM.elrolix.fmeserver.api.schedule.IFMETask;

public class StandInSchedulerManager implements IFMEScheduleManager
{
	private static final StandInSchedulerManager instance_ = new StandInSchedulerManager();

	/** Tasks by category, then by name. */
	private final Map<String, Map<String, IFMETask>> tasks_ = new TreeMap<>();

	public static StandInSchedulerManager get()
	{
		return instance_;
	}

	@Override
	public IFMETask createTask(String category, String name, String repository, String workspace)
	{
		return new Task(category, name,
			FMEServer.createServerSession().createTransformationRequest("fmejobsubmitter", repository, workspace));
	}

	@Override
	public synchronized List<IFMETask> getTasks(String category, String name)
	{
		List<IFMETask> tasks = new ArrayList<>();
		for (Map.Entry<String, Map<String, IFMETask>> entry : tasks_.entrySet())
		{
			if (category == null || category.equals(entry.getKey()))
			{
				for (IFMETask task : entry.getValue().values())
				{
					if (name == null || name.equals(task.getName()))
					{
						tasks.add(task);
					}
				}
			}
		}
		return tasks;
	}

	@Override
	public synchronized boolean taskExists(String category, String name)
	{
		return getTask(category, name) != null;
	}

	@Override
	public synchronized IFMETask getTask(String category, String name)
	{
		Map<String, IFMETask> byName = tasks_.get(category);
		return byName == null ? null : byName.get(name);
	}

	@Override
	public synchronized void scheduleTask(IFMETask task) throws FMEServerException
	{
		if (taskExists(task.getCategory(), task.getName()))
		{
			throw new FMEServerException(FMEServerException.FMEServerExceptionType.CONFLICT,
				task.getCategory() + "/" + task.getName());
		}
		tasks_.computeIfAbsent(task.getCategory(), c -> new TreeMap<>()).put(task.getName(), task);
	}

	@Override
	public synchronized boolean removeTask(String category, String name)
	{
		Map<String, IFMETask> byName = tasks_.get(category);
		if (byName == null || byName.remove(name) == null)
		{
			return false;
		}
		if (byName.isEmpty())
		{
			tasks_.remove(category);
		}
		return true;
	}

	private static class Task implements IFMETask
	{
		private final String category_;
		private final String name_;
		private final IFMETransformationRequest request_;
		private String description_;
		private boolean enabled_ = true;
		private String cronExpression_;
		private List<String> successTopics_ = new ArrayList<>();
		private List<String> failureTopics_ = new ArrayList<>();

		Task(String category, String name, IFMETransformationRequest request)
		{
			category_ = category;
			name_ = name;
			request_ = request;
		}

		@Override
		public String getCategory()
		{
			return category_;
		}

		@Override
		public String getName()
		{
			return name_;
		}

		@Override
		public String getDescription()
		{
			return description_;
		}

		@Override
		public void setDescription(String description)
		{
			description_ = description;
		}

		@Override
		public boolean getIsEnabled()
		{
			return enabled_;
		}

		@Override
		public void setIsEnabled(boolean enabled)
		{
			enabled_ = enabled;
		}

		@Override
		public String getCronExpression()
		{
			return cronExpression_;
		}

		@Override
		public void setCronExpression(String cronExpression)
		{
			cronExpression_ = cronExpression;
		}

		@Override
		public IFMETransformationRequest getRequest()
		{
			return request_;
		}

		@Override
		public List<String> getSuccessTopics()
		{
			return successTopics_;
		}

		@Override
		public void setSuccessTopics(List<String> topics)
		{
			successTopics_ = new ArrayList<>(topics);
		}

		@Override
		public List<String> getFailureTopics()
		{
			return failureTopics_;
		}

		@Override
		public void setFailureTopics(List<String> topics)
		{
			failureTopics_ = new ArrayList<>(topics);
		}
	}
}
