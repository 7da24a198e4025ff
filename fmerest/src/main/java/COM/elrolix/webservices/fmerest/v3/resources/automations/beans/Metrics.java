/*
 * Response bean for a workflow's counts; createList turns each server API metric into one Metrics,
 * in the input order.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans;

import COM.elrolix.fmeserver.api.automation.IFMEAutomationMetrics;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One count kept about a workflow's events.
 */
@Marshal(name = "metric")
@ApiModel(value = "Automation Workflow Metric")
public class Metrics
{
    @ApiModelProperty(value = "What is counted: \"events\" for all events, else the source of the events counted")
    public String name;

    @ApiModelProperty(value = "The count")
    public long count;

    /**
     * An empty input gives an empty list, while a null input or a null element throws
     * NullPointerException.
     */
    public static List<Metrics> createList(final List<IFMEAutomationMetrics> originals)
    {
        List<Metrics> metrics = new ArrayList<>();
        for (IFMEAutomationMetrics original : originals)
        {
            Metrics metric = new Metrics();
            metric.name = original.getName();
            // The field is a long, so counts beyond the int range still fit.
            metric.count = original.getCount();
            metrics.add(metric);
        }
        return metrics;
    }
}
