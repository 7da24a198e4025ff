/*
 * Definition of a published parameter, as ParameterFactory builds it. AbstractBoundInstance calls
 * encode on the default value when it is built and decode on every getValue, so these two form the
 * conversion in both directions between values and the server's raw text.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;

import java.util.List;

/**
 * A published parameter of a workspace: its definition, and the conversion between its values
 * and the raw text the server keeps.
 */
public interface IParameter {

	public ParameterFactory.Types getType();

	public Object getDefaultValue();

	public String getDescription();

	public String getName();

	public ModelType getModel();

	/**
	 * Turns a value into the raw text the server keeps.
	 */
	public String encode(Object object);

	/**
	 * Turns the raw text the server keeps into a value.
	 */
	public Object decode(String value);

	/**
	 * Adds a Problem under sFieldName when value is not acceptable for this parameter.
	 */
	public void validate(Object value, List<Problem> results, String sFieldName);

}
