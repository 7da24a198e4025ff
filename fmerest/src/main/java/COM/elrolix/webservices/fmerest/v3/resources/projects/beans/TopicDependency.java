/*
 * Immutable marshalled record that names a topic a project item depends on; its single required
 * name is fixed at construction.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A topic that a project item depends on.
 */
@Marshal(name = "topicDependency")
public class TopicDependency {

    private final String name_;

    public TopicDependency(final String name) {
        name_ = name;
    }

    @ApiModelProperty(value = "Name of the topic.", required = true)
    public String getName() { return name_; }

}
