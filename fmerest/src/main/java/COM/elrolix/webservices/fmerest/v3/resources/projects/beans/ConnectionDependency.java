/*
 * Immutable marshalled pair that names a connection a project item depends on and gives the usage
 * string for how the item uses it. Both values are set once in the constructor and are required in
 * the API model.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A connection that a project item depends on, and how the item uses it.
 */
@Marshal(name = "connectionDependency")
public class ConnectionDependency {

    private final String name_;
    private final String usage_;

    public ConnectionDependency(final String name, final String usage) {
        name_ = name;
        usage_ = usage;
    }

    @ApiModelProperty(value = "Name of the connection.", required = true)
    public String getName() { return name_; }

    @ApiModelProperty(value = "How the connection is used.", required = true)
    public String getUsage() { return usage_; }

}
