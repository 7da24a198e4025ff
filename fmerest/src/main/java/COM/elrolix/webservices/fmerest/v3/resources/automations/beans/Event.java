/*
 * Response bean for a workflow's events; createList maps each server API event to one Event, in
 * the same order.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomationEventId;
import COM.elrolix.utility.ds.FormattedDate;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of a workflow: a trigger that fired.
 */
@Marshal(name = "event")
@ApiModel(value = "Automation Workflow Event")
public class Event
{
    @ApiModelProperty(value = "Event ID")
    public String id;

    @ApiModelProperty(value = "When the event fired")
    public String time;

    @ApiModelProperty(value = "What fired it: manual, app, schedule or webhook")
    public String source;

    public static List<Event> createList(final List<IFMEAutomationEventId> originals)
    {
        List<Event> events = new ArrayList<>();
        for (IFMEAutomationEventId original : originals)
        {
            Event event = new Event();
            // A null element or a null id throws NullPointerException here, and no list is
            // returned.
            event.id = original.getId().toString();
            // The time is sent as text in the format of FormattedDate.formatDateOutput, the same
            // one the log entries use.
            event.time = FormattedDate.formatDateOutput(original.getTime());
            event.source = original.getSource();
            events.add(event);
        }
        return events;
    }
}
