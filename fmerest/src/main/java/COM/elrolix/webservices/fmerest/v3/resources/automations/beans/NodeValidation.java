/*
 * Request body for testing a node: the node itself, plus the globals and the workflow's id and
 * name. Node.original() turns the nested node into the server API's node for the test.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.FMEAutomationNode;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationNode;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * A request to test an automation node, on its own or as part of a workflow.
 */
@Marshal(name = "validation")
@ApiModel(value = "Automation Node Validation")
public class NodeValidation
{
    /**
     * An automation node: its type and its parameters.
     */
    @Marshal(name = "node")
    @ApiModel(value = "Automation Node")
    public static class Node
    {
        @ApiModelProperty(value = "Node type, e.g. \"workspace\"", required = true)
        public String type;

        @ApiModelProperty(value = "Node parameters, e.g. REPOSITORY and WORKSPACE of a workspace node")
        public Map<String, Object> parameters;

        public IFMEAutomationNode original()
        {
            // Builds a new server API node on every call from the fields' current values. Nothing
            // here checks that type is set, even though the API marks it as required.
            return new FMEAutomationNode(type, parameters);
        }
    }

    @ApiModelProperty(value = "The node to test", required = true)
    public Node object;

    /**
     * The values are strings, while node parameters may hold any value.
     */
    @ApiModelProperty(value = "Global values the node may refer to")
    public Map<String, String> globals;

    @ApiModelProperty(value = "ID of the workflow the node belongs to")
    public String id;

    @ApiModelProperty(value = "Name of the workflow the node belongs to")
    public String name;
}
