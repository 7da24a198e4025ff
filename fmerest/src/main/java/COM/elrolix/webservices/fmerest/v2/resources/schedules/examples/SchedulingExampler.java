/*
 * Supplies the documentation's example body for operations that take a MutableTask: a task in
 * category Dashboards that runs a workspace daily, with one published parameter and one success
 * topic.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.examples;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.beans.MutableTask;
import COM.elrolix.webservices.fmerest.v3.library.marshaling.AbstractRequestEntityExampleGenerator;

import java.lang.reflect.Method;

/**
 * A request-entity example generator that creates examples for MutableTask objects.
 */
public class SchedulingExampler extends AbstractRequestEntityExampleGenerator {

    /**
     * A daily task running a sample workspace, for MutableTask or a subtype; null for any other
     * type.
     */
    @Override
    protected Object createEntity(final Class<?> cResourceClass, final Method mOperationMethod, final Class<?> cDataType) throws FMEServerException {
        // isAssignableFrom accepts MutableTask and its subclasses. Any other requested type gets
        // null, which the base class defines as having no example for that type.
        if (!MutableTask.class.isAssignableFrom(cDataType))
            return null;

        final MutableTask task = new MutableTask();
        task.setCategory("Dashboards");
        task.setName("DailyAverageQueuedTime");
        task.setDescription("Gathers the average time jobs waited in the queue each day");
        // Six fields: second 0, minute 0, hour 1, any day of month, any month, and ? for day of
        // week. This means once a day at 01:00.
        task.setCron("0 0 1 * * ?");
        task.getRequest().setRepository("Dashboards");
        task.getRequest().setWorkspace("DailyAverageQueuedTime.fmw");
        task.getRequest().getPublishedParameters().add(new MutableTask.Parameter("DAYS", "1"));
        // Adds to the lists that a new MutableTask's Request and NMDirectives start with, which
        // are never null at this point.
        task.getRequest().getNMDirectives().getSuccessTopics().add("SAMPLE_TOPIC");
        return task;
    }

}
