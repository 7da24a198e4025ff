/*
 * A JAX-RS resource that lists, adds and removes the tag names that automations can carry. Every
 * method delegates to the CoreConnection. create first validates the form field through
 * Validators, then adds the tag and answers 201 with a location built by the injected URIBuilder.
 * remove takes the tag from the path and answers 204.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;
import COM.elrolix.webservices.fmerest.v3.library.request.URIBuilder;
import COM.elrolix.webservices.fmerest.v3.resources.core.business.Validators;

import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The tags workflows can carry.
 */
@Api(
    value = "",
    description = "Automation Workflow Tags"
)
@Produces(MediaType.APPLICATION_JSON)
public class TagsResource
{
    /**
     * Injected for each request and used only by create to build the new tag's URI.
     */
    @Context
    private URIBuilder uriBuilder;

    @GET
    @ApiOperation(
        value = "Retrieve all workflow tags",
        notes = "Retrieves the names of all workflow tags.",
        response = String.class,
        responseContainer = "List"
    )
    public Response retrieve(
        @Context CoreConnection connection) throws FMEServerException
    {
        // Whatever list the connection returns is marshalled as the JSON body.
        return Response.ok(connection.getAutomationTags()).build();
    }

    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @ApiOperation(
        value = "Add a workflow tag",
        notes = "Adds a tag that workflows can carry."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 201,
            message = "Success. The tag was added. A URI is rendered in the response."
        ),
        @ApiResponse(
            code = 422,
            message = "No tag name provided."
        )
    })
    public Response create(
        @Context CoreConnection connection,
        @Context Validators vdtor,
        @ApiParam(value = "Tag name", required = true)
        @FormParam("name") final String name) throws FMEServerException
    {
        // Must run before addAutomationTag: a null or empty name throws the 422 here, so no empty
        // name ever reaches the connection.
        vdtor.isNotEmpty("name", name).assertValid();
        connection.addAutomationTag(name);
        // Reached only when neither the check nor the add threw, so a 201 is sent only after the
        // connection has accepted the tag.
        return Response.created(uriBuilder.created(name).build()).build();
    }

    @DELETE
    @Path("/{tag}")
    @ApiOperation(
        value = "Remove a workflow tag",
        notes = "Removes a workflow tag."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 204,
            message = "Success. The tag was removed."
        ),
        @ApiResponse(
            code = 404,
            message = "The tag does not exist."
        )
    })
    public Response remove(
        @Context CoreConnection connection,
        @ApiParam(value = "Tag name")
        @PathParam("tag") final String tag) throws FMEServerException
    {
        // No Validators check runs here; the path segment goes to removeAutomationTag as it is,
        // and any failure comes back from the connection as the declared exception.
        connection.removeAutomationTag(tag);
        return Response.noContent().build();
    }
}
