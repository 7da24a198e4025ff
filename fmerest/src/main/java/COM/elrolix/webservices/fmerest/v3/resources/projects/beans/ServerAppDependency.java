/*
 * Immutable marshalled record of a Server App dependency. It holds the app's name and an optional
 * nested ProjectDependencies, so the app's own dependencies can be listed beneath it as a tree.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A Server App that a project item depends on, with the app's own dependencies, if any.
 */
@Marshal(name = "serverAppDependency")
public class ServerAppDependency {

    private final String name_;
    /**
     * Optional in the API model and not null-checked, so it may be null when the app has nothing
     * of its own.
     */
    private final ProjectDependencies dependencies_;

    public ServerAppDependency(final String name, final ProjectDependencies dependencies) {
        name_ = name;
        dependencies_ = dependencies;
    }

    @ApiModelProperty(value = "Name of the app.", required = true)
    public String getName() { return name_; }

    @ApiModelProperty("Dependencies of the app.")
    public ProjectDependencies getDependencies() { return dependencies_; }

}
