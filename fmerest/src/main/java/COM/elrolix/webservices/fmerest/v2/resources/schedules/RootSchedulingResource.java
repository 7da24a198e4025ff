/*
 * Serves the /schedules REST root: it lists scheduled tasks, schedules new ones, and hands
 * requests for a single task to a sub-resource. The injected SchedulerConnection both supplies and
 * receives tasks. Scheduling first validates the incoming MutableTask, then converts it into an
 * ExistingTask, then rejects a category/name clash, and only then submits the task. The task
 * locator checks that the task exists, except for DELETE, and then builds a TaskResource that
 * carries the category and name, which together identify a task and form its URI path.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;
import COM.elrolix.webservices.fmerest.v2.library.conn.SchedulerConnection;
import COM.elrolix.webservices.fmerest.v2.library.except.ConflictException;
import COM.elrolix.webservices.fmerest.v2.library.except.NotFoundException;
import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;
import COM.elrolix.webservices.fmerest.v2.library.except.response.ValidationResponseNode;
import COM.elrolix.webservices.fmerest.v3.library.request.URIBuilder;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.ExistingTask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.ITask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.MutableTask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.TaskList;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.business.TaskInitializer;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.business.TaskUtil;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.examples.SchedulingExampler;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.business.TransformationsValidators;
import COM.elrolix.webservices.request.RequestMethod;

import com.sun.jersey.api.core.HttpContext;
import com.sun.jersey.api.core.ResourceContext;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import static java.text.MessageFormat.format;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/schedules")
@Api(value = "/schedules", description = "Task Scheduling Manager")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class RootSchedulingResource {

    @Context
    private SchedulerConnection schedman;

    @Context
    private URIBuilder uribuilder;

    @Context
    private TaskUtil util;

    @Context
    private TaskInitializer initializer;

    @GET
    @ApiOperation(value = "List scheduled tasks",
            response = ITask.class,
            responseContainer = "List",
            notes = "Retrieves a list of all the scheduled tasks on FME Server, optionally filtered by enabled/disabled status.")
    @ApiResponses(@ApiResponse(code = 200, message = "Success.  The list of tasks is rendered in the response body."))
    public Response list(
            @ApiParam(value = "Filters the results by returning only enabled tasks, disabled tasks, or no filter.") @QueryParam ("enabled") final Boolean bEnabled,
            @Context CoreConnection conn) throws FMEServerException {

        // getTasks is called with two nulls, and the enabled filter is handed to TaskList.create
        // together with the initializer; bEnabled is a Boolean, so it is null when the query
        // parameter is absent.
        return Response.ok(TaskList.create(schedman.getTasks(null, null), initializer, bEnabled))
                .build();

    }

    @POST
    @ApiOperation(value = "Schedule a new task",
            response = ITask.class,
            exampleGenerator = SchedulingExampler.class,
            notes = "Schedules a new FME Server task using a job transformation with a workspace on FME Server, which can be run immediately, at a later time, intermittently, once only, or according to a CRON expression.")
    @ApiResponses({
            @ApiResponse(code = 422, message = "Some or all of the input parameters are invalid.", response = ValidationResponseNode.class),
            @ApiResponse(code = 409, message = "The scheduled task already exists, or one or more failure or success topics do not exist.", response = ResourceCentricResponseNode.class),
            @ApiResponse(code = 201, message = "Success.  The task was scheduled.  A URI and information about the task is rendered in the response.")
           })
    public Response schedule(
            MutableTask task,
            @Context TransformationsValidators vdtor) throws FMEServerException {

        // Validation of the request's directives and of the task bean runs before any conversion
        // or scheduler call, so input that fails assertValid never reaches the scheduler, matching
        // the 422 response documented above.
        vdtor.topicset(task.getRequest().getNMDirectives())
             .bean(task)
             .assertValid();

        // existingTask wraps the server-side object that is scheduled below and is also returned
        // as the response body.
        final ExistingTask existingTask = util.transmuteTask(task, initializer);

        // The category/name pair is the task's identity, so a clash raises a 409 naming the
        // "category/name" field before anything is written to the scheduler.
        if (schedman.taskExists(task.getCategory(), task.getName()))
            throw new ConflictException(
                    format("A scheduled task beneath category \"{0}\" called \"{1}\" already exists", task.getCategory(), task.getName()),
                    "category/name",
                    ResourceCentricResponseNode.Reason.exists);

        // The server-side object inside existingTask is what gets scheduled, so the entity
        // returned below describes the same object that was submitted.
        schedman.scheduleTask(existingTask.original);

        // The Location URI joins category and name with a slash; for example, category "Nightly"
        // and name "backup" give "Nightly/backup", which matches the /{category}/{name} path
        // handled by the task locator.
        return Response.created(uribuilder.created(task.getCategory() + '/' + task.getName()).build()).entity(existingTask).build();

    }

    // No HTTP method annotation makes this a sub-resource locator: Jersey calls it to pick the
    // object that then handles the request for one task.
    @Path("/{category}/{name}")
    @ApiResponses(@ApiResponse(code = 404, message = "The requested task was not found.", response = ResourceCentricResponseNode.class))
    public TaskResource task(
            @PathParam ("category") String sCategory,
            @PathParam ("name") String sName,
            @Context HttpContext htctx,
            @Context ResourceContext ctx) throws FMEServerException {

        // DELETE skips the existence check, so deleting a missing task reaches TaskResource
        // instead of getting a 404 here; every other method on a missing task raises
        // NotFoundException.
        if (!RequestMethod.DELETE.name().equals(htctx.getRequest().getMethod()) && !schedman.taskExists(sCategory, sName))
            throw new NotFoundException(
                    format("The task \"{0}\" of category \"{1}\" does not exist", sName, sCategory),
                    sCategory + '/' + sName);

        // The TaskResource is taken from ResourceContext so that its context fields are injected;
        // category and name must be set before returning, because the TaskResource methods run
        // afterwards and rely on them.
        final TaskResource resource = ctx.getResource(TaskResource.class);
        resource.category = sCategory;
        resource.name = sName;

        return resource;

    }

}
