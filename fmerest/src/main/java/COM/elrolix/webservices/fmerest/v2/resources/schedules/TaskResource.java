/*
 * Serves GET and DELETE for one scheduled task, addressed by category and name. The scheduler
 * connection and task initializer are injected per request, while category and name are plain
 * package fields that the locator fills in; both methods read them. A task that cannot be found
 * becomes a NotFoundException, which Jersey answers with 404 and a ResourceCentricResponseNode
 * body.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.schedule.IFMETask;
import COM.elrolix.webservices.fmerest.v2.library.conn.SchedulerConnection;
import COM.elrolix.webservices.fmerest.v2.library.except.NotFoundException;
import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.ITask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.business.TaskInitializer;

import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import static java.text.MessageFormat.format;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * One scheduled task, /schedules/{category}/{name}. RootSchedulingResource sets category and
 * name after the resource is obtained.
 */
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class TaskResource {

    @Context
    private SchedulerConnection schedman;

    @Context
    private TaskInitializer initializer;

    // Package-private so the locator in the same package can set it without a setter.
    String category;

    String name;

    @GET
    @ApiOperation(value = "Retrieve a scheduled task",
            response = ITask.class,
            notes = "Retrieves the task of the given category and name.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Success.  The task is rendered in the response body."),
            @ApiResponse(code = 404, message = "The requested task was not found.", response = ResourceCentricResponseNode.class)
           })
    public Response get() throws FMEServerException {

        // A null from the scheduler means there is no such task; anything else is turned into its
        // REST bean by the initializer.
        final IFMETask task = schedman.getTask(category, name);
        if (task == null)
            throw notFound();

        return Response.ok(initializer.create(task)).build();

    }

    @DELETE
    @ApiOperation(value = "Remove a scheduled task",
            notes = "Removes the task of the given category and name from the schedule.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Success.  The task was removed."),
            @ApiResponse(code = 404, message = "The requested task was not found.", response = ResourceCentricResponseNode.class)
           })
    public Response delete() throws FMEServerException {

        // The locator does not check that the task exists before a DELETE; the scheduler says
        // whether there was one to remove.
        if (!schedman.removeTask(category, name))
            throw notFound();

        return Response.noContent().build();

    }

    private NotFoundException notFound() {
        // For example, category "daily" and name "backup" give the message The task "backup" of
        // category "daily" does not exist, with the resource "daily/backup".
        return new NotFoundException(
                format("The task \"{0}\" of category \"{1}\" does not exist", name, category),
                category + '/' + name);
    }

}
