/*
 * Collects problems with request values across chained checks and throws them together as one 422
 * exception. The calls run check after check and then assertValid. problems_ is instance state and
 * holds the problems from one call to the next until assertValid runs.
 */
package COM.elrolix.webservices.fmerest.v3.resources.core.business;

import COM.elrolix.webservices.fmerest.v3.library.except.UnprocessableEntityException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent checks of request values. Each check notes what is wrong; assertValid() then refuses
 * the request with 422 if anything was noted, and starts over otherwise.
 */
public class Validators
{
    private final List<String> problems_ = new ArrayList<>();

    /** The value must be given and not empty. */
    public Validators isNotEmpty(final String name, final String value)
    {
        if (value == null || value.isEmpty())
            problems_.add("\"" + name + "\" must not be empty");
        return this;
    }

    /** The value must be given. */
    public Validators required(final String name, final Object value)
    {
        if (value == null)
            problems_.add("\"" + name + "\" is required");
        return this;
    }

    public void assertValid()
    {
        if (!problems_.isEmpty())
        {
            // Joins all problems in the order they were found; for example, a missing "a" and a
            // missing "b" give "\"a\" must not be empty; \"b\" is required".
            String message = String.join("; ", problems_);
            // Cleared before the throw, so this request's problems do not carry into the next
            // check on the same instance.
            problems_.clear();
            throw new UnprocessableEntityException(message);
        }
    }
}
