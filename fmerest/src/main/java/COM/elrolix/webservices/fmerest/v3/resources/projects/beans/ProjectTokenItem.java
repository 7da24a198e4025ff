/*
 * Project item for a user token, keyed by the owning user's name and the token name. The
 * server-item constructor takes the user from the scope and the token name from the server name.
 * The setters and the no-argument constructor fill the pair directly.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A user token in a project, identified by the name of the user who owns it and its own name.
 * The server item's scope is the user name.
 */
@Marshal(name = "projectTokenItem")
public class ProjectTokenItem implements IProjectItem {

    private String userName_;
    private String name_;

    public ProjectTokenItem() {}

    public ProjectTokenItem(final String userName, final String name) {
        userName_ = userName;
        name_ = name;
    }

    public ProjectTokenItem(final IFMEProjectItem item) {
        // User first, then token, matching the two-string constructor; tokens with the same name
        // under different users stay distinct only through this scope.
        this(item.getScope(), item.getName());
    }

    @ApiModelProperty(value = "Name of the user who owns the token.", required = true)
    public String getUserName() { return userName_; }

    public void setUserName(final String userName) { userName_ = userName; }

    @ApiModelProperty(value = "Name of the token.", required = true)
    public String getName() { return name_; }

    public void setName(final String name) { name_ = name; }

}
