/*
 * Request bean for creating an app. It adds the required name and token to the fields it shares
 * with UpdateServerApp through UpdateServerAppBase.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A new app: its name, the token it runs with, and the fields every app has.
 */
@Marshal(name = "app")
public class AddServerApp extends UpdateServerAppBase {

    private String name;
    /**
     * Carries only the token's name, which is all that ServerAppToken holds.
     */
    private ServerAppToken token;

    @ApiModelProperty(value = "Name of the app.", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @ApiModelProperty(value = "Token the app runs with.", required = true)
    public ServerAppToken getToken() {
        return token;
    }

    public void setToken(ServerAppToken token) {
        this.token = token;
    }

}
