package COM.elrolix.webservices.fmerest.v3.resources.transformations.beans;

import COM.elrolix.fmeserver.api.IFMETransformationRequest;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * A job request: a workspace to run and its published parameter values. Reads and writes go to
 * the wrapped server request.
 */
@Marshal(name = "request")
public class Request {

    @Hide
    public final IFMETransformationRequest original_;

    public Request(final IFMETransformationRequest original) {
        original_ = original;
    }

    @ApiModelProperty(value = "Repository of the workspace.", required = true)
    public String getRepository() { return original_.getRepository(); }

    @ApiModelProperty(value = "Workspace to run.", required = true)
    public String getWorkspace() { return original_.getWorkspace(); }

    @ApiModelProperty("Published parameter values of the job.")
    public Map<String, String> getPublishedParameters() { return original_.getPublishedParameters(); }

    public void setPublishedParameters(final Map<String, String> parameters) { original_.setPublishedParameters(parameters); }

}
