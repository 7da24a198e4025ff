/*
 * Holds a task as a client submits it. The fields are set through setters, and a nested Request
 * holds the repository, workspace, parameter name/value pairs and notification topics. validate
 * adds one Problem for each missing or malformed required field to the caller's list instead of
 * throwing, so all findings can be reported together. TaskUtil reads category, name, repository
 * and workspace to create the server task, and TaskInitializer copies the remaining fields onto
 * it.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.fmerest.v2.library.validation.IBeanValidator;
import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;
import COM.elrolix.webservices.fmerest.v2.library.validation.Reason;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.beans.NMDirectives;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A task as a client sends it to be scheduled.
 */
@Marshal(name = "task")
public class MutableTask implements ITask, IBeanValidator {

    /**
     * The job request the task runs: a workspace, its published parameter values and the topics
     * to notify.
     */
    @Marshal(name = "request")
    public static class Request {

        private String repository;

        private String workspace;

        /**
         * Starts as an empty list rather than null, so callers such as SchedulingExampler can add
         * to it directly. A setter may still put null here, and TaskInitializer checks for that.
         */
        private List<Parameter> publishedParameters = new ArrayList<>();

        /**
         * Starts as an NMDirectives whose two topic lists are empty, not null, so topics can be
         * added without creating the directives first.
         */
        private NMDirectives nmDirectives = new NMDirectives();

        @ApiModelProperty(value = "Repository of the workspace", required = true)
        public String getRepository() {
            return repository;
        }

        public void setRepository(String repository) {
            this.repository = repository;
        }

        @ApiModelProperty(value = "Workspace the task runs", required = true)
        public String getWorkspace() {
            return workspace;
        }

        public void setWorkspace(String workspace) {
            this.workspace = workspace;
        }

        @Wrapped(child = "parameter")
        @ApiModelProperty(value = "Published parameter values of the job")
        public List<Parameter> getPublishedParameters() {
            return publishedParameters;
        }

        public void setPublishedParameters(List<Parameter> publishedParameters) {
            this.publishedParameters = publishedParameters;
        }

        @Marshal(name = "NMDirectives")
        @ApiModelProperty(value = "Topics notified of the job's outcome")
        public NMDirectives getNMDirectives() {
            return nmDirectives;
        }

        public void setNMDirectives(NMDirectives nmDirectives) {
            this.nmDirectives = nmDirectives;
        }

    }

    /**
     * One published parameter value, as the server keeps it.
     */
    @Marshal(name = "parameter")
    public static class Parameter {

        private String name;

        private String value;

        /**
         * Leaves name and value null until they are set.
         */
        public Parameter() {}

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @ApiModelProperty(value = "Name of the published parameter", required = true)
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @ApiModelProperty(value = "Value of the published parameter", required = true)
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    private String category;

    private String name;

    private String description;

    /**
     * A task is enabled unless the client sets this to false.
     */
    private boolean enabled = true;

    private String cron;

    /**
     * Starts as an empty Request. validate reads its repository and workspace without a null
     * check, so this must not be null when validate runs.
     */
    private Request request = new Request();

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    @ApiModelProperty(value = "The job request the task runs", required = true)
    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Category, name, repository and workspace are required. Category and name make up the
     * task's path, so they may not hold a slash.
     */
    @Override
    public void validate(List<Problem> problems) {
        // Category and name are checked before the request fields, so problems land in the list in
        // the order category, name, repository, workspace.
        checkPathSegment("category", category, problems);
        checkPathSegment("name", name, problems);
        // Repository and workspace are checked only for presence; a slash is allowed in them.
        if (isBlank(request.getRepository()))
            problems.add(Problem.of("request.repository", Reason.missing));
        if (isBlank(request.getWorkspace()))
            problems.add(Problem.of("request.workspace", Reason.missing));
    }

    /**
     * Adds at most one problem per field: missing for a null or blank value, otherwise pattern
     * with the offending value. For example, name "a/b" gives pattern and "  " gives missing.
     */
    private static void checkPathSegment(String field, String value, List<Problem> problems) {
        if (isBlank(value))
            problems.add(Problem.of(field, Reason.missing));
        else if (value.indexOf('/') >= 0)
            problems.add(Problem.of(field, Reason.pattern, value));
    }

    /**
     * trim makes a whitespace-only string count as blank, e.g. "  " is blank but " x " is not.
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

}
