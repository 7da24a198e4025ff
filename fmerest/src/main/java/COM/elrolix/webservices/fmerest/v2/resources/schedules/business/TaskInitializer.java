/*
 * Carries a client's task bean onto a server task and wraps server tasks as ExistingTask beans.
 * TaskUtil calls initialize on a newly created task and then create to return it, and TaskList
 * uses create for each listed task.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.business;

import COM.elrolix.fmeserver.api.schedule.IFMETask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.ExistingTask;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.MutableTask;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.beans.NMDirectives;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.beans.PublishedParametersSet;

import java.util.ArrayList;

/**
 * Fills server tasks from task beans, and wraps server tasks as beans.
 */
public class TaskInitializer {

    public TaskInitializer() {}

    /**
     * Copies the bean's description, enabled flag, timing, published parameter values and
     * notification topics onto the server task. Category, name and workspace are the task's own.
     */
    public void initialize(IFMETask task, MutableTask bean) {
        task.setDescription(bean.getDescription());
        task.setIsEnabled(bean.isEnabled());
        task.setCronExpression(bean.getCron());

        final MutableTask.Request request = bean.getRequest();
        // A null parameter list leaves the task's request parameters untouched. The set is a local
        // built over the task's request and is dropped after the loop.
        if (request.getPublishedParameters() != null) {
            final PublishedParametersSet parameters = PublishedParametersSet.create(task.getRequest(), null);
            for (MutableTask.Parameter parameter : request.getPublishedParameters())
                parameters.add(parameters.createPublishedParameter(parameter.getName(), parameter.getValue()));
        }

        final NMDirectives directives = request.getNMDirectives();
        if (directives != null) {
            // Each topic list is copied before it is handed to the task, so later edits to the
            // bean's lists do not reach the task. A null list leaves the task's topics as they
            // were.
            if (directives.getSuccessTopics() != null)
                task.setSuccessTopics(new ArrayList<>(directives.getSuccessTopics()));
            if (directives.getFailureTopics() != null)
                task.setFailureTopics(new ArrayList<>(directives.getFailureTopics()));
        }
    }

    public ExistingTask create(IFMETask task) {
        return new ExistingTask(task);
    }

}
