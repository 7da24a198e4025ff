package COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * One link of an app suite. A link without an id gets a new one when the suite is stored.
 */
@Marshal(name = "link")
public class ServerAppSuiteLink {

    /**
     * When not null or empty, this text goes to UUID.fromString, so anything that is not a UUID
     * makes the conversion throw.
     */
    public String id;

    @ApiModelProperty(value = "Name of the link.", required = true)
    public String name;

    @ApiModelProperty(value = "Description of the link.")
    public String description;

    @ApiModelProperty(value = "Address the link opens.", required = true)
    public String url;

}
