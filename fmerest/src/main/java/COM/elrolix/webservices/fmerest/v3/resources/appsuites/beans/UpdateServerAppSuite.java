/*
 * Its fields line up with the parameters of ServerAppSuiteUtils.toJavaApi that follow the name,
 * and that method builds the server API's suite from them.
 */
package COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppStyling;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * An existing app suite's new fields; the suite's name comes from the request path.
 */
@Marshal(name = "appSuite")
public class UpdateServerAppSuite {

    @ApiModelProperty(value = "Description of the app suite.")
    public String description;

    /**
     * A primitive, so a body that leaves it out reads as false.
     */
    @ApiModelProperty(value = "Whether users must sign in to open the app suite.")
    public boolean requireAuth;

    /**
     * toJavaApi turns a null list into an empty one.
     */
    @ApiModelProperty(value = "Roles whose users may open the app suite.")
    public List<String> authorizedRoles;

    @ApiModelProperty(value = "How the app suite looks.")
    public ServerAppStyling styling;

    /**
     * A null list gives the suite no links, and an entry without an id gets a random UUID.
     */
    @ApiModelProperty(value = "Links of the app suite.")
    public List<ServerAppSuiteLink> links;

}
