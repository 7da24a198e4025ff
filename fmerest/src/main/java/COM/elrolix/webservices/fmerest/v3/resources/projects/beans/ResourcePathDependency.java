/*
 * Immutable marshalled record of a resource-path dependency: the resource's name and the path
 * within it. Both are required and fixed once at construction.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A resource path that a project item depends on: the resource name and the path within it.
 */
@Marshal(name = "resourcePathDependency")
public class ResourcePathDependency {

    private final String name_;
    private final String path_;

    public ResourcePathDependency(final String name, final String path) {
        name_ = name;
        path_ = path;
    }

    @ApiModelProperty(value = "Name of the resource.", required = true)
    public String getName() { return name_; }

    @ApiModelProperty(value = "Path within the resource.", required = true)
    public String getPath() { return path_; }

}
