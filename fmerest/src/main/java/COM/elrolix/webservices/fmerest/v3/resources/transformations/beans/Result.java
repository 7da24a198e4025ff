/*
 * A marshalled bean that holds one transformation result; instances come from create, which turns
 * a null result into no bean at all.
 */
package COM.elrolix.webservices.fmerest.v3.resources.transformations.beans;

import COM.elrolix.fmeserver.api.IFMETransformationResult;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

/**
 * The outcome of a job that was run to its end.
 */
@Marshal(name = "result")
public class Result {

    @Hide
    public final IFMETransformationResult original;

    /**
     * Protected, so outside the package and subclasses create is the only way in.
     */
    protected Result(final IFMETransformationResult original) {
        this.original = original;
    }

    /**
     * Null in, null out, like the other bean factories.
     */
    public static Result create(final IFMETransformationResult original) {
        return original == null ? null : new Result(original);
    }

}
