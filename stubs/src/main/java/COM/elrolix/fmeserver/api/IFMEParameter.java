/*
 * Stand-in for the server core's Java API: a published parameter (of a workspace, or of a token
 * service's connection settings).
 */
package COM.elrolix.fmeserver.api;

import java.util.List;

public interface IFMEParameter
{
	String getName();

	/**
	 * @return the parameter type as written on its GUI line, e.g. "CHOICE" or "PASSWORD_ENCODED"
	 */
	String getType();

	String getDescription();

	Object getDefaultValue();

	/**
	 * @return the options: plain values for list types, alternating caption and value for lookup
	 *         types; null for types without options
	 */
	List<String> getOptionsList();
}
