/*
 * Presents a scheduler's server task as a read-only bean for marshalling. Every getter, including
 * those of the inner Request, reads the wrapped IFMETask at the moment it is called, so the bean
 * shows the task's current state rather than a copy. getRequest builds a new inner Request on each
 * call, and that Request keeps no state of its own. The wrapped task is hidden from the output.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.beans;

import COM.elrolix.fmeserver.api.schedule.IFMETask;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.beans.NMDirectives;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.beans.PublishedParametersSet;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A task of the scheduler; every getter reads the wrapped server task.
 */
@Marshal(name = "task")
public class ExistingTask implements ITask {

    /**
     * Hidden so that only the getters' values are marshalled. Every getter dereferences it, so
     * with a null task each getter throws NullPointerException.
     */
    @Hide
    public final IFMETask original;

    public ExistingTask(IFMETask original) {
        this.original = original;
    }

    /**
     * The job request of the task, read from the server task's request.
     */
    @Marshal(name = "request")
    public class Request {

        @ApiModelProperty(value = "Repository of the workspace", required = true)
        public String getRepository() {
            return original.getRequest().getRepository();
        }

        @ApiModelProperty(value = "Workspace the task runs", required = true)
        public String getWorkspace() {
            return original.getRequest().getWorkspace();
        }

        @ApiModelProperty(value = "Published parameter values of the job")
        public PublishedParametersSet getPublishedParameters() {
            return PublishedParametersSet.create(original.getRequest(), null);
        }

        @Marshal(name = "NMDirectives")
        @ApiModelProperty(value = "Topics notified of the job's outcome")
        public NMDirectives getNMDirectives() {
            // The returned directives hold the lists the server task returns, not copies, because
            // the NMDirectives constructor stores its arguments as they are.
            return new NMDirectives(original.getSuccessTopics(), original.getFailureTopics());
        }

    }

    @Override
    public String getCategory() {
        return original.getCategory();
    }

    @Override
    public String getName() {
        return original.getName();
    }

    @Override
    public String getDescription() {
        return original.getDescription();
    }

    @Override
    public boolean isEnabled() {
        // Maps the server task's getIsEnabled onto the isEnabled name that ITask declares.
        return original.getIsEnabled();
    }

    @Override
    public String getCron() {
        return original.getCronExpression();
    }

    @ApiModelProperty(value = "The job request the task runs", required = true)
    public Request getRequest() {
        // A new Request on each call. Request is an inner (non-static) class, so its getters reach
        // this instance's original field.
        return new Request();
    }

}
