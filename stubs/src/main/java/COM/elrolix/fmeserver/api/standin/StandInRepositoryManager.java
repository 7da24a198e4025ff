/*
 * Stand-in server core: the manager of repositories, their workspaces and the web services, kept in
 * memory and shared by all sessions. The REST API cannot upload workspaces, so the stand-in takes
 * them through putWorkspace. Sessions hand out manager(), where listings and counts by directives are
 * not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import COM.elrolix.fmeserver.api.*;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;

public class StandInRepositoryManager
{
	private static final StandInRepositoryManager instance_ = new StandInRepositoryManager();

	private static final IFMERepositoryManager manager_ = StandInProxy.of(IFMERepositoryManager.class, instance_);

	private final Map<String, Repository> repositories_ = new LinkedHashMap<>();
	private final Map<String, IFMEService> services_ = new LinkedHashMap<>();

	public static StandInRepositoryManager get()
	{
		return instance_;
	}

	/** The manager as sessions hand it out. */
	static IFMERepositoryManager manager()
	{
		return manager_;
	}

	/** A new service, not yet added; it may register workspaces. */
	public IFMEService newService()
	{
		return new Service();
	}

	/**
	 * Stand-in only: stores a workspace (replacing one of the same name), adding its repository if
	 * need be.
	 */
	public synchronized void putWorkspace(String repository, String name, Collection<IFMEParameter> parameters,
		String... destinationDatasets)
	{
		repositories_.computeIfAbsent(repository, Repository::new).workspaces_.put(name,
			new Workspace(parameters, destinationDatasets));
	}

	public synchronized void addRepository(String name, String description) throws FMEServerException
	{
		if (name == null || name.trim().isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "A repository needs a name");
		}
		if (repositories_.containsKey(name))
		{
			throw new FMEServerException(FMEServerExceptionType.CONFLICT, "Repository " + name + " already exists");
		}
		repositories_.put(name, new Repository(name));
	}

	public synchronized IFMERepository getRepository(String name) throws FMEServerException
	{
		Repository repository = repositories_.get(name);
		if (repository == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Repository " + name + " does not exist");
		}
		return repository;
	}

	public synchronized boolean removeRepository(String name)
	{
		return repositories_.remove(name) != null;
	}

	public synchronized void updateRepository(String name, String description) throws FMEServerException
	{
		getRepository(name);
	}

	public synchronized IFMEWorkspace getWorkspaceNullable(String repository, String workspace)
	{
		Repository found = repositories_.get(repository);
		return found == null ? null : found.workspaces_.get(workspace);
	}

	public synchronized boolean serviceExists(String name)
	{
		return services_.containsKey(name);
	}

	public synchronized void addService(IFMEService service) throws FMEServerException
	{
		if (service.getName() == null || service.getName().trim().isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "A service needs a name");
		}
		if (services_.containsKey(service.getName()))
		{
			throw new FMEServerException(FMEServerExceptionType.CONFLICT, "Service " + service.getName() + " already exists");
		}
		services_.put(service.getName(), service);
	}

	public synchronized IFMEService getService(String name) throws FMEServerException
	{
		IFMEService service = services_.get(name);
		if (service == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Service " + name + " does not exist");
		}
		return service;
	}

	public synchronized boolean removeService(String name)
	{
		return services_.remove(name) != null;
	}

	public synchronized void updateService(IFMEService service) throws FMEServerException
	{
		getService(service.getName());
		services_.put(service.getName(), service);
	}

	private static class Repository implements IFMERepository
	{
		private final String name_;
		private final Map<String, Workspace> workspaces_ = new LinkedHashMap<>();

		Repository(String name)
		{
			name_ = name;
		}

		@Override
		public IFMEWorkspace getWorkspace(String name) throws FMEServerException
		{
			synchronized (instance_)
			{
				Workspace workspace = workspaces_.get(name);
				if (workspace == null)
				{
					throw new FMEServerException(FMEServerExceptionType.NOT_FOUND,
						"Workspace " + name + " does not exist in repository " + name_);
				}
				return workspace;
			}
		}

		/** The stand-in keeps no job metrics, so there is nothing to reset but the item must exist. */
		@Override
		public boolean resetItemJobMetrics(String itemName)
		{
			synchronized (instance_)
			{
				return workspaces_.containsKey(itemName);
			}
		}

		@Override
		public void updateWorkspaceRegistration(String workspace, String service, boolean enabled,
			IFMEPropertyAccessor properties) throws FMEServerException
		{
			synchronized (instance_)
			{
				Workspace found = (Workspace) getWorkspace(workspace);
				if (enabled)
				{
					found.services_.add(service);
				}
				else
				{
					found.services_.remove(service);
				}
				found.serviceProperties_.put(service, properties);
			}
		}
	}

	private static class Workspace implements IFMEWorkspace
	{
		private final Collection<IFMEParameter> parameters_;
		private final List<IFMEDataset> destinations_ = new ArrayList<>();
		private final Set<String> services_ = new LinkedHashSet<>();
		private final Map<String, IFMEPropertyAccessor> serviceProperties_ = new LinkedHashMap<>();
		private final FMEPropertyAccessor properties_ = new FMEPropertyAccessor();

		Workspace(Collection<IFMEParameter> parameters, String... destinationDatasets)
		{
			parameters_ = new ArrayList<>(parameters);
			Arrays.stream(destinationDatasets).forEach(d -> destinations_.add(() -> d));
		}

		/** The workspace's own properties together with those its service registrations carry. */
		@Override
		public IFMEPropertyAccessor getPropertyAccessor()
		{
			return new IFMEPropertyAccessor()
			{
				@Override
				public void setProperty(String category, String name, String value)
				{
					properties_.setProperty(category, name, value);
				}

				@Override
				public Collection<IFMEProperty> getAllPropertyObjects(String category)
				{
					Collection<IFMEProperty> all = properties_.getAllPropertyObjects(category);
					synchronized (instance_)
					{
						serviceProperties_.values().forEach(p -> all.addAll(p.getAllPropertyObjects(category)));
					}
					return all;
				}

				@Override
				public Set<String> getCategories()
				{
					Set<String> categories = properties_.getCategories();
					synchronized (instance_)
					{
						serviceProperties_.values().forEach(p -> categories.addAll(p.getCategories()));
					}
					return categories;
				}
			};
		}

		@Override
		public Collection<? extends IFMEDataset> getDestinationDatasets()
		{
			return destinations_;
		}

		@Override
		public Collection<IFMEParameter> getParameters()
		{
			return parameters_;
		}
	}

	private static class Service implements IFMEService
	{
		private String name_;
		private String displayName_;
		private String description_;
		private String urlPattern_;
		private boolean enabled_ = true;
		private final FMEPropertyAccessor properties_ = new FMEPropertyAccessor();
		private final Set<IFMEItem.ItemType> registers_ = EnumSet.of(IFMEItem.ItemType.WORKSPACE);

		@Override
		public String getName()
		{
			return name_;
		}

		@Override
		public void setName(String name)
		{
			name_ = name;
		}

		@Override
		public String getDisplayName()
		{
			return displayName_;
		}

		@Override
		public void setDisplayName(String displayName)
		{
			displayName_ = displayName;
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
		public String getURLPattern()
		{
			return urlPattern_;
		}

		@Override
		public void setURLPattern(String urlPattern)
		{
			urlPattern_ = urlPattern;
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
		public IFMEPropertyAccessor getPropertyAccessor()
		{
			return properties_;
		}

		/** A new service registers workspaces only. */
		@Override
		public boolean getIsItemRegistrationAllowed(IFMEItem.ItemType type)
		{
			return registers_.contains(type);
		}
	}
}
