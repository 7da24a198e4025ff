/*
 * Stand-in server core: the manager of password resets. Resets are kept by StandInPasswordResets;
 * other calls are refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.IFMEPasswordResetManager;

public final class StandInPasswordResetManager
{
	private static final IFMEPasswordResetManager instance_ = StandInProxy.of(IFMEPasswordResetManager.class, new StandInPasswordResets());

	private StandInPasswordResetManager()
	{
	}

	public static IFMEPasswordResetManager get()
	{
		return instance_;
	}
}
