/*
 * Stand-in for the server core's Java API: a request to run a workspace, with its published
 * parameter values.
 */
package COM.elrolix.fmeserver.api;

import java.util.Map;

public interface IFMETransformationRequest
{
	String getRepository();

	String getWorkspace();

	void setPublishedParameters(Map<String, String> parameters);

	Map<String, String> getPublishedParameters();

	/**
	 * @throws IllegalArgumentException for a null or empty name
	 */
	void setPublishedParameter(String name, String value);

	String getPublishedParameter(String name);
}
