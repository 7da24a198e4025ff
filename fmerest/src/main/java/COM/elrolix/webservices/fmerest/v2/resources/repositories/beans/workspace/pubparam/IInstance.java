/*
 * Implemented by bound values and by RawInstance, and both compare by name and raw text.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

/**
 * A value given for a published parameter, held as the raw text the server keeps.
 */
public interface IInstance {

	public String getName();

	public String getRawValue();

	public void setRawValue(String sRawValue);

}
