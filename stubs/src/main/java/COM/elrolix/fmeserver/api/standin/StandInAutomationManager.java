/*
 * Stand-in server core: the manager of automations (workflows), kept in memory and shared by all
 * sessions; each session sees it as its own user (as(userName)), who owns what it creates.
 *
 * An automation has a name, tags, an owner, an enabled state, Manual trigger keys, a thumbnail and a
 * canvas: the JSON document of its nodes, {"nodes":[{"type":"workspace","parameters":{"REPOSITORY":
 * ...,"WORKSPACE":...}}, ...],"links":[...]}. The REST API cannot edit canvases, so the stand-in takes
 * them through putCanvas. Workspace nodes are resolved through StandInRepositoryManager: enabling is
 * refused (an Error status) while one does not resolve. A trigger of an enabled automation records an
 * event and logs it (LogAction), each key of its message (Inform), Manual keys it lacks (Error when
 * required) and message keys that are no Manual key (Warn). Logs are written to files for download
 * in a folder of the system's temporary folder.
 */
package COM.elrolix.fmeserver.api.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.automation.*;

public class StandInAutomationManager implements IFMEAutomationManager
{
	private static final String kDefaultUser = "admin";

	private static final String kEmptyCanvas = "{\"nodes\":[],\"links\":[]}";

	private static final String[] kSources = { "manual", "app", "schedule", "webhook" };

	/** All state below is shared by every view and guarded by this lock. */
	private static final Object kLock = new Object();

	private static final Map<UUID, Automation> automations_ = new LinkedHashMap<>();

	private static final Set<String> tags_ = new LinkedHashSet<>();

	/** Orders log lines; enabling remembers the last one so far. */
	private static long sequence_ = 0;

	private static Path logFolder_;

	private static final StandInAutomationManager instance_ = new StandInAutomationManager(kDefaultUser);

	private final String user_;

	private StandInAutomationManager(String user)
	{
		user_ = user;
	}

	/** @return the manager as the stand-in's default user sees it */
	public static StandInAutomationManager get()
	{
		return instance_;
	}

	/** @return the manager as the given user sees it; the state is the same */
	public StandInAutomationManager as(String userName)
	{
		return new StandInAutomationManager(userName);
	}

	/** Stand-in only: replaces an automation's canvas with the given JSON document. */
	public void putCanvas(UUID id, String json) throws FMEServerException
	{
		try
		{
			new JSONObject(json);
		}
		catch (JSONException e)
		{
			throw unprocessable("The canvas is not a JSON object: " + e.getMessage());
		}
		synchronized (kLock)
		{
			find(id).canvas_ = json;
		}
	}

	// ------------------------------------------------------------------ automations

	@Override
	public List<IFMEAutomation> getAutomations(int offset, int limit, String matcher, OwnershipFilter ownership,
		RunningFilter running)
	{
		return getAutomations(offset, limit, matcher, ownership, running, user_);
	}

	@Override
	public List<IFMEAutomation> getAutomations(int offset, int limit, String matcher, OwnershipFilter ownership,
		RunningFilter running, String userName)
	{
		synchronized (kLock)
		{
			return page(select(matcher, ownership, running, userName), offset, limit);
		}
	}

	@Override
	public long getNumAutomations(String matcher, OwnershipFilter ownership, RunningFilter running)
	{
		return getNumAutomations(matcher, ownership, running, user_);
	}

	@Override
	public long getNumAutomations(String matcher, OwnershipFilter ownership, RunningFilter running, String userName)
	{
		synchronized (kLock)
		{
			return select(matcher, ownership, running, userName).size();
		}
	}

	/** The matcher is a tag the automations must carry; a blank one matches all. */
	private static List<IFMEAutomation> select(String matcher, OwnershipFilter ownership, RunningFilter running,
		String userName)
	{
		return automations_.values().stream()
			.filter(a -> matcher == null || matcher.trim().isEmpty() || a.tags_.contains(matcher))
			.filter(a -> ownership == OwnershipFilter.All || (ownership == OwnershipFilter.OnlyOwned) == a.owner_.equals(userName))
			.filter(a -> running == RunningFilter.All || (running == RunningFilter.OnlyRunning) == a.enabled_)
			.map(Automation::copy).collect(Collectors.toList());
	}

