/*
 * Project item keyed by name alone. When it is built from a server item, only getName is read, so
 * any scope on that item is not kept here.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A project item identified by its name alone.
 */
@Marshal(name = "projectItem")
public class ProjectItem implements IProjectItem {

    private String name_;

    public ProjectItem() {}

    public ProjectItem(final String name) {
        name_ = name;
    }

    public ProjectItem(final IFMEProjectItem item) {
        name_ = item.getName();
    }

    @ApiModelProperty(value = "Name of the item.", required = true)
    public String getName() { return name_; }

    public void setName(final String name) { name_ = name; }

}
