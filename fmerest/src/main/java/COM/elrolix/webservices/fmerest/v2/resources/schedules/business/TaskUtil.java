/*
 * Turns a client's MutableTask into a server task in three steps. The scheduler connection, opened
 * when this object is constructed, creates the task from category, name, repository and workspace.
 * TaskInitializer then fills in the remaining fields, and the result comes back wrapped as an
 * ExistingTask.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.business;

import COM.elrolix.fmeserver.api.schedule.IFMETask;
import COM.elrolix.webservices.fmerest.v2.library.conn.SchedulerConnection;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.ExistingTask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.MutableTask;

/**
 * Turns task beans into server tasks.
 */
public class TaskUtil {

    private final SchedulerConnection scheduler;

    public TaskUtil() {
        this.scheduler = new SchedulerConnection();
    }

    /**
     * A new server task for the bean's category, name and workspace, filled from the bean. The
     * task is not scheduled yet.
     */
    public ExistingTask transmuteTask(MutableTask bean, TaskInitializer initializer) {
        // bean.getRequest() must not be null, and nothing here checks the four values.
        // MutableTask.validate is what rejects missing ones.
        final IFMETask task = scheduler.createTask(bean.getCategory(), bean.getName(),
                bean.getRequest().getRepository(), bean.getRequest().getWorkspace());
        initializer.initialize(task, bean);
        return initializer.create(task);
    }

}
