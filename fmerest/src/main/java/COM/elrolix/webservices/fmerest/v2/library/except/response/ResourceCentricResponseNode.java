/*
 * Immutable error body, marshaled under the name "response" and read through its getters.
 * NotFoundException always sets the reason to missing, while ConflictException passes on whatever
 * reason its caller gives.
 */
package COM.elrolix.webservices.fmerest.v2.library.except.response;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Error body that names the resource a request failed on and, where known, why.
 */
@Marshal(name = "response")
public class ResourceCentricResponseNode {

    /**
     * Why the request failed on the resource.
     */
    public enum Reason {

        /** The resource already exists. */
        exists,

        /** The resource, or one it refers to, does not exist. */
        missing

    }

    private final String message;

    private final String resource;

    /**
     * May be null, since nothing checks it; this is the one getter not marked required.
     */
    private final Reason reason;

    /**
     * No argument is checked, so nulls pass straight through to the body.
     */
    public ResourceCentricResponseNode(String message, String resource, Reason reason) {
        this.message = message;
        this.resource = resource;
        this.reason = reason;
    }

    @ApiModelProperty(value = "Description of the error", required = true)
    public String getMessage() {
        return message;
    }

    @ApiModelProperty(value = "The resource the error concerns", required = true)
    public String getResource() {
        return resource;
    }

    @ApiModelProperty(value = "Why the request failed on the resource")
    public Reason getReason() {
        return reason;
    }

}
