/*
 * Passes task requests straight to the scheduler's task manager: each method forwards its
 * arguments unchanged and returns the manager's answer, with tasks addressed by category and name.
 */
package COM.elrolix.webservices.fmerest.v2.library.conn;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.schedule.FMEScheduler;
import COM.elrolix.fmeserver.api.schedule.IFMEScheduleManager;
import COM.elrolix.fmeserver.api.schedule.IFMETask;

import java.util.List;

/**
 * Hands task requests on to the server's scheduler.
 */
public class SchedulerConnection {

    private final IFMEScheduleManager scheduler_;

    public SchedulerConnection() {
        // Looked up once per instance, and the providers make a new instance for each injection.
        scheduler_ = FMEScheduler.getScheduleManager();
    }

    /**
     * The scheduled tasks; a null category or name matches any.
     */
    public List<IFMETask> getTasks(final String category, final String name) throws FMEServerException {
        return scheduler_.getTasks(category, name);
    }

    public boolean taskExists(final String category, final String name) throws FMEServerException {
        return scheduler_.taskExists(category, name);
    }

    /**
     * The scheduled task, or null when there is none.
     */
    public IFMETask getTask(final String category, final String name) throws FMEServerException {
        return scheduler_.getTask(category, name);
    }

    /**
     * Declares no FMEServerException, unlike every other method here.
     */
    public IFMETask createTask(final String category, final String name, final String repository,
            final String workspace) {
        return scheduler_.createTask(category, name, repository, workspace);
    }

    public void scheduleTask(final IFMETask task) throws FMEServerException {
        scheduler_.scheduleTask(task);
    }

    /**
     * Whether a task was removed.
     */
    public boolean removeTask(final String category, final String name) throws FMEServerException {
        // TaskResource relies on this result to answer 404 when nothing was removed.
        return scheduler_.removeTask(category, name);
    }

}
