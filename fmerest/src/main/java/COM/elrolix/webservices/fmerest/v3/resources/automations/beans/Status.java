/*
 * Response bean for a workflow's status; create copies the enabled flag and the error and warning
 * counts from the server API's log status.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogStatus;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A workflow's state and the problems logged since it was last enabled.
 */
@Marshal(name = "status")
@ApiModel(value = "Automation Workflow Status")
public class Status
{
    @ApiModelProperty(value = "Whether the workflow is enabled")
    public boolean enabled;

    @ApiModelProperty(value = "Errors logged since the workflow was last enabled")
    public long numErrors;

    @ApiModelProperty(value = "Warnings logged since the workflow was last enabled")
    public long numWarnings;

    /**
     * Each getter is read once, so the bean holds the values as they were at this call; a null
     * original throws NullPointerException.
     */
    public static Status create(final IFMEAutomationLogStatus original)
    {
        Status status = new Status();
        status.enabled = original.isEnabled();
        status.numErrors = original.getNumErrors();
        status.numWarnings = original.getNumWarnings();
        return status;
    }
}
