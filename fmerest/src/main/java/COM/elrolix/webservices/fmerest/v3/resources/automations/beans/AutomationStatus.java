/*
 * Response bean for an enable or disable request, filled by create from the server API's status.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomationStatus;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The outcome of enabling or disabling a workflow.
 */
@Marshal(name = "status")
@ApiModel(value = "Automation Workflow Enabled Status")
public class AutomationStatus
{
    @ApiModelProperty(value = "The state the workflow is in: Enabled, Disabled or Error")
    public String type;

    @ApiModelProperty(value = "Why the change was refused")
    public String message;

    public static AutomationStatus create(final IFMEAutomationStatus original)
    {
        AutomationStatus status = new AutomationStatus();
        // The enum constant's name() is sent, so renaming a constant changes the API's text, and a
        // null type throws NullPointerException.
        status.type = original.getType().name();
        status.message = original.getMessage();
        return status;
    }
}
