/*
 * The shared set of fields for the app create and update beans, filled through setters. It has no
 * behaviour and no validation, so the required flags only affect the Swagger documentation.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The fields of an app that both creating and updating it set.
 */
public abstract class UpdateServerAppBase {

    private String description;
    private String repository;
    private String workspace;
    private String service;
    /**
     * Both flags read false when the client leaves them out.
     */
    private boolean requireAuth;
    private boolean runImmediately;
    /**
     * The lists and the styling start null, so a field the client leaves out reads as null rather
     * than as an empty list.
     */
    private List<String> authorizedRoles;
    /**
     * Holds the concrete ServerAppParameter, whose rawValue gives the stored string form of each
     * value.
     */
    private List<ServerAppParameter> parameters;
    private ServerAppStyling styling;

    @ApiModelProperty(value = "Description of the app.")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @ApiModelProperty(value = "Repository of the workspace the app runs.", required = true)
    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    @ApiModelProperty(value = "Workspace the app runs.", required = true)
    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    @ApiModelProperty(value = "Service the app runs the workspace with.", required = true)
    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    @ApiModelProperty(value = "Whether users must sign in to run the app.")
    public boolean getRequireAuth() {
        return requireAuth;
    }

    public void setRequireAuth(boolean requireAuth) {
        this.requireAuth = requireAuth;
    }

    @ApiModelProperty(value = "Whether the app runs as soon as it is opened.")
    public boolean getRunImmediately() {
        return runImmediately;
    }

    public void setRunImmediately(boolean runImmediately) {
        this.runImmediately = runImmediately;
    }

    @ApiModelProperty(value = "Roles whose users may run the app.")
    public List<String> getAuthorizedRoles() {
        return authorizedRoles;
    }

    public void setAuthorizedRoles(List<String> authorizedRoles) {
        this.authorizedRoles = authorizedRoles;
    }

    @ApiModelProperty(value = "Published parameters of the app.")
    public List<ServerAppParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<ServerAppParameter> parameters) {
        this.parameters = parameters;
    }

    @ApiModelProperty(value = "How the app looks.")
    public ServerAppStyling getStyling() {
        return styling;
    }

    public void setStyling(ServerAppStyling styling) {
        this.styling = styling;
    }

}
