/*
 * Serves automation workflows over REST: listing with paging and filters, create, read, update and
 * delete, enabling, status, manual, schedule and webhook triggers, logs, events, metrics and
 * per-workspace parameters. Each handler takes a connection injected for the request, makes one or
 * two calls on it, and wraps the result in a bean from a static factory inside a JAX-RS Response.
 * Sub-resource locators fetch a resource instance from the shared ResourceContext and set its id
 * field before returning it. Webhook bodies arrive as raw bytes and are turned into a message map
 * by Content-Type through two private helpers.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.automation.IFMEAutomation;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationEventId;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLog;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogFileInfo;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogStatus;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationManager;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationMetrics;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationNode;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationNodeStatus;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationStatus;
import COM.elrolix.fmeserver.api.notification.FMENotificationManager;
import COM.elrolix.webservices.AcceptMIMEAdapterFilterV3;
import COM.elrolix.webservices.fmerest.v3.library.conn.AnonymousCoreConnection;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;
import COM.elrolix.webservices.fmerest.v3.library.except.UnprocessableEntityException;
import COM.elrolix.webservices.fmerest.v3.library.request.URIBuilder;
import COM.elrolix.webservices.fmerest.v3.library.validation.SortValidator;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.Automation;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.AutomationStatus;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.AutomationsPaginationContainer;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.Event;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.LogEntryPaginationContainer;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.Metrics;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.NodeStatus;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.NodeValidation;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.Status;
import COM.elrolix.webservices.fmerest.v3.resources.core.business.Validators;
import COM.elrolix.webservices.fmerest.v3.resources.mounts.FileSystemManager;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.Workspace;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam.ParametersList;

import com.sun.jersey.api.core.ResourceContext;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the automations resource collection.
 */
