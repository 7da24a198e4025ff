/*
 * Immutable marshalled record of a user-token dependency. It pairs the owning user's name with the
 * token name, because the token is found by both.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A user token that a project item depends on: the owning user's name and the token name.
 */
@Marshal(name = "userTokenDependency")
public class UserTokenDependency {

    private final String userName_;
    private final String name_;

    public UserTokenDependency(final String userName, final String name) {
        userName_ = userName;
        name_ = name;
    }

    @ApiModelProperty(value = "Name of the user who owns the token.", required = true)
    public String getUserName() { return userName_; }

    @ApiModelProperty(value = "Name of the token.", required = true)
    public String getName() { return name_; }

}
