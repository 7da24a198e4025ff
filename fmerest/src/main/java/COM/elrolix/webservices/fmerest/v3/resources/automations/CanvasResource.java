/*
 * A JAX-RS subresource that serves one automation's canvas. The id field is filled before a
 * request arrives. retrieve asks the CoreConnection for that automation's canvas and returns its
 * stored JSON text as the body, and any failure of the lookup propagates out of it as the declared
 * exception.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;

import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The components (canvas) of one automation workflow: its nodes and their links.
 */
@Api(
    value = "",
    description = "Automation Workflow Components"
)
@Produces(MediaType.APPLICATION_JSON)
public class CanvasResource
{
    /**
     * Set by the locator in AutomationsResource after the instance is obtained.
     */
    String id;

    @GET
    @ApiOperation(
        value = "Retrieve the components of an automation workflow",
        notes = "Retrieves the nodes and links of an automation workflow as a JSON document."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. The workflow's components are rendered in the response body."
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
        @Context CoreConnection connection) throws FMEServerException
    {
        // The canvas is a JSON document already, so it is sent as it is stored.
        return Response.ok(connection.getAutomationCanvas(id).getJson()).build();
    }
}
