/*
 * Getter contract for a queue node's REST description; each getter carries the Swagger annotation
 * that documents its property as required.
 */
package COM.elrolix.webservices.fmerest.v3.resources.management.beans;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A queue node as the REST API describes it: its name and where it listens.
 */
public interface IQueueNodeInfo {

    @ApiModelProperty(value = "Name of the queue node.", required = true)
    String getName();

    @ApiModelProperty(value = "Host name of the queue node.", required = true)
    String getHost();

    @ApiModelProperty(value = "Port of the queue node.", required = true)
    int getPort();

}
