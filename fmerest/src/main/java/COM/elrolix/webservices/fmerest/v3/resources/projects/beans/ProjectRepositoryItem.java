/*
 * Project item held in a repository, keyed by repository name and item name. The server-item
 * constructor maps the scope to the repository and the server name to the item name. The setters
 * and the no-argument constructor let the pair be filled piece by piece, starting from nulls.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A project item held in a repository: a workspace, custom format, custom transformer or
 * template. The server item's scope is the repository name.
 */
@Marshal(name = "projectRepositoryItem")
public class ProjectRepositoryItem implements IProjectItem {

    private String repositoryName_;
    private String name_;

    public ProjectRepositoryItem() {}

    public ProjectRepositoryItem(final String repositoryName, final String name) {
        repositoryName_ = repositoryName;
        name_ = name;
    }

    public ProjectRepositoryItem(final IFMEProjectItem item) {
        // The order matches the two-string constructor's parameters: repository first, then name.
        // Example: scope "Samples" and name "a.fmw" give repositoryName "Samples" and name
        // "a.fmw".
        this(item.getScope(), item.getName());
    }

    @ApiModelProperty(value = "Name of the repository that holds the item.", required = true)
    public String getRepositoryName() { return repositoryName_; }

    public void setRepositoryName(final String repositoryName) { repositoryName_ = repositoryName; }

    @ApiModelProperty(value = "Name of the item.", required = true)
    public String getName() { return name_; }

    public void setName(final String name) { name_ = name; }

}
