/*
 * Wraps one IFMEProjectStatusMessage for output, copying its message text and, when an item is
 * attached, choosing a type label and a bean wrapper from that item's type. The labels match the
 * property names of the project bean's collections, for example "accounts" for user accounts, so a
 * client can relate a message to the list an item belongs to. When there is no item, or its type
 * is not listed, both type and item stay null.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.fmeserver.api.project.IFMEProjectStatusMessage;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

@Marshal(name = "projectStatusMessage")
public class ProjectStatusMessage {

    private String      message_;
    /**
     * type_ and item_ are set together or not at all, since every listed case assigns both.
     */
    private String      type_     = null;
    private IProjectItem item_     = null;

    public ProjectStatusMessage(final IFMEProjectStatusMessage statusMessage) {
        message_ = statusMessage.getMessage();
        // A status message may have no item. In that case the switch is skipped entirely.
        final IFMEProjectItem item = statusMessage.getItem();
        if (item != null) {
            switch (item.getType()) {
            case PROJECT:
                type_ = "projects";
                item_ = new ProjectItem(item);
                break;
            case REPOSITORY:
                type_ = "repositories";
                item_ = new ProjectItem(item);
                break;
            case WORKSPACE:
                type_ = "workspaces";
                item_ = new ProjectRepositoryItem(item);
                break;
            case CUSTOMFORMAT:
                type_ = "customFormats";
                item_ = new ProjectRepositoryItem(item);
                break;
            case CUSTOMTRANSFORM:
                type_ = "customTransformers";
                item_ = new ProjectRepositoryItem(item);
                break;
            case TEMPLATE:
                type_ = "templates";
                item_ = new ProjectRepositoryItem(item);
                break;
            case SCHEDULE:
                type_ = "schedules";
                item_ = new ProjectScheduleItem(item);
                break;
            case TOPIC:
                type_ = "topics";
                item_ = new ProjectItem(item);
                break;
            case SUBSCRIPTION:
                type_ = "subscriptions";
                item_ = new ProjectItem(item);
                break;
            case PUBLICATION:
                type_ = "publications";
                item_ = new ProjectItem(item);
                break;
            // SHAREDRESOURCE is labelled "resourceConnections", matching
            // Project.getResourceConnections.
            case SHAREDRESOURCE:
                type_ = "resourceConnections";
                item_ = new ProjectItem(item);
                break;
            case SHAREDRESOURCEPATH:
                type_ = "resourcePaths";
                item_ = new ProjectResourcePathItem(item);
                break;
            case CLEANUPTASK:
                type_ = "cleanupTasks";
                item_ = new ProjectCleanupTaskItem(item);
                break;
            // NAMEDCONNECTION is labelled "connections".
            case NAMEDCONNECTION:
                type_ = "connections";
                item_ = new ProjectItem(item);
                break;
            case USERACCOUNT:
                type_ = "accounts";
                item_ = new ProjectItem(item);
                break;
            case USERTOKEN:
                type_ = "tokens";
                item_ = new ProjectTokenItem(item);
                break;
            case USERROLE:
                type_ = "roles";
                item_ = new ProjectItem(item);
                break;
            // Automations, automation apps and streams are wrapped as MutableProjectItem here, not
            // as the MutableProjectItemName used for those kinds in Project.
            case AUTOMATION:
                type_ = "automations";
                item_ = new MutableProjectItem(item);
                break;
            case APP:
                type_ = "apps";
                item_ = new ProjectItem(item);
                break;
            case APPSUITE:
                type_ = "appSuites";
                item_ = new ProjectItem(item);
                break;
            case APPAUTOMATION:
                type_ = "automationApps";
                item_ = new MutableProjectItem(item);
                break;
            case STREAM:
                type_ = "streams";
                item_ = new MutableProjectItem(item);
                break;
            // An unlisted item type leaves both type_ and item_ null, even though the getters are
            // declared required.
            default:
                break;
            }
        }
    }

    @ApiModelProperty(value = "Message describing the status.", required = true)
    public String getMessage() { return message_; }

    /**
     * Returns null when the message carries no item or an unmapped one.
     */
    @ApiModelProperty(value = "Project item type.", required = true)
    public String getType() { return type_; }

    @ApiModelProperty(value = "Project item.", required = true)
    public IProjectItem getItem() { return item_; }

}
