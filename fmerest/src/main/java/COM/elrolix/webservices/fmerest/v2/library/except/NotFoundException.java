/*
 * Builds a 404 error whose body names the resource and always gives the reason missing;
 * TaskResource, for one, passes "category/name" as the resource.
 */
package COM.elrolix.webservices.fmerest.v2.library.except;

import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;

import javax.ws.rs.core.Response;

/**
 * 404 Not Found: the requested resource does not exist. The response carries a
 * ResourceCentricResponseNode.
 */
public class NotFoundException extends ResourceCentricException {

    private static final long serialVersionUID = 1L;

    public NotFoundException(String message, String resource) {
        super(Response.Status.NOT_FOUND, new ResourceCentricResponseNode(message, resource, ResourceCentricResponseNode.Reason.missing));
    }

}
