/*
 * Project item for a cleanup task, keyed by category and name. The server-item constructor maps
 * the item's scope to the category and its name to the name. The two-string constructor and the
 * setters fill the same pair directly, and the no-argument form leaves both null.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A cleanup task in a project, identified by its category and name. The server item's scope is the
 * category.
 */
@Marshal(name = "projectCleanupTaskItem")
public class ProjectCleanupTaskItem implements IProjectItem {

    private String category_;
    private String name_;

    public ProjectCleanupTaskItem() {}

    public ProjectCleanupTaskItem(final String category, final String name) {
        category_ = category;
        name_ = name;
    }

    public ProjectCleanupTaskItem(final IFMEProjectItem item) {
        // Scope goes first because the two-string constructor takes the category before the name;
        // swapping the calls would store the task name as its category.
        this(item.getScope(), item.getName());
    }

    @ApiModelProperty(value = "Category of the cleanup task.", required = true)
    public String getCategory() { return category_; }

    public void setCategory(final String category) { category_ = category; }

    @ApiModelProperty(value = "Name of the cleanup task.", required = true)
    public String getName() { return name_; }

    public void setName(final String name) { name_ = name; }

}
