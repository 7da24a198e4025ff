/*
 * Immutable marshalled record of an automation that a project item depends on: its UUID and name,
 * plus a nested ProjectDependencies that lets a dependency tree continue below the automation.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * An automation that a project item depends on, identified by its UUID, with its own
 * dependencies, if any.
 */
@Marshal(name = "automationDependency")
public class AutomationDependency {

    private final String uuid_;
    private final String name_;
    /**
     * Not checked for null. The API model marks it optional, while the UUID and name are required;
     * the getter returns whatever the constructor was given.
     */
    private final ProjectDependencies dependencies_;

    public AutomationDependency(final String uuid, final String name,
            final ProjectDependencies dependencies) {
        uuid_ = uuid;
        name_ = name;
        dependencies_ = dependencies;
    }

    @ApiModelProperty(value = "UUID of the automation.", required = true)
    public String getUuid() { return uuid_; }

    @ApiModelProperty(value = "Name of the automation.", required = true)
    public String getName() { return name_; }

    @ApiModelProperty("Dependencies of the automation.")
    public ProjectDependencies getDependencies() { return dependencies_; }

}