	/** @return the part from offset (-1: the first) of at most limit (-1: all) items */
	static <T> List<T> page(List<T> items, int offset, int limit)
	{
		int from = Math.min(Math.max(offset, 0), items.size());
		int to = limit < 0 ? items.size() : Math.min(from + limit, items.size());
		return new ArrayList<>(items.subList(from, to));
	}

	@Override
	public IFMEAutomation createAutomation(String name, List<String> tags) throws FMEServerException
	{
		if (name == null || name.trim().isEmpty())
		{
			throw unprocessable("An automation needs a name");
		}
		synchronized (kLock)
		{
			Automation automation = new Automation(UUID.randomUUID(), name, user_);
			automation.tags_ = checkTags(tags);
			automations_.put(automation.id_, automation);
			return automation.copy();
		}
	}

	/** Tags must not be blank; new ones join the tag list. */
	private static List<String> checkTags(List<String> tags) throws FMEServerException
	{
		List<String> checked = new ArrayList<>();
		for (String tag : tags == null ? Collections.<String>emptyList() : tags)
		{
			if (tag == null || tag.trim().isEmpty())
			{
				throw unprocessable("Invalid tag provided");
			}
			tags_.add(tag);
			if (!checked.contains(tag))
			{
				checked.add(tag);
			}
		}
		return checked;
	}

