/*
 * Immutable marshalled record that names a resource connection a project item depends on, with the
 * single required name fixed at construction.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A resource connection that a project item depends on.
 */
@Marshal(name = "resourceConnectionDependency")
public class ResourceConnectionDependency {

    private final String name_;

    public ResourceConnectionDependency(final String name) {
        name_ = name;
    }

    @ApiModelProperty(value = "Name of the resource connection.", required = true)
    public String getName() { return name_; }

}
