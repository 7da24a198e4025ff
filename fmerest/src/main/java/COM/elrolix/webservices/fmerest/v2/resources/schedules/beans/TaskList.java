/*
 * Builds the marshalled list of scheduled tasks from server tasks, wrapping each one through a
 * TaskInitializer and optionally keeping only one enabled state. Being an ArrayList of
 * ExistingTask, it is marshalled as the tasks collection with one task child per element.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.beans;

import COM.elrolix.fmeserver.api.schedule.IFMETask;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.SyntaxDialect;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.business.TaskInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of scheduled tasks.
 */
@Marshal(name = "tasks")
@Wrapped(child = "task", dialect = SyntaxDialect.CollectionWrapped)
public class TaskList extends ArrayList<ExistingTask> {

    private static final long serialVersionUID = 1L;

    /**
     * The given tasks in their order; with bEnabled given, only the tasks whose enabled flag
     * equals it.
     */
    public static TaskList create(List<IFMETask> tasks, TaskInitializer initializer, Boolean bEnabled) {
        final TaskList list = new TaskList();
        // A null bEnabled keeps every task; TRUE keeps only enabled tasks and FALSE only disabled
        // ones. The order of tasks is kept, and tasks must not be null.
        for (IFMETask task : tasks)
            if (bEnabled == null || task.getIsEnabled() == bEnabled.booleanValue())
                list.add(initializer.create(task));
        return list;
    }

}
