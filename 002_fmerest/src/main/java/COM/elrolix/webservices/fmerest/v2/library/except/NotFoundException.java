package COM.elrolix.webservices.fmerest.v2.library.except;

import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 404 Not Found: the requested resource does not exist. The response carries a
 * ResourceCentricResponseNode.
 */
public class NotFoundException extends WebApplicationException {

    private static final long serialVersionUID = 1L;

    private final ResourceCentricResponseNode node;

    public NotFoundException(String message, String resource) {
        this(new ResourceCentricResponseNode(message, resource, ResourceCentricResponseNode.Reason.missing));
    }

    private NotFoundException(ResourceCentricResponseNode node) {
        super(Response.status(Response.Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(node).build());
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
