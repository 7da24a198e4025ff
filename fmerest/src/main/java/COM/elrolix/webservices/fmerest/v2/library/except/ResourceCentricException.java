/*
 * Base of the resource-centric errors: the constructor builds the response, with the given status
 * and the node as its entity, and Jersey sends that response when the exception escapes a
 * resource.
 */
package COM.elrolix.webservices.fmerest.v2.library.except;

import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * An error answered with the given status and a ResourceCentricResponseNode as body, in the
 * media type the request accepts.
 */
abstract class ResourceCentricException extends WebApplicationException {

    private static final long serialVersionUID = 1L;

    private final ResourceCentricResponseNode node;

    ResourceCentricException(Response.Status status, ResourceCentricResponseNode node) {
        super(Response.status(status).entity(node).build());
        this.node = node;
    }

    @Override
    public String getMessage() {
        // Reports the node's message instead of the superclass's message.
        return node.getMessage();
    }

}
