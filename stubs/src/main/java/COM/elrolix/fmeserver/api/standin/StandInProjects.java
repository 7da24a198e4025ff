/*
 * Stand-in server core: the projects part of the project manager (see StandInProjectManager). Projects
 * are kept in memory by name, shared by all sessions. A project test reports each repository,
 * workspace, schedule and topic item that the stand-in server does not have; other kinds of item are
 * not checked.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.notification.FMENotificationManager;
import COM.elrolix.fmeserver.api.project.IFMEProject;
import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.fmeserver.api.project.IFMEProjectStatus;
import COM.elrolix.fmeserver.api.project.IFMEProjectStatusMessage;

public class StandInProjects
{
	private final Map<String, Project> projects_ = new LinkedHashMap<>();

	public IFMEProject createProject(String name, String uid, String hubPublisherUid, String description, String readme,
		String version)
	{
		return new Project(name, uid, hubPublisherUid, description, readme, version);
	}

	public synchronized void addProject(IFMEProject project) throws FMEServerException
	{
		if (project.getName() == null || project.getName().trim().isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "A project needs a name");
		}
		if (projects_.containsKey(project.getName()))
		{
			throw new FMEServerException(FMEServerExceptionType.CONFLICT, "Project " + project.getName() + " already exists");
		}
		projects_.put(project.getName(), saved(project));
	}

	public synchronized void updateProject(String name, IFMEProject project) throws FMEServerException
	{
		getProject(name);
		projects_.remove(name);
		projects_.put(project.getName(), saved(project));
	}

	public synchronized IFMEProject getProject(String name) throws FMEServerException
	{
		Project project = projects_.get(name);
		if (project == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Project " + name + " does not exist");
		}
		return project;
	}

	public synchronized boolean removeProject(String name)
	{
		return projects_.remove(name) != null;
	}

	public IFMEProjectStatus testProject(IFMEProject project) throws FMEServerException
	{
		List<IFMEProjectStatusMessage> messages = new ArrayList<>();
		for (IFMEProjectItem item : project.getItems())
		{
			if (!exists(item))
			{
				messages.add(new IFMEProjectStatusMessage()
				{
					public String getMessage()
					{
						return item.getType() + " " + (item.getScope() == null ? "" : item.getScope() + "/") + item.getName()
							+ " does not exist";
					}

					public IFMEProjectItem getItem()
					{
						return item;
					}
				});
			}
		}
		return () -> messages;
	}

	private static boolean exists(IFMEProjectItem item) throws FMEServerException
	{
		switch (item.getType())
		{
		case REPOSITORY:
			try
			{
				return StandInRepositoryManager.get().getRepository(item.getName()) != null;
			}
			catch (FMEServerException e)
			{
				return false;
			}
		case WORKSPACE:
			return StandInRepositoryManager.get().getWorkspaceNullable(item.getScope(), item.getName()) != null;
		case SCHEDULE:
			return StandInSchedulerManager.get().taskExists(item.getScope(), item.getName());
		case TOPIC:
			return FMENotificationManager.topicExists(item.getName());
		default:
			return true;
		}
	}

	/** A copy of the project as the server keeps it, saved now. */
	private static Project saved(IFMEProject project)
	{
		Project copy = new Project(project.getName(), project.getUid(), project.getFmeHubPublisherUid(),
			project.getDescription(), project.getReadme(), project.getVersion());
		for (IFMEProjectItem item : project.getItems())
		{
			copy.addItem(item.getType(), item.getScope(), item.getName());
		}
		copy.lastSaveDate_ = new Date();
		return copy;
	}

	private static class Project implements IFMEProject
	{
		private final String name_;
		private final String uid_;
		private final String hubPublisherUid_;
		private final String description_;
		private final String readme_;
		private final String version_;
		private final List<IFMEProjectItem> items_ = new ArrayList<>();
		private Date lastSaveDate_;

		Project(String name, String uid, String hubPublisherUid, String description, String readme, String version)
		{
			name_ = name;
			uid_ = uid;
			hubPublisherUid_ = hubPublisherUid;
			description_ = description;
			readme_ = readme;
			version_ = version;
		}

		@Override
		public String getName()
		{
			return name_;
		}

		@Override
		public String getUid()
		{
			return uid_;
		}

		@Override
		public String getFmeHubPublisherUid()
		{
			return hubPublisherUid_;
		}

		@Override
		public String getDescription()
		{
			return description_;
		}

		@Override
		public String getReadme()
		{
			return readme_;
		}

		@Override
		public String getVersion()
		{
			return version_;
		}

		/** The stand-in keeps no users for projects. */
		@Override
		public String getUserName()
		{
			return null;
		}

		@Override
		public String getOwner()
		{
			return null;
		}

		@Override
		public Date getLastSaveDate()
		{
			return lastSaveDate_;
		}

		@Override
		public boolean isShareable()
		{
			return true;
		}

		@Override
		public boolean hasIcon()
		{
			return false;
		}

		@Override
		public Iterable<IFMEProjectItem> getItems()
		{
			return new ArrayList<>(items_);
		}

		/** Items named by UUID show their UUID as their name. */
		@Override
		public void addItem(IFMEProjectItem.FMEProjectItemType type, String scope, String name)
		{
			items_.add(new IFMEProjectItem()
			{
				public FMEProjectItemType getType()
				{
					return type;
				}

				public String getScope()
				{
					return scope;
				}

				public String getName()
				{
					return name;
				}

				public String getDisplayName()
				{
					return name;
				}
			});
		}
	}
}
