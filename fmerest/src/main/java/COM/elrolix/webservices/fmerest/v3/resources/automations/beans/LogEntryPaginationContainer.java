/*
 * Response bean for one page of a workflow log. create takes a server API log with its entries and
 * total count, copies the caller's limit and offset, and converts each entry to a nested LogEntry
 * in the same order.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomationLog;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogEntry;
import COM.elrolix.utility.ds.FormattedDate;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a workflow's log, with the paging it was asked for and the total over all pages.
 */
@Marshal(name = "log")
@ApiModel(value = "Automation Workflow Log Page")
public class LogEntryPaginationContainer
{
    /**
     * One line of the log.
     */
    @Marshal(name = "entry")
    @ApiModel(value = "Automation Workflow Log Entry")
    public static class LogEntry
    {
        @ApiModelProperty(value = "When the line was logged")
        public String time;

        @ApiModelProperty(value = "LogAction, Error, Warn or Inform")
        public String severity;

        @ApiModelProperty(value = "The logged text")
        public String message;

        @ApiModelProperty(value = "The event the line belongs to, if any")
        public String eventId;
    }

    @ApiModelProperty(value = "The offset asked for, -1 when none")
    public int offset;

    @ApiModelProperty(value = "The limit asked for, -1 when none")
    public int limit;

    /**
     * A long, unlike the int count of the automations page.
     */
    @ApiModelProperty(value = "How many lines match the filters, over all pages")
    public long totalCount;

    @ApiModelProperty(value = "The lines of this page")
    public List<LogEntry> items;

    /**
     * Takes limit and then offset, in the same order as the last two parameters of
     * AutomationsPaginationContainer.create.
     */
    public static LogEntryPaginationContainer create(final IFMEAutomationLog log, final int limit, final int offset)
    {
        LogEntryPaginationContainer page = new LogEntryPaginationContainer();
        page.offset = offset;
        page.limit = limit;
        // The total comes from the log itself, not from counting the entries copied below.
        page.totalCount = log.getTotalCount();
        page.items = new ArrayList<>();
        for (IFMEAutomationLogEntry original : log.getEntries())
        {
            LogEntry entry = new LogEntry();
            entry.time = FormattedDate.formatDateOutput(original.getTime());
            // The severity is sent as its enum constant's name.
            entry.severity = original.getSeverity().name();
            entry.message = original.getMessage();
            // An entry without an event gets a null eventId, where calling toString() would fail.
            entry.eventId = original.getEventId() == null ? null : original.getEventId().toString();
            page.items.add(entry);
        }
        return page;
    }
}
