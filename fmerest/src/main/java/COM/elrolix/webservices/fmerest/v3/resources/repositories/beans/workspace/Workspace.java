/*
 * Wraps a server workspace as a marshalled view. create turns a null workspace into a null view
 * and ignores the repository name. The view only reads from the wrapped workspace, and each
 * parameter call builds a new ParametersList.
 */
package COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace;

import COM.elrolix.fmeserver.api.IFMEWorkspace;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam.ParametersList;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * <p>
 * A View for a repository workspace, derived from IFMEWorkspace.
 */
@Marshal
@ApiModel(
	value = "Workspace"
)
public class Workspace
{
	private final IFMEWorkspace original;

	/**
	 * Private, so every view goes through create, which guarantees the wrapped workspace is never
	 * null.
	 */
	private Workspace(IFMEWorkspace original)
	{
		this.original = original;
	}

	/**
	 * The view of a workspace, or null when there is no workspace.
	 *
	 * @param repositoryName
	 *      the repository the workspace lies in, or null; the view does not depend on it
	 */
	public static Workspace create(IFMEWorkspace original, String repositoryName)
	{
		return original == null ? null : new Workspace(original);
	}

	/**
	 * The published parameters as the workspace declares them: the server's parameter types and
	 * default values, without display conversion.
	 */
	public ParametersList getParametersWithInternalRepresentation()
	{
		// Nothing is cached: every call maps the server parameters through ParameterFactory again.
		return ParametersList.create(original.getParameters());
	}
}
