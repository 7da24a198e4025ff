/*
 * Marshals as "appSuite" like its parent, so create and update bodies share one shape apart from
 * the name.
 */
package COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A new app suite: its name and the fields an update sets.
 */
@Marshal(name = "appSuite")
public class AddServerAppSuite extends UpdateServerAppSuite {

    @ApiModelProperty(value = "Name of the app suite.", required = true)
    public String name;

}
