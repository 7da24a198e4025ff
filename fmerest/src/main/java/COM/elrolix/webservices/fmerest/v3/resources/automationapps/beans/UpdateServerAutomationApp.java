/*
 * Request body for creating or updating an automation app. Its fields line up with the parameters
 * of ServerAutomationAppUtils.toJavaApi, which builds the server API's app, and the token is
 * passed to it as a separate name and value.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automationapps.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppParameter;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppStyling;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppToken;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The fields of an automation app, for creating or updating it; the app's id comes from the
 * server or the request path.
 */
@Marshal(name = "automationApp")
public class UpdateServerAutomationApp {

    @ApiModelProperty(value = "Name of the automation app.", required = true)
    public String name;

    @ApiModelProperty(value = "Description of the automation app.")
    public String description;

    /**
     * A string here while toJavaApi takes a UUID, so it has to be parsed before that call.
     */
    @ApiModelProperty(value = "UUID of the automation the app triggers.", required = true)
    public String automationID;

    @ApiModelProperty(value = "Token the app runs with.")
    public ServerAppToken token;

    @ApiModelProperty(value = "How the automation app looks.")
    public ServerAppStyling styling;

    @ApiModelProperty(value = "Roles whose users may run the automation app.")
    public List<String> authorizedRoles;

    /**
     * A primitive, so a body that leaves it out reads as false.
     */
    @ApiModelProperty(value = "Whether the automation app runs as soon as it is opened.")
    public boolean runImmediately;

    @ApiModelProperty(value = "Parameters the automation app asks for.")
    public List<ServerAppParameter> parameters;

}
