/*
 * Adds the server item's display name to the UUID taken by MutableProjectItem. Both are copied
 * once at construction, and the name has no setter. It shares the projectItem marshal name with
 * its parent.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A project item identified by its UUID, shown with its display name as well. The UUID goes out
 * under the same key as in MutableProjectItem, so an entity read back can be sent again.
 */
@Marshal(name = "projectItem")
public class MutableProjectItemName extends MutableProjectItem {

    private final String name_;

    public MutableProjectItemName(final IFMEProjectItem item) {
        super(item);
        name_ = item.getDisplayName();
    }

    @ApiModelProperty(value = "Name of the item.", required = true)
    public String getName() { return name_; }

}
