/*
 * Stand-in for the server core's Java API (no registry serves it): the checked exception its calls throw.
 */
package COM.elrolix.fmeserver.api;

public class FMEServerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public enum FMEServerExceptionType
	{
		COMMUNICATION, UNPROCESSABLE_REQUEST, NOT_FOUND, CONFLICT, PERMISSION, GENERAL
	}

	private final FMEServerExceptionType type_;

	public FMEServerException(FMEServerExceptionType type, String message)
	{
		super(message);
		type_ = type;
	}

	public FMEServerExceptionType getExceptionType()
	{
		return type_;
	}
}
