package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

/**
 * The data model of a published parameter's values.
 */
public enum ModelType {
	/**
	 * The only model is string, so any parameter that reports a model reports string.
	 */
	string
}