@Api(
    value = "",
    description = "Automation Workflow"
)
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class AutomationsResource
{
    /**
     * Values of the "ownership" query parameter, matched by constant name and case. When the
     * parameter is absent the argument is null, and convert(OwnershipType) turns that into the All
     * filter.
     */
    public enum OwnershipType
    {
        Owned,
        /**
         * Only Owned has its own case in convert. Any constant other than Owned maps to
         * OnlyShared, so a new constant would list shared workflows unless convert gets a case for
         * it.
         */
        Shared
    }

    /**
     * Injected by the framework; create is the only method that uses it, to build the Location URI
     * of a new workflow.
     */
    @Context
    private URIBuilder uriBuilder;

    /**
     * Used by the sub-resource locators to get instances whose own injected fields are already
     * filled, which a plain constructor call would not give.
     */
    @Context
    private ResourceContext context;

    //---------------------------------------------------------------------

    @GET
    @ApiOperation(
        value = "Retrieve all automation workflows",
        notes = "Retrieves a list of all automation workflows.",
        response = AutomationsPaginationContainer.class
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. The list of workflows is rendered in the response body."
        )
    })
    public Response retrieve(
        @Context CoreConnection connection,
        @ApiParam(value = "Specifies the offset to start the result, which is useful for iterative results paging.  If specified, 'limit' must also be specified.")
        @QueryParam("offset") @DefaultValue("-1")
        final int offset,
        @ApiParam(value = "Specifies the maximum number of results to return, which is useful for iterative results paging.  If specified, 'offset' must also be specified.")
        @QueryParam("limit") @DefaultValue("-1")
        final int limit,
        @ApiParam(value = "If specified, only workflows with the specified tag will be returned.")
        @QueryParam("tag")
        final String tag,
        @ApiParam(value = "If specified, only workflows that are owned or shared will be returned.")
        @QueryParam("ownership")
        final OwnershipType ownership,
        @ApiParam(value = "If specified, only workflows that are enabled or disabled will be returned.")
        @QueryParam("enabled")
        final Boolean enabled) throws FMEServerException
    {
        // Both paging values are -1 when the client leaves them out and are passed on unchanged.
        // The same tag, ownership and enabled filters go to the count call below, so the page and
        // the total describe the same set.
        List<IFMEAutomation> automations = connection.getAutomations(offset, limit, tag, convert(ownership), convert(enabled));
        // The count ignores offset and limit, so the container can report the full number of
        // matches. For example, 25 matches fetched with limit 10 give a page of 10 and a total of
        // 25.
        int totalCount = connection.getNumAutomations(tag, convert(ownership), convert(enabled));
        // The factory takes limit before offset, the reverse of the order in the query.
        return Response.ok(AutomationsPaginationContainer.create(automations, totalCount, limit, offset)).build();
    }

    private static IFMEAutomationManager.OwnershipFilter convert(OwnershipType ownership)
    {
        // The null check must come first, because a switch on a null enum throws
        // NullPointerException.
        if (ownership == null)
            return IFMEAutomationManager.OwnershipFilter.All;
        else
        {
            switch(ownership)
            {
                case Owned: return IFMEAutomationManager.OwnershipFilter.OnlyOwned;
                default: return IFMEAutomationManager.OwnershipFilter.OnlyShared;
            }
        }
    }

    private static IFMEAutomationManager.RunningFilter convert(Boolean enabled)
    {
        // This null check keeps the ternary below from unboxing a null Boolean. Here true selects
        // OnlyRunning and false selects OnlyStopped, so "enabled" is matched against the manager's
        // running state.
        if (enabled == null)
            return IFMEAutomationManager.RunningFilter.All;
        else
            return enabled ? IFMEAutomationManager.RunningFilter.OnlyRunning : IFMEAutomationManager.RunningFilter.OnlyStopped;
    }

    @GET
    @Path("/{id}")
    @ApiOperation(
        value = "Retrieve information about an automation workflow",
        notes = "Retrieves information about an automation workflow.",
        response = Automation.AutomationWithId.class
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. Information about the workflow is rendered in the response body."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        ),
        @ApiResponse(
            code = 422,
            message = "Invalid workflow ID provided."
        )
    })
    public Response retrieve(
        @Context CoreConnection conn,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id) throws FMEServerException
    {
        IFMEAutomation automation = conn.getAutomation(id);
        // Uses the factory variant that also puts the workflow id in the body.
        return Response.ok(Automation.AutomationWithId.createWithId(automation)).build();
    }

    @POST
    @ApiOperation(
        value = "Create an automation workflow",
        notes = "Creates a new automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 201,
            message = "Success. The workflow was created. A URI is rendered in the response."
        ),
        @ApiResponse(
            code = 422,
            message = "Invalid tag provided."
        )
    })
    public Response create(
        @Context CoreConnection connection,
        @Context Validators vdtor,
        @ApiParam(
            value = "Information about this workflow.",
            required = true
        )
        final Automation automation) throws FMEServerException
    {
        // The name check runs before the connection is used, so a blank name is rejected before
        // any add call is made.
        vdtor.isNotEmpty("name", automation.name).assertValid();
        // The connection returns the new workflow's id, and that id is the only value the response
        // uses.
        String id = connection.addAutomation(automation.name, automation.tags);
        // The answer is 201 with the new URI as Location and no body.
        return Response.created(uriBuilder.created(id).build()).build();
    }

    @PUT
    @Path("/{id}")
    @ApiOperation(
        value = "Update information about an automation workflow",
        notes = "Updates information about an automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 204,
            message = "Success. The workflow was updated."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        ),
        @ApiResponse(
            code = 422,
            message = "Invalid workflow ID or tag provided."
        )
    })
    public Response update(
        @Context CoreConnection connection,
        @Context Validators vdtor,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") String id,
        @ApiParam(
            value = "Information about this workflow.",
            required = true
        ) final Automation automation) throws FMEServerException
    {
        // Update applies the same name rule as create.
        vdtor.isNotEmpty("name", automation.name).assertValid();
        // Name and tags are written first. If the flag update below throws, this change has still
        // been made.
        connection.updateAutomation(id, automation.name, automation.tags);
        // A body without hasJsonPrompt makes no second call, so leaving the field out does not
        // change the stored flag.
        if (automation.hasJsonPrompt != null)
            connection.updateAutomationHasJsonPrompt(id, automation.hasJsonPrompt);


        return Response.noContent().build();
    }

    @DELETE
    @Path("/{id}")
    @ApiOperation(
        value = "Remove an automation workflow",
        notes = "Removes an automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 204,
            message = "Success. The workflow was removed."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        ),
        @ApiResponse(
            code = 422,
            message = "Invalid workflow ID provided."
        )
    })
    public Response remove(
        @Context CoreConnection conn,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id) throws FMEServerException
    {
        // Nothing is read back; success is a 204 with no body.
        conn.removeAutomation(id);
        return Response.noContent().build();
    }

    //---------------------------------------------------------------------

    @Path("/{id}/components")
    public CanvasResource canvas(
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id)
    {
        // This method has no HTTP method annotation, so JAX-RS treats it as a locator and sends
        // the rest of the path to the returned object. The id is set after injection, so the
        // sub-resource can use it only in its request methods and not while it is being built.
        CanvasResource resource = context.getResource(CanvasResource.class);
        resource.id = id;
        return resource;
    }

    @PUT
    @Path("/{id}/enabled")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @ApiOperation(
        value = "Enable or disable an automation workflow",
        notes = "Enables or disables an automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 204,
            message = "Success. The workflow's enabled state was updated."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        ),
        @ApiResponse(
            code = 422,
            message = "The workflow's enabled state could not but updated."
        )
    })
    public Response enabled(
        @Context CoreConnection conn,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id,
        @ApiParam(value = "Whether the automation is enabled (true) or disabled (false)", required = true)
        @FormParam("value") final boolean enabled) throws FMEServerException
    {
        // The connection returns the state it ends up in, and the handler checks that state rather
        // than assuming the switch worked.
        IFMEAutomationStatus status = conn.enableAutomation(id, enabled);
        // This is the state that counts as success for the requested value, for example Enabled
        // when value=true.
        IFMEAutomationStatus.Type success = (enabled ? IFMEAutomationStatus.Type.Enabled : IFMEAutomationStatus.Type.Disabled);
        // Any other resulting state gives 422 with the status bean as body. For example,
        // value=true that leaves the workflow Disabled returns 422 and not 204.
        if (status.getType() != success)
            return Response.status(422).entity(AutomationStatus.create(status)).build();
        return Response.noContent().build();
    }

    //---------------------------------------------------------------------

    @GET
    @Path("/{id}/status")
    @ApiOperation(
        value = "Get the status of an automation workflow",
        notes = "Gets the status of an automation workflow.",
        response = Status.class
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. The workflow's status is rendered in the response body."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        )
    })
    public Response status(
        @Context CoreConnection connection,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id) throws FMEServerException
    {
        // Status comes from the connection's log status for the workflow.
        IFMEAutomationLogStatus logStatus = connection.getAutomationStatus(id);
        return Response.ok(Status.create(logStatus)).build();
    }

    @Path("/{id}/preview")
    public PreviewResource preview(
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id)
    {
        // Same locator pattern as canvas: get an injected instance from the context, then set its
        // id.
        PreviewResource resource = context.getResource(PreviewResource.class);
        resource.id = id;
        return resource;
    }

    /**
     * "/tags" is a literal segment, so JAX-RS path matching prefers it over the "/{id}" template
     * and the path is not read as a workflow id.
     */
    @ApiOperation(value = "Tags", response = TagsResource.class)
    @Path("/tags")
    public TagsResource tags()
    {
        return context.getResource(TagsResource.class);
    }

    /** Tests an automation node. */
    @POST
    @Path("/test")
    public Response nodeStatus(
        @Context CoreConnection conn,
        @ApiParam(value = "The automation node to validate.", required = true)
        final NodeValidation validation) throws FMEServerException
    {
        // With no node object there is nothing to validate, so the answer is a bare 400 before the
        // connection is used.
        if (validation.object == null)
            return Response.status(400).build();
        IFMEAutomationNodeStatus nodeStatus;
        // A null id selects the two-argument overload. When an id is present, the id and the name
        // are both passed as well.
        if (validation.id == null)
        {
            nodeStatus = conn.validateAutomationNode(
                validation.object.original(), validation.globals);
        }
        else
        {
            nodeStatus = conn.validateAutomationNode(
                validation.object.original(), validation.globals,
                validation.id, validation.name);
        }
        // The node status is returned with 200 whatever validation result it holds; a failed
        // validation is reported in the body, not by the status code.
        return Response.ok(NodeStatus.create(nodeStatus)).build();
    }

    /** Triggers the webhook contained in the workflow. */
    @POST
    @Path("/{id}/{webhookid}/message")
    @Consumes(MediaType.WILDCARD)
    public Response triggerWebhook(
        @Context AnonymousCoreConnection connection,
        @Context HttpHeaders headers,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id,
        @ApiParam(value = "Webhook ID")
        @PathParam("webhookid") final String webhookId,
        @ApiParam(value = "The message to publish to the webhook_content message key", required = true)
        final byte[] content) throws FMEServerException
    {
        // The message is built from the body and Content-Type before the trigger. For example, a
        // text/plain body is passed on as a string, and an image body is passed on as Base64.
        Map<String, String> message = createWebhookMessageFromContentType(headers, content);

        // This path takes the AnonymousCoreConnection injected for the request, not the
        // CoreConnection that the other handlers use.
        connection.triggerWebhook(id, webhookId, message);
        // 202 tells the caller the message was handed to the trigger; it says nothing about the
        // workflow's outcome.
        return Response.status(Response.Status.ACCEPTED).build();
    }

    @POST
    @Path("/{id}/trigger")
    @ApiOperation(
        value = "Trigger the Manual node in an enabled automation workflow",
        notes = "Triggers the Manual node in an enabled automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 202,
            message = "Success. The Manual node was triggered."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist " +
                      "or the workflow does not contain a Manual trigger."
        ),
        @ApiResponse(
            code = 422,
            message = "Invalid workflow ID or invalid JSON message provided."
        )
    })
    public Response triggerManual(
        @Context CoreConnection conn,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id,
        @Deprecated
        @ApiParam(value = "FME Server Automation App ID")
        @QueryParam("automationAppId") final String automationAppId,
        @Deprecated
        @ApiParam(value = "Token for Automation App's authenticated user")
        @QueryParam("runtimeUserToken") final String runtimeUserToken,
        @ApiParam(value = "The message with which to trigger the Manual node")
        final String content) throws FMEServerException
    {
        // The app id and the user token must come as a pair. For example, automationAppId=a with a
        // blank runtimeUserToken throws here, before any connection call.
        if (StringUtils.isNotBlank(automationAppId) &&
            StringUtils.isBlank(runtimeUserToken))
        {
            throw new UnprocessableEntityException("If automationAppId is specified, runtimeUserToken should also be specified.");
        }
        else if (StringUtils.isNotBlank(runtimeUserToken) &&
                 StringUtils.isBlank(automationAppId))
        {
            throw new UnprocessableEntityException("If runtimeUserToken is specified, automationAppId should also be specified.");
        }

        String automationAppName = null;
        // The app name is looked up only when an app id is present. The lookup runs before the
        // trigger, so a failing lookup stops the trigger.
        if (StringUtils.isNotBlank(automationAppId))
            automationAppName = conn.getServerAutomationApp(automationAppId).getName();

        // After the pair checks, both values are present or both are blank, so this test comes
        // down to whether an app id was given.
        if (StringUtils.isNotBlank(automationAppId) && StringUtils.isNotBlank(runtimeUserToken))
        {
            // The raw body becomes a JSON trigger message under the "manual." prefix, the same way
            // as in the plain branch below.
            conn.triggerAutomationByManualApp(id, automationAppId, automationAppName, runtimeUserToken,
                FMENotificationManager.createJsonTriggerMessage("manual.", content));
        }
        else
        {
            conn.triggerAutomationByManual(id, FMENotificationManager.createJsonTriggerMessage("manual.", content));
        }
        return Response.status(Response.Status.ACCEPTED).build();
    }

    /**
     * Because "trigger" is a literal segment, POST /{id}/trigger goes to triggerManual and not
     * here. Any other second segment is read as a schedule id.
     */
    @POST
    @Path("/{id}/{scheduleid}")
    public Response triggerSchedule(
        @Context CoreConnection connection,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id,
        @ApiParam(value = "Schedule ID")
        @PathParam("scheduleid") final String scheduleId) throws FMEServerException
    {
        // Success is 202 with no body.
        connection.triggerAutomationBySchedule(id, scheduleId);
        return Response.status(Response.Status.ACCEPTED).build();
    }

    //---------------------------------------------------------------------

    @GET
    @Path("/{id}/log")
    @ApiOperation(
        value = "Get the log of an automation workflow",
        notes = "Gets the log of an automation workflow.",
        response = LogEntryPaginationContainer.class
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. The workflow's log is rendered in the response body."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        )
    })
    public Response log(
        @Context final CoreConnection conn,
        @ApiParam(value = "Specifies the offset to start the result, which is useful for iterative results paging.  If specified, 'limit' must also be specified.")
        @QueryParam("offset") @DefaultValue("-1") final int offset,
        @ApiParam(value = "Specifies the maximum number of results to return, which is useful for iterative results paging.  If specified, 'offset' must also be specified.")
        @QueryParam("limit") @DefaultValue("-1") final int limit,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id,
        @ApiParam(value = "Event ID")
        @QueryParam("eventId") final String eventId,
        @ApiParam(value = "Filter by log action messages.")
        @QueryParam("logAction") @DefaultValue("false") final boolean logActionFilter,
        @ApiParam(value = "Filter by error messages.")
        @QueryParam("error") @DefaultValue("false") final boolean errorFilter,
        @ApiParam(value = "Filter by warning messages.")
        @QueryParam("warn") @DefaultValue("false") final boolean warningFilter,
        @ApiParam(value = "Filter by informational messages.")
        @QueryParam("inform") @DefaultValue("false") final boolean informFilter,
        @ApiParam(value = "Filter by last automation enable.")
        @QueryParam("sinceEnable") @DefaultValue("true") final boolean sinceEnable,
        @ApiParam(value = "Specifies the sort order of the result.  Prefix the property name with '+' to sort in ascending order or '-' to sort in descending order.  For example, use '+time' to sort by earliest logs first, and use '-time' to sort by latest log lines first. If the prefix is unspecified, the property will be sorted in ascending order. If no sorting parameter is specified, the result will be sorted by 'time' in ascending order by default.  Sorting is only supported on 'time'.")
        @QueryParam("sort") @DefaultValue("") String sortField) throws FMEServerException
    {
        // Only "time" is accepted as a sort property. The empty default goes through the same
        // check before the log query runs.
        SortValidator validator = new SortValidator("time");
        validator.ensureValid(sortField);
        // The validated sort string is passed on as given, with the paging values and filters.
        // Here sinceEnable defaults to true.
        IFMEAutomationLog log = conn.getAutomationLog(id, eventId, logActionFilter, errorFilter, warningFilter, informFilter, sortField, offset, limit, sinceEnable);
        // As in retrieve, the container takes limit before offset.
        return Response.ok(LogEntryPaginationContainer.create(log, limit, offset)).build();
    }

    /**
     * This handler has the same path and method as log and differs only in producing octet-stream,
     * so JAX-RS picks between the two by the Accept media type. Here sinceEnable defaults to
     * false, unlike the JSON log.
     */
    @GET
    @Path("/{id}/log")
    @ApiOperation(
        value = "Download automation workflow log file with filters",
        notes = "Downloads the log file of an automation workflow.",
        produces = MediaType.APPLICATION_OCTET_STREAM
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. The workflow's log is downloaded."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        ),
        @ApiResponse(
            code = 422,
            message = "Invalid workflow ID provided, or the log file is empty."
        )
    })
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response downloadLogWithFilter(
        @Context CoreConnection conn,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") String id,
        @ApiParam(value = "Filter by log action messages.")
        @QueryParam("logAction") @DefaultValue("false") final boolean logActionFilter,
        @ApiParam(value = "Filter by error messages.")
        @QueryParam("error") @DefaultValue("false") final boolean errorFilter,
        @ApiParam(value = "Filter by warning messages.")
        @QueryParam("warn") @DefaultValue("false") final boolean warningFilter,
        @ApiParam(value = "Filter by informational messages.")
        @QueryParam("inform") @DefaultValue("false") final boolean informFilter,
        @ApiParam(value = "Filter by last automation enable.")
        @QueryParam("sinceEnable") @DefaultValue("false") final boolean sinceEnable,
        @ApiParam(value = "Specifies the sort order of the result.  Prefix the property name with '+' to sort in ascending order or '-' to sort in descending order.  For example, use '+time' to sort by earliest logs first, and use '-time' to sort by latest log lines first. If the prefix is unspecified, the property will be sorted in ascending order. If no sorting parameter is specified, the result will be sorted by 'time' in ascending order by default.  Sorting is only supported on 'time'.")
        @QueryParam("sort") @DefaultValue("") String sortField,
        @ApiParam(value = "Specifies the response content-type.  Use this query parameter when it is not possible to control the response format in the HTTP 'Accept' header.  This query parameter is usually used to download a file without having to set the HTTP 'Accept' header.")
        @QueryParam("accept") final AcceptMIMEAdapterFilterV3.AcceptExtension format) throws FMEServerException
    {
        // The connection writes a log file with the given filters and sort and returns its
        // resource, path, name and size. The sort string is not checked by a SortValidator on this
        // path.
        IFMEAutomationLogFileInfo logFile = conn.generateAutomationLogFile(id, logActionFilter, errorFilter, warningFilter, informFilter, sortField, sinceEnable);
        // The file details are handed to FileSystemManager.download, and its builder gives the
        // response.
        return FileSystemManager.download(logFile.getResource(), logFile.getPath(), logFile.getName(), logFile.getSize()).build();
    }

    @DELETE
    @Path("/{id}/log")
    @ApiOperation(
        value = "Clear automation workflow log file",
        notes = "Clears the log file of an automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 204,
            message = "Success. The workflow's log is cleared."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        )
    })
    public Response clearLog(
        @Context final CoreConnection conn,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id) throws FMEServerException
    {
        // Success is 204 with no body.
        conn.clearAutomationLog(id);
        return Response.noContent().build();
    }

    //---------------------------------------------------------------------

    @GET
    @Path("/{id}/events")
    public Response events(
        @Context CoreConnection connection,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id) throws FMEServerException
    {
        // Event ids are mapped one-to-one into beans by Event.createList.
        List<IFMEAutomationEventId> events = connection.getAutomationEventIds(id);
        return Response.ok(Event.createList(events)).build();
    }

    @GET
    @Path("/{id}/stats")
    public Response stats(
        @Context CoreConnection connection,
        @ApiParam(value = "Workflow ID")
        @PathParam("id") final String id) throws FMEServerException
    {
        // Metrics are mapped the same way through Metrics.createList.
        List<IFMEAutomationMetrics> metrics = connection.getAutomationMetrics(id);
        return Response.ok(Metrics.createList(metrics)).build();
    }

    private Map<String, String> createWebhookMessageFromContentType(final HttpHeaders headers, final byte[] content) throws FMEServerException
    {
        // A message with no Content-Type is taken as bytes, as an unknown type is below.
        MediaType mediaType = headers.getMediaType() != null ? headers.getMediaType() : MediaType.APPLICATION_OCTET_STREAM_TYPE;
        // Type and subtype are compared in the lower case the checks below expect.
        String type = mediaType.getType();
        String subType = mediaType.getSubtype();

        if (type.equals("text"))
            return FMENotificationManager.createWebhookMessage(new String(content, getCharset(mediaType.getParameters())));
        else if (type.equals("application"))
        {
            // The contains test also catches suffixed subtypes, such as atom+xml for
            // application/atom+xml. Xml is tested before json, so a subtype containing both is
            // treated as plain text.
            if (subType.contains("xml") || subType.contains("x-www-form-urlencoded"))
                return FMENotificationManager.createWebhookMessage(new String(content, getCharset(mediaType.getParameters())));
            else if (subType.contains("json"))
                return FMENotificationManager.createJsonTriggerMessage("webhook.", new String(content, getCharset(mediaType.getParameters())));
            else
                return FMENotificationManager.createWebhookMessage(Base64.getEncoder().encodeToString(content));
        }
        else
        {
            // Non-text types such as image/png arrive here, and Base64 keeps the bytes intact as a
            // string. For example, bytes 0x68 0x69 become "aGk=".
            return FMENotificationManager.createWebhookMessage(Base64.getEncoder().encodeToString(content));
        }
    }

    @Path("/{id}/keys")
    public KeysResource keys(
            @ApiParam(value = "Workflow ID")
            @PathParam("id") final String id)
    {
        // Same locator pattern: the id is set on the injected instance after the context creates
        // it.
        KeysResource resource = context.getResource(KeysResource.class);
        resource.id = id;
        return resource;
    }

    @GET
    @Path("/{id}/parameters-internal")
    public Response parameters(
            @Context CoreConnection connection,
            @ApiParam(value = "Workflow ID")
            @PathParam("id") String id) throws FMEServerException
    {
        // The connection returns the workflow's workspace nodes, one per distinct node as the
        // call's name says.
        List<IFMEAutomationNode> workspaceNodes = connection.getUniqueAutomationWorkspaceNodes(id);

        // The result shape is repository name, then workspace name, then parameter list.
        Map<String, Map<String, ParametersList>> workspaceParametersList = new HashMap<>();

        for (IFMEAutomationNode node : workspaceNodes)
        {
            // Both parameter values are cast to String, so they must be strings or null, or a
            // ClassCastException is thrown.
            String repositoryName = (String) node.getParameters().get("REPOSITORY");
            String workspaceName = (String) node.getParameters().get("WORKSPACE");

            // The workspace lookup can return null, and the result goes through Workspace.create
            // with a null second argument.
            Workspace workspace = Workspace.create(connection.getWorkspaceNullable(repositoryName, workspaceName), null);

            // The null check keeps entries that yield no workspace bean out of the map.
            if (workspace != null)
            {
                // The inner map for a repository is created the first time one of its workspaces
                // is added.
                if (!workspaceParametersList.containsKey(repositoryName))
                    workspaceParametersList.put(repositoryName, new HashMap<String, ParametersList>());
                // If two nodes name the same repository and workspace, the later one overwrites
                // the earlier entry.
                workspaceParametersList.get(repositoryName).put(workspaceName, workspace.getParametersWithInternalRepresentation());
            }
        }
        // The nested map is serialized as is. A workflow with no workspace nodes gives an empty
        // object.
        return Response.ok(workspaceParametersList).build();
    }

    private Charset getCharset (Map<String, String> mediaTypeParams)
    {
        // No parameters, or no charset among them, means UTF-8. For example, "text/plain" alone
        // decodes as UTF-8, while "text/plain; charset=ISO-8859-1" uses ISO-8859-1.
        if (mediaTypeParams.isEmpty() || mediaTypeParams.get("charset") == null)
            return StandardCharsets.UTF_8;
        else
        {
            try
            {
                // A legal charset name that this runtime does not support, such as charset=foo,
                // throws UnsupportedCharsetException and falls back to UTF-8 below.
                return Charset.forName(mediaTypeParams.get("charset"));
            }
            catch (UnsupportedCharsetException e)
            {
                // fallback to UTF-8 when charset is not supported.
                return StandardCharsets.UTF_8;
            }
        }
    }
}
