/*
 * Unchecked exception that carries only a message. SortValidator throws it for an unsupported sort
 * property.
 */
package COM.elrolix.webservices.fmerest.v3.library.except;

/**
 * Thrown when a request is well formed but its content cannot be processed. It is answered with
 * 422 (Unprocessable Entity) and the message in the body.
 */
public class UnprocessableEntityException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public UnprocessableEntityException(final String message)
    {
        super(message);
    }
}
