/*
 * Serves reading and replacing the manual keys of one automation, identified by the id field, over
 * JSON. GET asks the connection for the stored keys and wraps them under "manualKeys". PUT first
 * checks each submitted key and then checks that names are unique. Only then does it convert the
 * keys into server key objects and hand the whole list to the connection in one update call.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;
import COM.elrolix.webservices.fmerest.v3.library.except.UnprocessableEntityException;
import COM.elrolix.webservices.fmerest.v3.library.request.URIBuilder;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.IKey;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.Keys;
import COM.elrolix.webservices.fmerest.v3.resources.core.business.Validators;

import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

/*
 * This class is used for manipulating Workflow manual keys.
 */
@Api(value = "", description = "Workflow Manual Keys")
@Produces({"application/json"})
@Consumes({"application/json"})
public class KeysResource {

    @Context
    private CoreConnection connection;

    @Context
    private URIBuilder uriBuilder;

    // Used by both handlers as the automation to read or update; nothing in this class assigns it.
    String id;

    @GET
    public Response getKeys() throws FMEServerException {
        // get keys json
        String keysJson = new org.json.JSONObject().put("manualKeys", connection.getAutomationManualKeysJsonById(id)).toString();
        // The stored key objects are returned in the {"manualKeys": [...]} form that PUT takes.
        return Response.ok(keysJson).build();
    }

    @PUT
    public Response put(
            @ApiParam(value = "Updated automation keys.", required = true) Keys keys,
            @Context Validators vdtor
    ) throws FMEServerException {
        // Every key is checked for a name, a prompt and a type before uniqueness is tested, so a
        // malformed key is reported first.
        for (IKey key: keys.manualKeys) {
            vdtor.isNotEmpty("name", key.getName())
                    .isNotEmpty("prompt", key.getPrompt())
                    .required("type", key.getType())
                    .assertValid();
        }

        // Name uniqueness is checked only after every key has passed, and nothing is written
        // unless both checks pass.
        if (keys.containsDuplicateManualKeys()) {
            throw new UnprocessableEntityException("Unable to update manual keys. Manual key names must be unique.");
        }

        // The list is sent in request order, and Keys.originalManualKeys numbers the keys from 1
        // in that order.
        connection.updateAutomationManualKeys(
                id,
                keys.originalManualKeys()
        );

        // Success returns 204 with no body, so a client must GET again to see the stored keys.
        return Response.noContent().build();
    }

}
