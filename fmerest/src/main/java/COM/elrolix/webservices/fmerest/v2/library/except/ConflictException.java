/*
 * Builds a 409 error whose body names the clashing resource and carries whatever reason the caller
 * passes; getMessage returns the same message.
 */
package COM.elrolix.webservices.fmerest.v2.library.except;

import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;

import javax.ws.rs.core.Response;

/**
 * 409 Conflict: the request clashes with the state of a resource. The response carries a
 * ResourceCentricResponseNode.
 */
public class ConflictException extends ResourceCentricException {

    private static final long serialVersionUID = 1L;

    public ConflictException(String message, String resource, ResourceCentricResponseNode.Reason reason) {
        super(Response.Status.CONFLICT, new ResourceCentricResponseNode(message, resource, reason));
    }

}
