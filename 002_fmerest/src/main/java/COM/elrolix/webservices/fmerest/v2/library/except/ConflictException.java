package COM.elrolix.webservices.fmerest.v2.library.except;

import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 409 Conflict: the request clashes with the state of a resource. The response carries a
 * ResourceCentricResponseNode.
 */
public class ConflictException extends WebApplicationException {

    private static final long serialVersionUID = 1L;

    private final ResourceCentricResponseNode node;

    public ConflictException(String message, String resource, ResourceCentricResponseNode.Reason reason) {
        this(new ResourceCentricResponseNode(message, resource, reason));
    }

    private ConflictException(ResourceCentricResponseNode node) {
        super(Response.status(Response.Status.CONFLICT).type(MediaType.APPLICATION_JSON).entity(node).build());
        this.node = node;
    }

    public ResourceCentricResponseNode getNode() {
        return node;
    }

    @Override
    public String getMessage() {
        return node.getMessage();
    }

}
