/*
 * A JAX-RS subresource that reads and replaces one automation's thumbnail as plain text. Both
 * methods work on the id field, which is set before the request arrives, and both go through the
 * CoreConnection: retrieve fetches the stored text and update overwrites it. The text is neither
 * parsed nor checked here in either direction.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;

import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The preview (thumbnail) of one automation workflow, kept as the text it was given in, e.g. a
 * data URI of an image.
 */
@Api(
    value = "",
    description = "Automation Workflow Preview"
)
@Produces(MediaType.TEXT_PLAIN)
@Consumes(MediaType.TEXT_PLAIN)
public class PreviewResource
{
    /**
     * Set by the locator in AutomationsResource after the instance is obtained.
     */
    String id;

    @GET
    @ApiOperation(
        value = "Retrieve the preview of an automation workflow",
        notes = "Retrieves the thumbnail of an automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Success. The thumbnail is rendered in the response body."
        ),
        @ApiResponse(
            code = 204,
            message = "The workflow has no thumbnail."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        )
    })
    public Response retrieve(
        @Context CoreConnection connection) throws FMEServerException
    {
        String thumbnail = connection.getAutomationThumbnail(id);
        // A null thumbnail means none is stored and becomes 204 with no body; any non-null string
        // is sent with 200.
        return thumbnail == null ? Response.noContent().build() : Response.ok(thumbnail).build();
    }

    @PUT
    @ApiOperation(
        value = "Update the preview of an automation workflow",
        notes = "Replaces the thumbnail of an automation workflow."
    )
    @ApiResponses(value = {
        @ApiResponse(
            code = 204,
            message = "Success. The thumbnail was updated."
        ),
        @ApiResponse(
            code = 404,
            message = "The workflow with the given ID does not exist."
        )
    })
    public Response update(
        @Context CoreConnection connection,
        @ApiParam(value = "The thumbnail", required = true)
        final String thumbnail) throws FMEServerException
    {
        // The whole request body becomes the new thumbnail. Nothing is checked here, so an empty
        // body goes to the connection as it is.
        connection.updateAutomationThumbnail(id, thumbnail);
        // Answers 204 and not 200 because nothing is sent back.
        return Response.noContent().build();
    }
}
