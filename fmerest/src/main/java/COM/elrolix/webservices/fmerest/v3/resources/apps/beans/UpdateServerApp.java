/*
 * Request bean for updating an app: the shared fields plus an optional token. It has no name,
 * because the request path supplies it.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * An existing app's new fields; the app's name comes from the request path.
 */
@Marshal(name = "app")
public class UpdateServerApp extends UpdateServerAppBase {

    private ServerAppToken token;

    @ApiModelProperty(value = "Token the app runs with.")
    public ServerAppToken getToken() {
        return token;
    }

    public void setToken(ServerAppToken token) {
        this.token = token;
    }

}
