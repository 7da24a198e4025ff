/*
 * Project item keyed by UUID. When it is built from a server item, that item's name field is taken
 * as the UUID. The no-argument constructor leaves the UUID null until setUuid is called.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A project item identified by its UUID: an automation, automation app or stream. The server
 * item's name is the UUID.
 */
@Marshal(name = "projectItem")
public class MutableProjectItem implements IProjectItem {

    private String uuid_;

    public MutableProjectItem() {}

    public MutableProjectItem(final String uuid) {
        uuid_ = uuid;
    }

    public MutableProjectItem(final IFMEProjectItem item) {
        // The server item's getName holds the UUID for these item kinds, so no separate UUID
        // accessor is read.
        uuid_ = item.getName();
    }

    @ApiModelProperty(value = "UUID of the item.", required = true)
    public String getUuid() { return uuid_; }

    public void setUuid(final String uuid) { uuid_ = uuid; }

}
