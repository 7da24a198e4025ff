package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

/**
 * An item of a project, in any of the project's item collections.
 */
public interface IProjectItem {
}
