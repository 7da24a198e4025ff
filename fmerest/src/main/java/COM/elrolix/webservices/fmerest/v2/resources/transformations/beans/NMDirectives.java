/*
 * Bean holding a job's notification topics, used by both the transformation and schedule beans.
 * Both lists start empty, so the getters return non-null values unless a setter or the two-list
 * constructor stores null.
 */
package COM.elrolix.webservices.fmerest.v2.resources.transformations.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification directives of a job: the topics told when the job succeeds or fails.
 */
@Marshal(name = "NMDirectives")
public class NMDirectives {

    private List<String> successTopics = new ArrayList<>();

    private List<String> failureTopics = new ArrayList<>();

    public NMDirectives() {}

    /**
     * Stores the given lists themselves, not copies, and accepts null. TaskInitializer and
     * TransformationsValidators each check every list for null before using it.
     */
    public NMDirectives(List<String> successTopics, List<String> failureTopics) {
        this.successTopics = successTopics;
        this.failureTopics = failureTopics;
    }

    @ApiModelProperty(value = "Topics notified when the job succeeds")
    public List<String> getSuccessTopics() {
        return successTopics;
    }

    public void setSuccessTopics(List<String> successTopics) {
        this.successTopics = successTopics;
    }

    @ApiModelProperty(value = "Topics notified when the job fails")
    public List<String> getFailureTopics() {
        return failureTopics;
    }

    public void setFailureTopics(List<String> failureTopics) {
        this.failureTopics = failureTopics;
    }

}
