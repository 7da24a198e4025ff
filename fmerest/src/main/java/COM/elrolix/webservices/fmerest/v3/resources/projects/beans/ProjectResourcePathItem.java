/*
 * Project item for a path within a resource. The field called name holds the resource, and path
 * holds the path inside it. When it is built from a server item, the scope becomes the resource
 * name and the server item's name becomes the path.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A path within a resource, in a project. The server item's scope is the resource name and its
 * name is the path.
 */
@Marshal(name = "projectResourcePathItem")
public class ProjectResourcePathItem implements IProjectItem {

    private String name_;
    private String path_;

    public ProjectResourcePathItem() {}

    public ProjectResourcePathItem(final String name, final String path) {
        name_ = name;
        path_ = path;
    }

    public ProjectResourcePathItem(final IFMEProjectItem item) {
        // Note the crossover: the server item's getName feeds the path, not the name field,
        // because the resource is the scope.
        this(item.getScope(), item.getName());
    }

    @ApiModelProperty(value = "Name of the resource.", required = true)
    public String getName() { return name_; }

    public void setName(final String name) { name_ = name; }

    @ApiModelProperty(value = "Path within the resource.", required = true)
    public String getPath() { return path_; }

    public void setPath(final String path) { path_ = path; }

}
