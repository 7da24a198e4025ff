/*
 * Contract for the REST view of a project: descriptive strings, plus one getter for each item
 * collection. A collection's element type carries the key the server needs to find its members.
 * Plain ProjectItem is used where a name is enough. ProjectRepositoryItem pairs a repository with
 * a name. ProjectScheduleItem and ProjectCleanupTaskItem pair a category with a name.
 * ProjectTokenItem pairs the owning user with the token name, and ProjectResourcePathItem pairs a
 * resource with a path. The annotations only document the model; among the scalar fields, only the
 * name is marked required.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Collection;

/**
 * A project as the REST API shows it: its descriptive fields and one collection per item type.
 */
public interface IProject {

    @ApiModelProperty(value = "Name of the project.", required = true)
    String getName();

    @ApiModelProperty(value = "Unique identifier of the project.")
    String getUid();

    @ApiModelProperty(value = "Unique identifier of the publisher of the project.")
    String getFmeHubPublisherUid();

    @ApiModelProperty(value = "Description of the project.")
    String getDescription();

    @ApiModelProperty(value = "Readme of the project.")
    String getReadme();

    @ApiModelProperty(value = "Version of the project.")
    String getVersion();

    /**
     * A project can list other projects, found by name only, so projects nest one level per entry.
     */
    @ApiModelProperty("Projects in the project.")
    Collection<ProjectItem> getProjects();

    @ApiModelProperty("Repositories in the project.")
    Collection<ProjectItem> getRepositories();

    /**
     * Workspaces, custom formats, custom transformers and templates all share the
     * repository-scoped element type, because each is found by repository plus name.
     */
    @ApiModelProperty("Workspaces in the project.")
    Collection<ProjectRepositoryItem> getWorkspaces();

    @ApiModelProperty("Custom formats in the project.")
    Collection<ProjectRepositoryItem> getCustomFormats();

    @ApiModelProperty("Custom transformers in the project.")
    Collection<ProjectRepositoryItem> getCustomTransformers();

    @ApiModelProperty("Templates in the project.")
    Collection<ProjectRepositoryItem> getTemplates();

    /**
     * Schedules need their category as well as their name, so the element type differs from
     * ProjectItem.
     */
    @ApiModelProperty("Schedules in the project.")
    Collection<ProjectScheduleItem> getSchedules();

    @ApiModelProperty("Topics in the project.")
    Collection<ProjectItem> getTopics();

    @ApiModelProperty("Subscriptions in the project.")
    Collection<ProjectItem> getSubscriptions();

    @ApiModelProperty("Publications in the project.")
    Collection<ProjectItem> getPublications();

    @ApiModelProperty("Resource connections in the project.")
    Collection<ProjectItem> getResourceConnections();

    @ApiModelProperty("Resource paths in the project.")
    Collection<ProjectResourcePathItem> getResourcePaths();

    @ApiModelProperty("Cleanup tasks in the project.")
    Collection<ProjectCleanupTaskItem> getCleanupTasks();

    @ApiModelProperty("Connections in the project.")
    Collection<ProjectItem> getConnections();

    @ApiModelProperty("User accounts in the project.")
    Collection<ProjectItem> getAccounts();

    /**
     * Tokens are keyed by owning user plus token name, because a token name alone does not pick
     * out one token here.
     */
    @ApiModelProperty("User tokens in the project.")
    Collection<ProjectTokenItem> getTokens();

    @ApiModelProperty("User roles in the project.")
    Collection<ProjectItem> getRoles();

    @ApiModelProperty("Server Apps in the project.")
    Collection<ProjectItem> getApps();

    @ApiModelProperty("Server App Suites in the project.")
    Collection<ProjectItem> getAppSuites();

}
