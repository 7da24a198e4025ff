/*
 * Immutable marshalled record of a Server Automation App dependency, identified by UUID and
 * carrying its name. The nested ProjectDependencies lets the dependency tree continue below the
 * app.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A Server Automation App that a project item depends on, identified by its UUID, with its own
 * dependencies, if any.
 */
@Marshal(name = "serverAutomationAppDependency")
public class ServerAutomationAppDependency {

    private final String uuid_;
    private final String name_;
    /**
     * Optional and not null-checked; only the UUID and name are marked required in the API model.
     */
    private final ProjectDependencies dependencies_;

    public ServerAutomationAppDependency(final String uuid, final String name,
            final ProjectDependencies dependencies) {
        uuid_ = uuid;
        name_ = name;
        dependencies_ = dependencies;
    }

    @ApiModelProperty(value = "UUID of the Server Automation App.", required = true)
    public String getUuid() { return uuid_; }

    @ApiModelProperty(value = "Name of the Server Automation App.", required = true)
    public String getName() { return name_; }

    @ApiModelProperty("Dependencies of the Server Automation App.")
    public ProjectDependencies getDependencies() { return dependencies_; }

}
