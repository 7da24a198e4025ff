/*
 * Stand-in for the server core's Java API: the manager of automations (workflows of triggers and
 * actions), their keys, logs, events and tags.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMEAutomationManager
{
	enum OwnershipFilter
	{
		All, OnlyOwned, OnlyShared
	}

	enum RunningFilter
	{
		All, OnlyRunning, OnlyStopped
	}

	/**
	 * @param offset the first to give, or -1 for the start
	 * @param limit how many to give at most, or -1 for all
	 * @param matcher a tag the automations must carry, or null
	 */
	List<IFMEAutomation> getAutomations(int offset, int limit, String matcher, OwnershipFilter ownership,
		RunningFilter running) throws FMEServerException;

	/** As above, with ownership taken relative to the given user. */
	List<IFMEAutomation> getAutomations(int offset, int limit, String matcher, OwnershipFilter ownership,
		RunningFilter running, String userName) throws FMEServerException;

	long getNumAutomations(String matcher, OwnershipFilter ownership, RunningFilter running) throws FMEServerException;

	long getNumAutomations(String matcher, OwnershipFilter ownership, RunningFilter running, String userName)
		throws FMEServerException;

	IFMEAutomation createAutomation(String name, List<String> tags) throws FMEServerException;

	IFMEAutomation getAutomation(UUID id) throws FMEServerException;

	void updateAutomation(UUID id, String name, List<String> tags) throws FMEServerException;

	void updateAutomationHasJsonPrompt(UUID id, boolean hasJsonPrompt) throws FMEServerException;

	IFMEAutomationStatus enableAutomation(UUID id, boolean enable) throws FMEServerException;

	void deleteAutomation(UUID id) throws FMEServerException;

	IFMEAutomationCanvas getCanvas(UUID id) throws FMEServerException;

	void triggerAutomationByManual(UUID id, Map<String, String> message) throws FMEServerException;

	void triggerAutomationByManualApp(UUID id, UUID appId, String appName, String token, Map<String, String> message)
		throws FMEServerException;

	void triggerAutomationBySchedule(UUID id, UUID scheduleId) throws FMEServerException;

	void triggerAutomationByWebhook(UUID id, UUID webhookId, Map<String, String> message) throws FMEServerException;

	void updateAutomationManualKeys(UUID id, List<IFMEAutomationKey> keys) throws FMEServerException;

	/** @return each key as a JSON object text, in key position order */
	Collection<String> getAutomationManualKeysJsonById(UUID id) throws FMEServerException;

	IFMEAutomationLogStatus getStatus(UUID id) throws FMEServerException;

	IFMEAutomationNodeStatus validateAutomationNode(IFMEAutomationNode node, Map<String, String> globals)
		throws FMEServerException;

	IFMEAutomationNodeStatus validateAutomationNode(IFMEAutomationNode node, Map<String, String> globals, UUID id,
		String name) throws FMEServerException;

	/** @param id an automation, or null for the keys every message carries */
	SchemaProperties getMessageKeys(UUID id) throws FMEServerException;

	SchemaProperties getMessageKeys(String repository, String workspace) throws FMEServerException;

	String getThumbnail(UUID id) throws FMEServerException;

	void updateThumbnail(UUID id, String thumbnail) throws FMEServerException;

	void addAutomationTag(String tag) throws FMEServerException;

	List<String> getAutomationTags() throws FMEServerException;

	void removeAutomationTag(String tag) throws FMEServerException;

	/**
	 * @param severities the severities to give; empty for all
	 * @param sort "time", "+time" or "" for oldest first, "-time" for newest first
	 * @param sinceEnable only lines logged since the automation was last enabled
	 */
	IFMEAutomationLog getAutomationLog(UUID id, List<IFMEAutomationLogEntry.Severity> severities, String sort,
		int offset, int limit, boolean sinceEnable) throws FMEServerException;

	IFMEAutomationLog getAutomationLog(UUID id, UUID eventId, List<IFMEAutomationLogEntry.Severity> severities,
		String sort, int offset, int limit, boolean sinceEnable) throws FMEServerException;

	void clearAutomationLog(UUID id) throws FMEServerException;

	List<IFMEAutomationEventId> getAutomationEventIds(UUID id) throws FMEServerException;

	List<IFMEAutomationMetrics> getAutomationMetrics(UUID id) throws FMEServerException;

	IFMEAutomationLogFileInfo generateAutomationLogFile(UUID id, List<IFMEAutomationLogEntry.Severity> severities,
		String sort, boolean sinceEnable) throws FMEServerException;

	List<IFMEAutomationNode> getUniqueAutomationWorkspaceNodes(UUID id) throws FMEServerException;
}
