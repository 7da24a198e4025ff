/*
 * Stand-in for the server core's Java API: the scheduler, which keeps tasks by category and name.
 */
package COM.elrolix.fmeserver.api.schedule;

import java.util.List;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMEScheduleManager
{
	/**
	 * @return a new task that runs the given workspace; it is not scheduled until scheduleTask
	 */
	IFMETask createTask(String category, String name, String repository, String workspace);

	/**
	 * @return the scheduled tasks, by category then name; a null category or name matches any
	 */
	List<IFMETask> getTasks(String category, String name) throws FMEServerException;

	boolean taskExists(String category, String name) throws FMEServerException;

	/**
	 * @return the scheduled task, or null when there is none
	 */
	IFMETask getTask(String category, String name) throws FMEServerException;

	/**
	 * @throws FMEServerException of type CONFLICT when a task of that category and name is scheduled
	 */
	void scheduleTask(IFMETask task) throws FMEServerException;

	/**
	 * @return whether a task was removed
	 */
	boolean removeTask(String category, String name) throws FMEServerException;
}
