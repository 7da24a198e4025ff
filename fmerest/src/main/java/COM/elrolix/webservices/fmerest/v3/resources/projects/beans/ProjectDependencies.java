/*
 * Turns a flat list of IFMEProjectDependencyItem into the marshaled "projectDependencies" view,
 * grouping entries by dependency type into per-kind lists. Workspace, app, automation and
 * automation-app entries can carry their own dependency lists. The constructor recurses on those,
 * so the result is a tree whose depth follows the nesting of the source data. As in the project
 * bean, each list is created only on its first entry, so a kind with no entries reads back as
 * null. Unlisted types are ignored.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProjectDependencyItem;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Marshal(name = "projectDependencies")
public class ProjectDependencies {

    /**
     * All lists stay null until an entry of that type is seen. Entries keep the input order.
     */
    private Collection<WorkspaceDependency>          workspaces_            = null;
    private Collection<TopicDependency>               topics_                = null;
    private Collection<ResourcePathDependency>        resourcePaths_         = null;
    private Collection<ResourceConnectionDependency>  resourceConnections_   = null;
    private Collection<UserAccountDependency>         userAccounts_          = null;
    private Collection<UserTokenDependency>           userTokens_            = null;
    private Collection<ServerAppDependency>           apps_                  = null;
    private Collection<ConnectionDependency>          connections_           = null;
    private Collection<AutomationDependency>          automations_           = null;
    private Collection<ServerAutomationAppDependency> automationApps_        = null;

    /**
     * The top-level list must be non-null, because it is iterated without a check. Nested calls
     * are made only for non-null, non-empty child lists, so the null check applies at inner levels
     * alone.
     */
    public ProjectDependencies(final List<IFMEProjectDependencyItem> dependencies) {
        for (final IFMEProjectDependencyItem dependency : dependencies) {
            switch (dependency.getType()) {
                case WORKSPACE:
                    if (workspaces_ == null) {
                        workspaces_ = new ArrayList<WorkspaceDependency>();
                    }
                    // A workspace with children gets a nested ProjectDependencies. With a null or
                    // empty child list the nested value is null, so an empty inner object is never
                    // produced.
                    final ProjectDependencies workspaceDependencies = (dependency.getDependencies() != null && !dependency.getDependencies().isEmpty() ? new ProjectDependencies(dependency.getDependencies()) : null);
                    workspaces_.add(new WorkspaceDependency(dependency.getScope(), dependency.getItemName(), workspaceDependencies));
                    break;
                case TOPIC:
                    if (topics_ == null) {
                        topics_ = new ArrayList<TopicDependency>();
                    }
                    // Topics keep only the item name. No scope or child dependencies are recorded
                    // for them.
                    topics_.add(new TopicDependency(dependency.getItemName()));
                    break;
                case SHAREDRESOURCEPATH:
                    if (resourcePaths_ == null) {
                        resourcePaths_ = new ArrayList<ResourcePathDependency>();
                    }
                    // Resource paths record both scope and name.
                    resourcePaths_.add(new ResourcePathDependency(dependency.getScope(), dependency.getItemName()));
                    break;
                case SHAREDRESOURCECONNECTION:
                    if (resourceConnections_ == null) {
                        resourceConnections_ = new ArrayList<ResourceConnectionDependency>();
                    }
                    resourceConnections_.add(new ResourceConnectionDependency(dependency.getItemName()));
                    break;
                case USERACCOUNT:
                    if (userAccounts_ == null) {
                        userAccounts_ = new ArrayList<UserAccountDependency>();
                    }
                    userAccounts_.add(new UserAccountDependency(dependency.getItemName()));
                    break;
                case USERTOKEN:
                    if (userTokens_ == null) {
                        userTokens_ = new ArrayList<UserTokenDependency>();
                    }
                    userTokens_.add(new UserTokenDependency(dependency.getScope(), dependency.getItemName()));
                    break;
                case APP:
                    if (apps_ == null) {
                        apps_ = new ArrayList<ServerAppDependency>();
                    }
                    // Same nesting rule as for workspaces: child dependencies are built
                    // recursively only when present and non-empty.
                    final ProjectDependencies serverAppDependencies = (dependency.getDependencies() != null && !dependency.getDependencies().isEmpty() ? new ProjectDependencies(dependency.getDependencies()) : null);
                    apps_.add(new ServerAppDependency(dependency.getItemName(), serverAppDependencies));
                    break;
                case CONNECTION:
                    if (connections_ == null) {
                        connections_ = new ArrayList<ConnectionDependency>();
                    }
                    // The scope is reused as the connection's usage and lowercased with the JVM
                    // default locale, so "READ" becomes "read". A null scope here would throw
                    // NullPointerException.
                    String connectionUsage = dependency.getScope();
                    connections_.add(new ConnectionDependency(dependency.getItemName(), connectionUsage.toLowerCase()));
                    break;
                case AUTOMATION:
                    if (automations_ == null) {
                        automations_ = new ArrayList<AutomationDependency>();
                    }
                    // Automations carry scope, name and an optional nested dependency tree built
                    // with the same non-empty rule.
                    final ProjectDependencies automationDependencies = (dependency.getDependencies() != null && !dependency.getDependencies().isEmpty() ? new ProjectDependencies(dependency.getDependencies()) : null);
                    automations_.add(new AutomationDependency(
                            dependency.getScope(),
                            dependency.getItemName(),
                            automationDependencies
                    ));
                    break;
                case APPAUTOMATION:
                    if (automationApps_ == null) {
                        automationApps_ = new ArrayList<ServerAutomationAppDependency>();
                    }
                    // Automation-app children are converted the same way, and the result is null
                    // when there are none.
                    final ProjectDependencies appDependencies =
                            (dependency.getDependencies() != null && !dependency.getDependencies().isEmpty()
                            ? new ProjectDependencies(
                                dependency.getDependencies())
                            : null);
                    automationApps_.add(new ServerAutomationAppDependency(
                            dependency.getScope(), dependency.getItemName(), appDependencies
                    ));
                    break;
                // Dependency types without a case here are dropped.
                default:
                    break;
            }
        }
    }

    @ApiModelProperty("Resource path dependencies")
    public Collection<ResourcePathDependency> getResourcePaths() { return resourcePaths_; }

    @ApiModelProperty("Resource connection dependencies")
    public Collection<ResourceConnectionDependency> getResourceConnections() { return resourceConnections_; }

    @ApiModelProperty("Topic dependencies")
    public Collection<TopicDependency> getTopics() { return topics_; }

    @ApiModelProperty("Workspace dependencies")
    public Collection<WorkspaceDependency> getWorkspaces() { return workspaces_; }

    /**
     * Exposes the USERACCOUNT entries under the name getAccounts.
     */
    @ApiModelProperty("User account dependencies")
    public Collection<UserAccountDependency> getAccounts() { return userAccounts_; }

    @ApiModelProperty("User token dependencies")
    public Collection<UserTokenDependency> getTokens() { return userTokens_; }

    @ApiModelProperty("Server app dependencies")
    public Collection<ServerAppDependency> getApps() { return apps_; }

    @ApiModelProperty("Connection dependencies")
    public Collection<ConnectionDependency> getConnections() { return connections_; }

    @ApiModelProperty("Automation dependencies")
    public Collection<AutomationDependency> getAutomations() { return automations_; }

    @ApiModelProperty("Server Automation App dependencies")
    public Collection<ServerAutomationAppDependency> getAutomationApps() { return automationApps_; }

}
