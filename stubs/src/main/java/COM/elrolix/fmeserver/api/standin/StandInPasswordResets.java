/*
 * Stand-in server core: the password resets of the password-reset manager (see
 * StandInPasswordResetManager). The new passwords are kept in memory by user name.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.HashMap;
import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;

public class StandInPasswordResets
{
	private static final Map<String, String> passwords_ = new HashMap<>();

	public boolean resetPassword(String userName, String password) throws FMEServerException
	{
		if (password == null || password.isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "A password may not be empty");
		}
		synchronized (StandInPasswordResets.class)
		{
			passwords_.put(userName, password);
		}
		return true;
	}
}
