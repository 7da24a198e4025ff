/*
 * Bean naming the token an app runs with; only the name travels in this bean. The no-argument
 * constructor leaves the name null, and the other constructor sets it.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The token an app runs with, named; the token's value is passed separately.
 */
@Marshal(name = "token")
public class ServerAppToken {

    private String name;

    public ServerAppToken() {}

    public ServerAppToken(String name) {
        this.name = name;
    }

    @ApiModelProperty(value = "Name of the token.", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
