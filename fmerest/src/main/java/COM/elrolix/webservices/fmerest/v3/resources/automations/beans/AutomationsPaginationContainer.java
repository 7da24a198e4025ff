/*
 * Response bean for one page of automations. create copies the paging values it is given and
 * converts each server API automation with AutomationWithId.createWithId, keeping their order.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomation;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of workflows, with the paging it was asked for and the total over all pages.
 */
@Marshal(name = "automations")
@ApiModel(value = "Automation Workflows Page")
public class AutomationsPaginationContainer
{
    @ApiModelProperty(value = "The offset asked for, -1 when none")
    public int offset;

    @ApiModelProperty(value = "The limit asked for, -1 when none")
    public int limit;

    @ApiModelProperty(value = "How many workflows match, over all pages")
    public int totalCount;

    @ApiModelProperty(value = "The workflows of this page")
    public List<Automation.AutomationWithId> items;

    /**
     * limit and offset are sent back as passed, without a check against totalCount or the list
     * size. The parameter order is limit before offset.
     */
    public static AutomationsPaginationContainer create(final List<IFMEAutomation> automations, final int totalCount, final int limit, final int offset)
    {
        AutomationsPaginationContainer page = new AutomationsPaginationContainer();
        page.offset = offset;
        page.limit = limit;
        page.totalCount = totalCount;
        // A fresh list, so an empty page is sent as an empty list and not null.
        page.items = new ArrayList<>();
        for (IFMEAutomation automation : automations)
            page.items.add(Automation.AutomationWithId.createWithId(automation));
        return page;
    }
}
