/*
 * Validates job request entities for two kinds of fault: field problems that a bean's own validate
 * reports, and notification topics the server does not know. A Validation collects both through
 * chained calls such as topicset(...).bean(...). assertValid then throws once for everything
 * found, or returns quietly when nothing was found. Field problems take precedence, so when both
 * kinds are present only the 422 is thrown.
 */
package COM.elrolix.webservices.fmerest.v2.resources.transformations.business;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.notification.FMENotificationManager;
import COM.elrolix.webservices.fmerest.v2.library.except.ConflictException;
import COM.elrolix.webservices.fmerest.v2.library.except.response.ResourceCentricResponseNode;
import COM.elrolix.webservices.fmerest.v2.library.except.response.ValidationResponseNode;
import COM.elrolix.webservices.fmerest.v2.library.validation.IBeanValidator;
import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.beans.NMDirectives;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Checks the entities of job requests. Each check starts a new Validation, so one instance may
 * serve any number of requests.
 */
public class TransformationsValidators {

    /** HTTP status of a request entity that failed validation. */
    public static final int UNPROCESSABLE_ENTITY = 422;

    public TransformationsValidators() {}

    /**
     * Start of the chain. Callers add bean checks and end with assertValid.
     */
    public Validation topicset(NMDirectives directives) throws FMEServerException {
        return new Validation().topicset(directives);
    }

    /**
     * The findings of the checks made so far; assertValid reports them.
     */
    public static class Validation {

        private final List<Problem> problems = new ArrayList<>();

        /**
         * A LinkedHashSet keeps each unknown topic once, in the order first met. Success topics
         * therefore appear before failure topics in the message, e.g. [A, B].
         */
        private final Set<String> unknownTopics = new LinkedHashSet<>();

        /**
         * Notes the success and failure topics that the server does not know.
         */
        public Validation topicset(NMDirectives directives) throws FMEServerException {
            if (directives != null) {
                checkTopics(directives.getSuccessTopics());
                checkTopics(directives.getFailureTopics());
            }
            return this;
        }

        /**
         * Each topic costs one topicExists call. A server error propagates as FMEServerException
         * and stops the remaining checks. A null list is skipped.
         */
        private void checkTopics(List<String> topics) throws FMEServerException {
            if (topics != null)
                for (String topic : topics)
                    if (!FMENotificationManager.topicExists(topic))
                        unknownTopics.add(topic);
        }

        /**
         * The bean appends its Problems to the shared list. This may be called for several beans
         * before assertValid.
         */
        public Validation bean(IBeanValidator bean) {
            bean.validate(problems);
            return this;
        }

        /**
         * Invalid fields give 422 with a ValidationResponseNode; otherwise unknown topics give 409
         * with a ResourceCentricResponseNode.
         */
        public void assertValid() {
            if (!problems.isEmpty())
                throw new WebApplicationException(Response.status(UNPROCESSABLE_ENTITY)
                        .entity(new ValidationResponseNode("Some or all of the input parameters are invalid.", problems))
                        .build());
            // Reached only when there are no field problems. For example, a missing workspace plus
            // an unknown topic gives 422, and the topic goes unreported.
            if (!unknownTopics.isEmpty())
                throw new ConflictException("The topics " + unknownTopics + " do not exist", "NMDirectives",
                        ResourceCentricResponseNode.Reason.missing);
        }

    }

}