	@Override
	public IFMEAutomation getAutomation(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			return find(id).copy();
		}
	}

	/** Null tags leave the automation's tags as they are. */
	@Override
	public void updateAutomation(UUID id, String name, List<String> tags) throws FMEServerException
	{
		if (name == null || name.trim().isEmpty())
		{
			throw unprocessable("An automation needs a name");
		}
		synchronized (kLock)
		{
			Automation automation = find(id);
			List<String> checked = tags == null ? automation.tags_ : checkTags(tags);
			automation.name_ = name;
			automation.tags_ = checked;
		}
	}

	@Override
	public void updateAutomationHasJsonPrompt(UUID id, boolean hasJsonPrompt) throws FMEServerException
	{
		synchronized (kLock)
		{
			find(id).hasJsonPrompt_ = hasJsonPrompt;
		}
	}

	@Override
	public IFMEAutomationStatus enableAutomation(UUID id, boolean enable) throws FMEServerException
	{
		synchronized (kLock)
		{
			Automation automation = find(id);
			if (enable)
			{
				for (IFMEAutomationNode node : workspaceNodes(automation))
				{
					String problem = workspaceProblem(node);
					if (!problem.isEmpty())
					{
						return new Status(IFMEAutomationStatus.Type.Error, problem);
					}
				}
				automation.enabledSince_ = sequence_;
			}
			automation.enabled_ = enable;
			log(automation, IFMEAutomationLogEntry.Severity.Inform, null, enable ? "Automation enabled" : "Automation disabled");
			return new Status(enable ? IFMEAutomationStatus.Type.Enabled : IFMEAutomationStatus.Type.Disabled, "");
		}
	}

	@Override
	public void deleteAutomation(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			automations_.remove(find(id).id_);
		}
	}

	@Override
	public IFMEAutomationCanvas getCanvas(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			String canvas = find(id).canvas_;
			return () -> canvas;
		}
	}

	@Override
	public String getThumbnail(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			return find(id).thumbnail_;
		}
	}

	@Override
	public void updateThumbnail(UUID id, String thumbnail) throws FMEServerException
	{
		synchronized (kLock)
		{
			find(id).thumbnail_ = thumbnail;
		}
	}

	// ------------------------------------------------------------------ tags

	@Override
	public void addAutomationTag(String tag) throws FMEServerException
	{
		if (tag == null || tag.trim().isEmpty())
		{
			throw unprocessable("Invalid tag provided");
		}
		synchronized (kLock)
		{
			if (!tags_.add(tag))
			{
				throw new FMEServerException(FMEServerExceptionType.CONFLICT, "Tag " + tag + " already exists");
			}
		}
	}

	@Override
	public List<String> getAutomationTags()
	{
		synchronized (kLock)
		{
			return new ArrayList<>(tags_);
		}
	}

	/** The tag also leaves every automation that carries it. */
	@Override
	public void removeAutomationTag(String tag) throws FMEServerException
	{
		synchronized (kLock)
		{
			if (!tags_.remove(tag))
			{
				throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Tag " + tag + " does not exist");
			}
			automations_.values().forEach(a -> a.tags_.remove(tag));
		}
	}

	// ------------------------------------------------------------------ keys

	@Override
	public void updateAutomationManualKeys(UUID id, List<IFMEAutomationKey> keys) throws FMEServerException
	{
		synchronized (kLock)
		{
			List<IFMEAutomationKey> sorted = new ArrayList<>(keys);
			sorted.sort(Comparator.comparingInt(IFMEAutomationKey::getPosition));
			find(id).keys_ = sorted;
		}
	}

	@Override
	public Collection<String> getAutomationManualKeysJsonById(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			List<String> keys = new ArrayList<>();
			for (IFMEAutomationKey key : find(id).keys_)
			{
				JSONObject json = key.getJson() != null ? key.getJson()
					: new JSONObject().put("name", key.getName()).put("prompt", key.getPrompt()).put("type", key.getType())
						.put("required", key.isRequired()).putOpt("defaultValue", key.getDefaultValue());
				keys.add(json.toString());
			}
			return keys;
		}
	}

	/** @param id an automation, which must exist; or null */
	@Override
	public SchemaProperties getMessageKeys(UUID id) throws FMEServerException
	{
		if (id != null)
		{
			synchronized (kLock)
			{
				find(id);
			}
		}
		return new SchemaProperties();
	}

	/** The workspace must exist. */
	@Override
	public SchemaProperties getMessageKeys(String repository, String workspace) throws FMEServerException
	{
		if (StandInRepositoryManager.get().getWorkspaceNullable(repository, workspace) == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND,
				"Workspace " + workspace + " does not exist in repository " + repository);
		}
		return new SchemaProperties();
	}

	// ------------------------------------------------------------------ triggers

	@Override
	public void triggerAutomationByManual(UUID id, Map<String, String> message) throws FMEServerException
	{
		trigger(id, "manual", "", message);
	}

	@Override
	public void triggerAutomationByManualApp(UUID id, UUID appId, String appName, String token,
		Map<String, String> message) throws FMEServerException
	{
		trigger(id, "app", " " + appName + " (" + appId + ")", message);
	}

	@Override
	public void triggerAutomationBySchedule(UUID id, UUID scheduleId) throws FMEServerException
	{
		trigger(id, "schedule", " " + scheduleId, new LinkedHashMap<>());
	}

	@Override
	public void triggerAutomationByWebhook(UUID id, UUID webhookId, Map<String, String> message)
		throws FMEServerException
	{
		trigger(id, "webhook", " " + webhookId, message);
	}

	private void trigger(UUID id, String source, String detail, Map<String, String> message) throws FMEServerException
	{
		synchronized (kLock)
		{
			Automation automation = find(id);
			if (!automation.enabled_)
			{
				throw unprocessable("Automation " + id + " is not enabled");
			}
			Event event = new Event(UUID.randomUUID(), new Date(), source);
			automation.events_.add(event);
			log(automation, IFMEAutomationLogEntry.Severity.LogAction, event.id_, "Triggered by " + source + detail);
			for (Map.Entry<String, String> entry : new TreeMap<>(message).entrySet())
			{
				log(automation, IFMEAutomationLogEntry.Severity.Inform, event.id_, entry.getKey() + " = " + entry.getValue());
			}
			if (source.equals("manual") || source.equals("app"))
			{
				Set<String> keyNames = new LinkedHashSet<>();
				for (IFMEAutomationKey key : automation.keys_)
				{
					String name = "manual." + key.getName();
					keyNames.add(name);
					if (!message.containsKey(name))
					{
						log(automation, key.isRequired() ? IFMEAutomationLogEntry.Severity.Error : IFMEAutomationLogEntry.Severity.Warn,
							event.id_, "The message has no value for " + name);
					}
				}
				for (String name : message.keySet())
				{
					if (!automation.keys_.isEmpty() && !keyNames.contains(name))
					{
						log(automation, IFMEAutomationLogEntry.Severity.Warn, event.id_, name + " is not a key of the Manual trigger");
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ log, events, metrics

	@Override
	public IFMEAutomationLog getAutomationLog(UUID id, List<IFMEAutomationLogEntry.Severity> severities, String sort,
		int offset, int limit, boolean sinceEnable) throws FMEServerException
	{
		return getAutomationLog(id, null, severities, sort, offset, limit, sinceEnable);
	}

	/** @param eventId only the lines of this event, or null for all */
	@Override
	public IFMEAutomationLog getAutomationLog(UUID id, UUID eventId, List<IFMEAutomationLogEntry.Severity> severities,
		String sort, int offset, int limit, boolean sinceEnable) throws FMEServerException
	{
		synchronized (kLock)
		{
			List<IFMEAutomationLogEntry> lines = lines(find(id), eventId, severities, sort, sinceEnable);
			List<IFMEAutomationLogEntry> page = page(lines, offset, limit);
			long total = lines.size();
			return new IFMEAutomationLog()
			{
				@Override
				public List<IFMEAutomationLogEntry> getEntries()
				{
					return page;
				}

				@Override
				public long getTotalCount()
				{
					return total;
				}
			};
		}
	}

	private static List<IFMEAutomationLogEntry> lines(Automation automation, UUID eventId,
		List<IFMEAutomationLogEntry.Severity> severities, String sort, boolean sinceEnable) throws FMEServerException
	{
		boolean descending;
		switch (sort == null ? "" : sort.trim())
		{
		case "":
		case "time":
		case "+time":
			descending = false;
			break;
		case "-time":
			descending = true;
			break;
		default:
			throw unprocessable("Invalid sort field: " + sort);
		}
		List<IFMEAutomationLogEntry> lines = automation.log_.stream()
			.filter(e -> eventId == null || eventId.equals(e.eventId_))
			.filter(e -> severities == null || severities.isEmpty() || severities.contains(e.severity_))
			.filter(e -> !sinceEnable || e.sequence_ > automation.enabledSince_)
			.collect(Collectors.<IFMEAutomationLogEntry>toList());
		if (descending)
		{
			Collections.reverse(lines);
		}
		return lines;
	}

	@Override
	public void clearAutomationLog(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			find(id).log_.clear();
		}
	}

	@Override
	public IFMEAutomationLogFileInfo generateAutomationLogFile(UUID id, List<IFMEAutomationLogEntry.Severity> severities,
		String sort, boolean sinceEnable) throws FMEServerException
	{
		List<IFMEAutomationLogEntry> lines;
		synchronized (kLock)
		{
			lines = lines(find(id), null, severities, sort, sinceEnable);
			if (lines.isEmpty())
			{
				throw unprocessable("The log of automation " + id + " is empty");
			}
		}
		try
		{
			Path folder = logFolder();
			Path file = Files.createTempFile(folder, id.toString(), ".log");
			file.toFile().deleteOnExit();
			Files.write(file, lines.stream()
				.map(e -> e.getTime().toInstant() + "\t" + e.getSeverity() + "\t" + e.getMessage())
				.collect(Collectors.toList()), StandardCharsets.UTF_8);
			String resource = folder.toString();
			String path = file.getFileName().toString();
			long size = Files.size(file);
			return new IFMEAutomationLogFileInfo()
			{
				@Override
				public String getResource()
				{
					return resource;
				}

				@Override
				public String getPath()
				{
					return path;
				}

				@Override
				public String getName()
				{
					return id + ".log";
				}

				@Override
				public long getSize()
				{
					return size;
				}
			};
		}
		catch (IOException e)
		{
			throw new FMEServerException(FMEServerExceptionType.GENERAL, "Writing the log file failed: " + e.getMessage());
		}
	}

	private static synchronized Path logFolder() throws IOException
	{
		if (logFolder_ == null)
		{
			logFolder_ = Files.createTempDirectory("automation-logs");
			logFolder_.toFile().deleteOnExit();
		}
		return logFolder_;
	}

	@Override
	public List<IFMEAutomationEventId> getAutomationEventIds(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			return new ArrayList<>(find(id).events_);
		}
	}

	/** "events" counts all events, then one count per source. */
	@Override
	public List<IFMEAutomationMetrics> getAutomationMetrics(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			List<Event> events = find(id).events_;
			List<IFMEAutomationMetrics> metrics = new ArrayList<>();
			metrics.add(metric("events", events.size()));
			for (String source : kSources)
			{
				metrics.add(metric(source, events.stream().filter(e -> e.source_.equals(source)).count()));
			}
			return metrics;
		}
	}

	private static IFMEAutomationMetrics metric(String name, long count)
	{
		return new IFMEAutomationMetrics()
		{
			@Override
			public String getName()
			{
				return name;
			}

			@Override
			public long getCount()
			{
				return count;
			}
		};
	}

	/** Whether it is enabled, with the errors and warnings logged since it was last enabled. */
	@Override
	public IFMEAutomationLogStatus getStatus(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			Automation automation = find(id);
			boolean enabled = automation.enabled_;
			List<IFMEAutomationLogEntry> lines = lines(automation, null, null, "", true);
			long errors = lines.stream().filter(e -> e.getSeverity() == IFMEAutomationLogEntry.Severity.Error).count();
			long warnings = lines.stream().filter(e -> e.getSeverity() == IFMEAutomationLogEntry.Severity.Warn).count();
			return new IFMEAutomationLogStatus()
			{
				@Override
				public boolean isEnabled()
				{
					return enabled;
				}

				@Override
				public long getNumErrors()
				{
					return errors;
				}

				@Override
				public long getNumWarnings()
				{
					return warnings;
				}
			};
		}
	}

	// ------------------------------------------------------------------ nodes

	/** A workspace node is valid when its REPOSITORY and WORKSPACE name a stored workspace. */
	@Override
	public IFMEAutomationNodeStatus validateAutomationNode(IFMEAutomationNode node, Map<String, String> globals)
	{
		String problem = isWorkspaceNode(node) ? workspaceProblem(node) : "";
		return new IFMEAutomationNodeStatus()
		{
			@Override
			public boolean isValid()
			{
				return problem.isEmpty();
			}

			@Override
			public String getMessage()
			{
				return problem;
			}
		};
	}

	/** As above, for a node of the given automation, which must exist. */
	@Override
	public IFMEAutomationNodeStatus validateAutomationNode(IFMEAutomationNode node, Map<String, String> globals, UUID id,
		String name) throws FMEServerException
	{
		synchronized (kLock)
		{
			find(id);
		}
		return validateAutomationNode(node, globals);
	}

	/** The workspace nodes of the canvas, one per repository and workspace. */
	@Override
	public List<IFMEAutomationNode> getUniqueAutomationWorkspaceNodes(UUID id) throws FMEServerException
	{
		synchronized (kLock)
		{
			Map<String, IFMEAutomationNode> unique = new LinkedHashMap<>();
			for (IFMEAutomationNode node : workspaceNodes(find(id)))
			{
				unique.putIfAbsent(node.getParameters().get("REPOSITORY") + "/" + node.getParameters().get("WORKSPACE"), node);
			}
			return new ArrayList<>(unique.values());
		}
	}

	private static boolean isWorkspaceNode(IFMEAutomationNode node)
	{
		return "workspace".equalsIgnoreCase(node.getType())
			|| (node.getParameters() != null && node.getParameters().containsKey("WORKSPACE"));
	}

	private static List<IFMEAutomationNode> workspaceNodes(Automation automation)
	{
		List<IFMEAutomationNode> nodes = new ArrayList<>();
		JSONArray array = new JSONObject(automation.canvas_).optJSONArray("nodes");
		for (int i = 0; array != null && i < array.length(); i++)
		{
			JSONObject json = array.optJSONObject(i);
			if (json != null)
			{
				JSONObject parameters = json.optJSONObject("parameters");
				IFMEAutomationNode node = new FMEAutomationNode(json.optString("type"),
					parameters == null ? new LinkedHashMap<>() : parameters.toMap());
				if (isWorkspaceNode(node))
				{
					nodes.add(node);
				}
			}
		}
		return nodes;
	}

	/** @return what keeps a workspace node from resolving, or an empty string */
	private static String workspaceProblem(IFMEAutomationNode node)
	{
		Map<String, ?> parameters = node.getParameters() == null ? new LinkedHashMap<>() : node.getParameters();
		Object repository = parameters.get("REPOSITORY");
		Object workspace = parameters.get("WORKSPACE");
		if (!(repository instanceof String) || !(workspace instanceof String))
		{
			return "A workspace node needs the parameters REPOSITORY and WORKSPACE";
		}
		if (StandInRepositoryManager.get().getWorkspaceNullable((String) repository, (String) workspace) == null)
		{
			return "Workspace " + workspace + " does not exist in repository " + repository;
		}
		return "";
	}

	// ------------------------------------------------------------------ state

	private static FMEServerException unprocessable(String message)
	{
		return new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, message);
	}

	private static Automation find(UUID id) throws FMEServerException
	{
		Automation automation = automations_.get(id);
		if (automation == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Automation " + id + " does not exist");
		}
		return automation;
	}

	private static void log(Automation automation, IFMEAutomationLogEntry.Severity severity, UUID eventId, String message)
	{
		automation.log_.add(new LogEntry(++sequence_, severity, eventId, message));
	}

	private static class Automation implements IFMEAutomation
	{
		private final UUID id_;
		private String name_;
		private List<String> tags_ = new ArrayList<>();
		private final String owner_;
		private boolean enabled_;
		private boolean hasJsonPrompt_;
		private long enabledSince_;
		private String canvas_ = kEmptyCanvas;
		private String thumbnail_;
		private List<IFMEAutomationKey> keys_ = new ArrayList<>();
		private final List<LogEntry> log_ = new ArrayList<>();
		private final List<Event> events_ = new ArrayList<>();

		Automation(UUID id, String name, String owner)
		{
			id_ = id;
			name_ = name;
			owner_ = owner;
		}

		/** @return a copy of what callers read, taken under the lock */
		Automation copy()
		{
			Automation copy = new Automation(id_, name_, owner_);
			copy.tags_ = new ArrayList<>(tags_);
			copy.enabled_ = enabled_;
			copy.hasJsonPrompt_ = hasJsonPrompt_;
			return copy;
		}

		@Override
		public UUID getId()
		{
			return id_;
		}

		@Override
		public String getName()
		{
			return name_;
		}

		@Override
		public List<String> getTags()
		{
			return tags_;
		}

		@Override
		public String getOwner()
		{
			return owner_;
		}

		@Override
		public boolean isEnabled()
		{
			return enabled_;
		}

		@Override
		public boolean hasJsonPrompt()
		{
			return hasJsonPrompt_;
		}
	}

	private static class Status implements IFMEAutomationStatus
	{
		private final Type type_;
		private final String message_;

		Status(Type type, String message)
		{
			type_ = type;
			message_ = message;
		}

		@Override
		public Type getType()
		{
			return type_;
		}

		@Override
		public String getMessage()
		{
			return message_;
		}
	}

	private static class LogEntry implements IFMEAutomationLogEntry
	{
		private final long sequence_;
		private final Severity severity_;
		private final Date time_ = Date.from(Instant.now());
		private final UUID eventId_;
		private final String message_;

		LogEntry(long sequence, Severity severity, UUID eventId, String message)
		{
			sequence_ = sequence;
			severity_ = severity;
			eventId_ = eventId;
			message_ = message;
		}

		@Override
		public Severity getSeverity()
		{
			return severity_;
		}

		@Override
		public Date getTime()
		{
			return time_;
		}

		@Override
		public String getMessage()
		{
			return message_;
		}

		@Override
		public UUID getEventId()
		{
			return eventId_;
		}
	}

	private static class Event implements IFMEAutomationEventId
	{
		private final UUID id_;
		private final Date time_;
		private final String source_;

		Event(UUID id, Date time, String source)
		{
			id_ = id;
			time_ = time;
			source_ = source;
		}

		@Override
		public UUID getId()
		{
			return id_;
		}

		@Override
		public Date getTime()
		{
			return time_;
		}

		@Override
		public String getSource()
		{
			return source_;
		}
	}
}
