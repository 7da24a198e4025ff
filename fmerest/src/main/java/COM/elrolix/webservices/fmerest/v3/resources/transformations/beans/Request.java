/*
 * A marshalled bean that only holds one transformation request, fixed once at construction.
 */
package COM.elrolix.webservices.fmerest.v3.resources.transformations.beans;

import COM.elrolix.fmeserver.api.IFMETransformationRequest;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

/**
 * A job request: a workspace to run and its published parameter values, held by the wrapped
 * server request.
 */
@Marshal(name = "request")
public class Request {

    @Hide
    public final IFMETransformationRequest original_;

    /**
     * Stores the argument without checks, so a null request stays null.
     */
    public Request(final IFMETransformationRequest original) {
        original_ = original;
    }

}
