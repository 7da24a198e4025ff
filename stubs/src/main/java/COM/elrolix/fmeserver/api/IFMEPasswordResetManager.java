/*
 * Stand-in for the server core's Java API: the manager of password resets.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEPasswordResetManager
{
	void enablePasswordReset(boolean enabled) throws FMEServerException;

	boolean resetPassword(String userName, String password) throws FMEServerException;

	IFMEPasswordReset getPasswordReset() throws FMEServerException;

	void updatePasswordReset(IFMEPasswordReset passwordReset) throws FMEServerException;
}
