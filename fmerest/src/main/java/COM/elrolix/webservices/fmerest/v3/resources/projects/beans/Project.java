/*
 * Builds the marshaled "project" view of an IFMEProject. The constructor copies the scalar
 * metadata into final fields, then walks getItems() once and sorts each item by its type into a
 * per-kind list, wrapping it in the bean class that kind uses. Each list starts null and is
 * created only when the first item of its kind appears, so a getter returns null, not an empty
 * collection, for a kind the project lacks. Items whose type the switch does not list are dropped.
 * All state is fixed in the constructor, and the getters only read it.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProject;
import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.utility.ds.FormattedDate;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.SyntaxDialect;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@Marshal(name = "project")
public class Project implements IProject {

    /**
     * Scalar metadata is read from the source project exactly once, in the constructor, so later
     * changes to that IFMEProject are not reflected here.
     */
    private final String                                     name_;
    private final String                                     uid_;
    private final String                                     hub_publisher_uid_;
    private final String                                     description_;
    private final String                                     readme_;
    private final String                                     version_;
    /**
     * Kept as a raw Date and turned into text only when getLastSaveDate is called.
     */
    private final Date                                       lastSaveDate_;
    private final String                                     userName_;
    private final String                                     owner_;
    /**
     * Filled from isShareable() on the source project and exposed through getSharable().
     */
    private final boolean                                    sharable_;
    private final boolean                                    hasIcon_;

    /**
     * Every list below stays null until the constructor meets an item of its kind. Within a list,
     * items keep the order in which getItems() returned them, and duplicates are kept as separate
     * entries.
     */
    private Collection<ProjectItem>                          projects_                 = null;
    private Collection<ProjectItem>                          repositories_             = null;
    private Collection<ProjectRepositoryItem>                workspaces_               = null;
    private Collection<ProjectRepositoryItem>                customFormats_            = null;
    private Collection<ProjectRepositoryItem>                customTransformers_       = null;
    private Collection<ProjectRepositoryItem>                templates_                = null;
    private Collection<ProjectScheduleItem>                  schedules_                = null;
    private Collection<ProjectItem>                          topics_                   = null;
    private Collection<ProjectItem>                          subscriptions_            = null;
    private Collection<ProjectItem>                          publications_             = null;
    private Collection<ProjectItem>                          resourceConnections_      = null;
    private Collection<ProjectResourcePathItem>              resourcePaths_            = null;
    private Collection<ProjectCleanupTaskItem>               cleanupTasks_             = null;
    private Collection<ProjectItem>                          connections_              = null;
    private Collection<ProjectItem>                          userAccounts_             = null;
    private Collection<ProjectTokenItem>                     userTokens_               = null;
    private Collection<ProjectItem>                          userRoles_                = null;
    private Collection<MutableProjectItemName>               automations_              = null;
    private Collection<ProjectItem>                          apps_                     = null;
    private Collection<ProjectItem>                          appSuites_                = null;
    private Collection<MutableProjectItemName>               automationApps_           = null;
    private Collection<MutableProjectItemName>               streams_                  = null;

    /**
     * The source project and its getItems() result must be non-null, because both are dereferenced
     * directly. An empty item collection leaves every list null.
     */
    public Project(final IFMEProject project) {
        name_ = project.getName();
        uid_ = project.getUid();
        hub_publisher_uid_ = project.getFmeHubPublisherUid();
        description_ = project.getDescription();
        readme_ = project.getReadme();
        version_ = project.getVersion();
        lastSaveDate_ = project.getLastSaveDate();
        userName_ = project.getUserName();
        owner_ = project.getOwner();
        sharable_ = project.isShareable();
        hasIcon_ = project.hasIcon();

        // A single pass over the items. Each item lands in at most one list, chosen only by
        // item.getType().
        for (final IFMEProjectItem item : project.getItems()) {
            switch (item.getType()) {
                case PROJECT:
                    // Lazy creation is what makes an absent kind read back as null. For example, a
                    // project holding two workspaces and nothing else ends with workspaces_ sized
                    // 2 and every other list null.
                    if (projects_ == null) {
                        projects_ = new ArrayList<ProjectItem>();
                    }
                    projects_.add(new ProjectItem(item));
                    break;
                case REPOSITORY:
                    if (repositories_ == null) {
                        repositories_ = new ArrayList<ProjectItem>();
                    }
                    repositories_.add(new ProjectItem(item));
                    break;
                // Workspaces, custom formats, custom transformers and templates are all wrapped as
                // ProjectRepositoryItem, unlike the plain ProjectItem used for projects and
                // repositories.
                case WORKSPACE:
                    if (workspaces_ == null) {
                        workspaces_ = new ArrayList<ProjectRepositoryItem>();
                    }
                    workspaces_.add(new ProjectRepositoryItem(item));
                    break;
                case CUSTOMFORMAT:
                    if (customFormats_ == null) {
                        customFormats_ = new ArrayList<ProjectRepositoryItem>();
                    }
                    customFormats_.add(new ProjectRepositoryItem(item));
                    break;
                case CUSTOMTRANSFORM:
                    if (customTransformers_ == null) {
                        customTransformers_ = new ArrayList<ProjectRepositoryItem>();
                    }
                    customTransformers_.add(new ProjectRepositoryItem(item));
                    break;
                case TEMPLATE:
                    if (templates_ == null) {
                        templates_ = new ArrayList<ProjectRepositoryItem>();
                    }
                    templates_.add(new ProjectRepositoryItem(item));
                    break;
                // Schedules get their own ProjectScheduleItem wrapper.
                case SCHEDULE:
                    if (schedules_ == null) {
                        schedules_ = new ArrayList<ProjectScheduleItem>();
                    }
                    schedules_.add(new ProjectScheduleItem(item));
                    break;
                case TOPIC:
                    if (topics_ == null) {
                        topics_ = new ArrayList<ProjectItem>();
                    }
                    topics_.add(new ProjectItem(item));
                    break;
                case SUBSCRIPTION:
                    if (subscriptions_ == null) {
                        subscriptions_ = new ArrayList<ProjectItem>();
                    }
                    subscriptions_.add(new ProjectItem(item));
                    break;
                case PUBLICATION:
                    if (publications_ == null) {
                        publications_ = new ArrayList<ProjectItem>();
                    }
                    publications_.add(new ProjectItem(item));
                    break;
                // The SHAREDRESOURCE type is collected under resourceConnections_, which
                // getResourceConnections() returns.
                case SHAREDRESOURCE:
                    if (resourceConnections_ == null) {
                        resourceConnections_ = new ArrayList<ProjectItem>();
                    }
                    resourceConnections_.add(new ProjectItem(item));
                    break;
                // Resource paths use the ProjectResourcePathItem wrapper rather than ProjectItem.
                case SHAREDRESOURCEPATH:
                    if (resourcePaths_ == null) {
                        resourcePaths_ = new ArrayList<ProjectResourcePathItem>();
                    }
                    resourcePaths_.add(new ProjectResourcePathItem(item));
                    break;
                // Cleanup tasks are wrapped as ProjectCleanupTaskItem.
                case CLEANUPTASK:
                    if (cleanupTasks_ == null) {
                        cleanupTasks_ = new ArrayList<ProjectCleanupTaskItem>();
                    }
                    cleanupTasks_.add(new ProjectCleanupTaskItem(item));
                    break;
                // The NAMEDCONNECTION type feeds connections_, which getConnections() returns.
                case NAMEDCONNECTION:
                    if (connections_ == null) {
                        connections_ = new ArrayList<ProjectItem>();
                    }
                    connections_.add(new ProjectItem(item));
                    break;
                // User accounts, tokens and roles are exposed as getAccounts, getTokens and
                // getRoles. Only tokens use a dedicated wrapper, ProjectTokenItem.
                case USERACCOUNT:
                    if (userAccounts_ == null) {
                        userAccounts_ = new ArrayList<ProjectItem>();
                    }
                    userAccounts_.add(new ProjectItem(item));
                    break;
                case USERTOKEN:
                    if (userTokens_ == null) {
                        userTokens_ = new ArrayList<ProjectTokenItem>();
                    }
                    userTokens_.add(new ProjectTokenItem(item));
                    break;
                case USERROLE:
                    if (userRoles_ == null) {
                        userRoles_ = new ArrayList<ProjectItem>();
                    }
                    userRoles_.add(new ProjectItem(item));
                    break;
                // Automations, automation apps and streams are the three kinds wrapped as
                // MutableProjectItemName instead of ProjectItem.
                case AUTOMATION:
                    if (automations_ == null) {
                        automations_ = new ArrayList<MutableProjectItemName>();
                    }
                    automations_.add(new MutableProjectItemName(item));
                    break;
                case APP:
                    if (apps_ == null) {
                        apps_ = new ArrayList<ProjectItem>();
                    }
                    apps_.add(new ProjectItem(item));
                    break;
                case APPSUITE:
                    if (appSuites_ == null) {
                        appSuites_ = new ArrayList<ProjectItem>();
                    }
                    appSuites_.add(new ProjectItem(item));
                    break;
                // The APPAUTOMATION type is stored in automationApps_, which getAutomationApps()
                // returns.
                case APPAUTOMATION:
                    if (automationApps_ == null) {
                        automationApps_ = new ArrayList<MutableProjectItemName>();
                    }
                    automationApps_.add(new MutableProjectItemName(item));
                    break;
                case STREAM:
                    if (streams_ == null) {
                        streams_ = new ArrayList<MutableProjectItemName>();
                    }
                    streams_.add(new MutableProjectItemName(item));
                    break;
                // Any other item type is skipped silently, leaving no trace in the output.
                default:
                    break;
            }
        }
    }

    @Override
    public String getName() { return name_; }

    @Override
    public String getUid() { return uid_; }

    @Override
    public String getFmeHubPublisherUid() { return hub_publisher_uid_; }

    @Override
    public String getDescription() { return description_; }

    @Override
    public String getReadme() { return readme_; }

    @Override
    public String getVersion() { return version_; }

    /**
     * Formats the stored Date on each call through FormattedDate.formatDateOutput, so the value
     * handed out is a string and not the Date object.
     */
    @ApiModelProperty(value = "Date/time when the project was last saved.", required = true)
    public String getLastSaveDate() { return FormattedDate.formatDateOutput(lastSaveDate_); }

    @ApiModelProperty(value = "User that last saved the project.", required = true)
    public String getUserName() { return userName_; }

    @ApiModelProperty(value = "Owner of the project", required = true)
    public String getOwner() { return owner_; }

    /**
     * The getter is named getSharable, but its value comes from the source's isShareable().
     */
    @ApiModelProperty(value = "Whether the project is sharable or not", required = true)
    public boolean getSharable() {
        return sharable_;
    }


    @ApiModelProperty(value = "Whether the project has an icon or not", required = true)
    public boolean getHasIcon() {
        return hasIcon_;
    }

    /**
     * Each list getter hands back the internal list itself, or null. Because of this, the caller
     * shares that list with this bean.
     */
    @Override
    public Collection<ProjectItem> getProjects() { return projects_; }

    @Override
    public Collection<ProjectItem> getRepositories() { return repositories_; }

    @Override
    public Collection<ProjectRepositoryItem> getWorkspaces() { return workspaces_; }

    @Override
    public Collection<ProjectRepositoryItem> getCustomFormats() { return customFormats_; }

    @Override
    public Collection<ProjectRepositoryItem> getCustomTransformers() { return customTransformers_; }

    @Override
    public Collection<ProjectRepositoryItem> getTemplates() { return templates_; }

    @Override
    public Collection<ProjectScheduleItem> getSchedules() { return schedules_; }

    @Override
    public Collection<ProjectItem> getTopics() { return topics_; }

    @Override
    public Collection<ProjectItem> getSubscriptions() { return subscriptions_; }

    @Override
    public Collection<ProjectItem> getPublications() { return publications_; }

    @Override
    public Collection<ProjectItem> getResourceConnections() { return resourceConnections_; }

    @Override
    public Collection<ProjectResourcePathItem> getResourcePaths() { return resourcePaths_; }

    @Override
    public Collection<ProjectCleanupTaskItem> getCleanupTasks() { return cleanupTasks_; }

    @Override
    public Collection<ProjectItem> getConnections() { return connections_; }

    /**
     * Returns the list built from USERACCOUNT items.
     */
    @Override
    public Collection<ProjectItem> getAccounts() { return userAccounts_; }

    @Override
    public Collection<ProjectTokenItem> getTokens() { return userTokens_; }

    @Override
    public Collection<ProjectItem> getRoles() { return userRoles_; }

    /**
     * Carries the CollectionWrapped dialect with the child name "property". The same pair is used
     * on getAutomationApps and getStreams, the other two MutableProjectItemName lists.
     */
    @Wrapped(child = "property", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty("Automations in the project.")
    public Collection<MutableProjectItemName> getAutomations() { return automations_; }

    @Override
    public Collection<ProjectItem> getApps() { return apps_; }

    @Override
    public Collection<ProjectItem> getAppSuites() { return appSuites_; }

    @Wrapped(child = "property", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty("Server Automation Apps in the project.")
    public Collection<MutableProjectItemName> getAutomationApps() { return automationApps_; }

    @Wrapped(child = "property", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty("Streams in the project.")
    public Collection<MutableProjectItemName> getStreams() { return streams_; }
}
