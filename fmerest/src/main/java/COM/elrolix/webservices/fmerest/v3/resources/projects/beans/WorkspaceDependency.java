/*
 * Immutable marshalled record of a workspace dependency. The workspace is found by repository name
 * plus workspace name, and its optional nested ProjectDependencies lets the dependency tree
 * continue below it.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A workspace that a project item depends on, with the workspace's own dependencies, if any.
 */
@Marshal(name = "workspaceDependency")
public class WorkspaceDependency {

    private final String repositoryName_;
    private final String name_;
    /**
     * Optional in the API model and not null-checked; a null value means no nested dependencies
     * are reported.
     */
    private final ProjectDependencies dependencies_;

    public WorkspaceDependency(final String repositoryName, final String name,
            final ProjectDependencies dependencies) {
        repositoryName_ = repositoryName;
        name_ = name;
        dependencies_ = dependencies;
    }

    @ApiModelProperty(value = "Name of the repository that holds the workspace.", required = true)
    public String getRepositoryName() { return repositoryName_; }

    @ApiModelProperty(value = "Name of the workspace.", required = true)
    public String getName() { return name_; }

    @ApiModelProperty("Dependencies of the workspace.")
    public ProjectDependencies getDependencies() { return dependencies_; }

}
