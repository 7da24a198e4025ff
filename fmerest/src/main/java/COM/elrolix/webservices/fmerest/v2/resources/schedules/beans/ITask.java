/*
 * Common view of a scheduled task, shared by ExistingTask (which reads a server task) and
 * MutableTask (which a client fills in). The Swagger model names both as subtypes of Task, so the
 * documentation lists them under one model.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.beans;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A scheduled task: identified by category and name, it runs a workspace's job request.
 */
@ApiModel(value = "Task", subTypes = { ExistingTask.class, MutableTask.class })
public interface ITask {

    @ApiModelProperty(value = "Category of the task", required = true)
    public String getCategory();

    @ApiModelProperty(value = "Name of the task, unique within its category", required = true)
    public String getName();

    @ApiModelProperty(value = "Human readable description of the task")
    public String getDescription();

    @ApiModelProperty(value = "Whether the task runs when it is due", required = true)
    public boolean isEnabled();

    @ApiModelProperty(value = "CRON expression saying when the task runs")
    public String getCron();

}
