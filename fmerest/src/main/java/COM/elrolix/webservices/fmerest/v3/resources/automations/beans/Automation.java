/*
 * Request and response beans for an automation workflow. The base class holds what a client sends.
 * The nested AutomationWithId adds the fields the server keeps and is filled from a server API
 * automation by createWithId.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomation;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * An automation workflow as a request gives it: its name, tags and whether it has a JSON prompt.
 */
@Marshal(name = "automation")
@ApiModel(value = "Automation Workflow")
public class Automation
{
    @ApiModelProperty(value = "Workflow name", required = true)
    public String name;

    @ApiModelProperty(value = "Workflow tags")
    public List<String> tags;

    /**
     * Boxed so that an absent value (null) can be told apart from false.
     */
    @ApiModelProperty(value = "Whether the workflow's Manual trigger takes a JSON message; left unchanged when absent")
    public Boolean hasJsonPrompt;

    /**
     * A stored workflow: the request fields plus what the server keeps about it.
     */
    @Marshal(name = "automation")
    @ApiModel(value = "Automation Workflow with ID", parent = Automation.class)
    public static class AutomationWithId extends Automation
    {
        @ApiModelProperty(value = "Workflow ID")
        public String id;

        @ApiModelProperty(value = "Owner of the workflow")
        public String owner;

        @ApiModelProperty(value = "Whether the workflow is enabled")
        public boolean enabled;

        /**
         * Reads every field from the server API object, so a null original throws
         * NullPointerException at its first getter.
         */
        public static AutomationWithId createWithId(final IFMEAutomation original)
        {
            AutomationWithId automation = new AutomationWithId();
            // getId() must not return null, or the toString() call throws; the id is sent as text.
            automation.id = original.getId().toString();
            automation.name = original.getName();
            // The bean keeps the very list that getTags() returns and makes no copy of its own.
            automation.tags = original.getTags();
            automation.hasJsonPrompt = original.hasJsonPrompt();
            automation.owner = original.getOwner();
            automation.enabled = original.isEnabled();
            return automation;
        }
    }
}
