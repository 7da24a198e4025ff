/*
 * Stand-in for the server core's Java API: builds the messages that triggers hand to an automation,
 * as flat maps of message keys to text values; and knows the notification topics there are, kept in
 * memory and shared by all sessions. The REST API cannot create topics, so the stand-in takes them
 * through putTopic.
 */
package COM.elrolix.fmeserver.api.notification;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import COM.elrolix.fmeserver.api.FMEServerException;

public class FMENotificationManager
{
	/** The message key a webhook's body goes to when it is not JSON. */
	public static final String kWebhookContentKey = "webhook_content";

	private static final Set<String> topics_ = Collections.synchronizedSet(new HashSet<>());

	/** Stand-in only: adds a notification topic. */
	public static void putTopic(String topic)
	{
		topics_.add(topic);
	}

	public static boolean topicExists(String topic)
	{
		return topics_.contains(topic);
	}

	/**
	 * Flattens a JSON object into message keys: each member becomes prefix + name, members of nested
	 * objects prefix + name + "." + member, and so on. Arrays keep their JSON text, null becomes an
	 * empty string. Blank content gives an empty message.
	 *
	 * @throws FMEServerException (unprocessable request) when the content is not a JSON object
	 */
	public static Map<String, String> createJsonTriggerMessage(String prefix, String content) throws FMEServerException
	{
		Map<String, String> message = new LinkedHashMap<>();
		if (content == null || content.trim().isEmpty())
		{
			return message;
		}
		try
		{
			flatten(prefix == null ? "" : prefix, new JSONObject(content), message);
		}
		catch (JSONException e)
		{
			throw new FMEServerException(FMEServerException.FMEServerExceptionType.UNPROCESSABLE_REQUEST,
				"The message is not a JSON object: " + e.getMessage());
		}
		return message;
	}

	private static void flatten(String prefix, JSONObject json, Map<String, String> message)
	{
		for (String name : json.keySet())
		{
			Object value = json.get(name);
			if (value instanceof JSONObject)
			{
				flatten(prefix + name + ".", (JSONObject) value, message);
			}
			else
			{
				message.put(prefix + name, JSONObject.NULL.equals(value) ? "" : value.toString());
			}
		}
	}

	/** @return the message carrying the whole content under the key "webhook_content" */
	public static Map<String, String> createWebhookMessage(String content)
	{
		Map<String, String> message = new LinkedHashMap<>();
		message.put(kWebhookContentKey, content);
		return message;
	}
}
