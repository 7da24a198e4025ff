/*
 * Stand-in for the server core's Java API: ProjectDeleteResult, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.project;

public interface IFMEProjectDeleteResult
{
}
