/*
 * Immutable marshalled record that names a user account a project item depends on, with its single
 * required name set once.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A user account that a project item depends on.
 */
@Marshal(name = "userAccountDependency")
public class UserAccountDependency {

    private final String name_;

    public UserAccountDependency(final String name) {
        name_ = name;
    }

    @ApiModelProperty(value = "Name of the user account.", required = true)
    public String getName() { return name_; }

}
