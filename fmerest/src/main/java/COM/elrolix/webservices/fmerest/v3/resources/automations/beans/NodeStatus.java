/*
 * Response bean for a node test, filled by create from the server API's node status.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomationNodeStatus;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The outcome of testing one automation node.
 */
@Marshal(name = "status")
@ApiModel(value = "Automation Node Status")
public class NodeStatus
{
    @ApiModelProperty(value = "Whether the node is valid")
    public boolean valid;

    @ApiModelProperty(value = "What is wrong with the node; empty when it is valid")
    public String message;

    /**
     * A null original throws NullPointerException.
     */
    public static NodeStatus create(final IFMEAutomationNodeStatus original)
    {
        NodeStatus status = new NodeStatus();
        status.valid = original.isValid();
        // The message is copied as it is given; nothing here makes it empty when valid is true.
        status.message = original.getMessage();
        return status;
    }
}
