/*
 * Stand-in for the server core's Java API: hands out the scheduler. It gives the plain in-memory
 * stand-in scheduler (COM.elrolix.fmeserver.api.standin.StandInSchedulerManager), shared by the JVM.
 */
package COM.elrolix.fmeserver.api.schedule;

import COM.elrolix.fmeserver.api.standin.StandInSchedulerManager;

public class FMEScheduler
{
	public static IFMEScheduleManager getScheduleManager()
	{
		return StandInSchedulerManager.get();
	}
}
