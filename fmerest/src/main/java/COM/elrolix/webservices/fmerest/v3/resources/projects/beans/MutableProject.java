/*
 * Holds one project's metadata and its member items, sorted into one collection per item kind. It
 * can be built empty, built from a full set of values, or built from an IFMEProject, whose items
 * are sorted into those collections by their type. After that, removeItem, addItem and itemExists
 * take a ProjectItemType plus a scope and a name, and work on the matching collection. Plain items
 * match on name alone. Repository, schedule, cleanup-task, token and resource-path items also need
 * the scope to match, and the three MutableProjectItem collections match on uuid. The getters hand
 * out the live collections, so callers and these three methods share and change the same state.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.beans;

import COM.elrolix.fmeserver.api.project.IFMEProject;
import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.SyntaxDialect;
import COM.elrolix.webservices.fmerest.v3.resources.projects.ProjectItemType;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@Marshal(name = "project")
public class MutableProject implements IProject
{
    /**
     * Scalar metadata. The IFMEProject constructor copies these once from the source project, and
     * after that only the setters change them.
     */
    private String                               name_;
    private String                               uid_;
    private String                               hub_publisher_uid_;
    private String                               description_;
    private String                               readme_;
    private String                               version_;
    /**
     * Every collection starts as an empty ArrayList, so an instance made by the no-argument or
     * IFMEProject constructor can be added to at once. The full constructor replaces all of them
     * with whatever the caller passes.
     */
    private Collection<ProjectItem>              projects_                = new ArrayList<>();
    private Collection<ProjectItem>              repositories_            = new ArrayList<>();
    /**
     * The four ProjectRepositoryItem collections below are searched by repository name (the scope
     * argument) together with item name. A name alone is not enough to find one of these items.
     */
    private Collection<ProjectRepositoryItem>    workspaces_              = new ArrayList<>();
    private Collection<ProjectRepositoryItem>    customFormats_           = new ArrayList<>();
    private Collection<ProjectRepositoryItem>    customTransformers_      = new ArrayList<>();
    private Collection<ProjectRepositoryItem>    templates_               = new ArrayList<>();
    /**
     * Schedules are identified by category (the scope argument) plus name, so equal names in
     * different categories are distinct items.
     */
    private Collection<ProjectScheduleItem>      schedules_               = new ArrayList<>();
    private Collection<ProjectItem>              topics_                  = new ArrayList<>();
    private Collection<ProjectItem>              subscriptions_           = new ArrayList<>();
    private Collection<ProjectItem>              publications_            = new ArrayList<>();
    private Collection<ProjectItem>              resourceConnections_     = new ArrayList<>();
    /**
     * Resource paths match when the item name equals the scope and the stored path equals the
     * given path, with one leading and one trailing slash ignored on each side.
     */
    private Collection<ProjectResourcePathItem>  resourcePaths_           = new ArrayList<>();
    private Collection<ProjectCleanupTaskItem>   cleanupTasks_            = new ArrayList<>();
    private Collection<ProjectItem>              connections_             = new ArrayList<>();
    private Collection<ProjectItem>              userAccounts_            = new ArrayList<>();
    /**
     * Tokens are identified by owning user name (the scope argument) plus token name.
     */
    private Collection<ProjectTokenItem>         userTokens_              = new ArrayList<>();
    private Collection<ProjectItem>              userRoles_               = new ArrayList<>();
    /**
     * The three MutableProjectItem collections are searched by uuid. The itemName argument of
     * removeItem and itemExists is compared against getUuid(), not against a name.
     */
    private Collection<MutableProjectItem>       automations_             = new ArrayList<>();
    private Collection<ProjectItem>              apps_                    = new ArrayList<>();
    private Collection<ProjectItem>              appSuites_               = new ArrayList<>();
    private Collection<MutableProjectItem>       automationApps_          = new ArrayList<>();
    private Collection<MutableProjectItem>       streams_                 = new ArrayList<>();

    
    /**
     * Leaves every scalar null and every collection empty, ready to be filled through the setters
     * or addItem.
     */
    public MutableProject() {}
    
    public MutableProject(
            String name, 
            String uid, 
            String hub_publisher_uid, 
            String description,
            String readme,
            String version,
            Collection<ProjectItem> projects,
            Collection<ProjectItem> repositories,
            Collection<ProjectRepositoryItem> workspaces,
            Collection<ProjectRepositoryItem> customFormats,
            Collection<ProjectRepositoryItem> customTransformers,
            Collection<ProjectRepositoryItem> templates,
            Collection<ProjectScheduleItem> schedules,
            Collection<ProjectItem> topics,
            Collection<ProjectItem> subscriptions,
            Collection<ProjectItem> publications,
            Collection<ProjectItem> resourceConnections,
            Collection<ProjectResourcePathItem> resourcePaths,
            Collection<ProjectCleanupTaskItem> cleanupTasks,
            Collection<ProjectItem> connections,
            Collection<ProjectItem> userAccounts,
            Collection<ProjectTokenItem> userTokens,
            Collection<ProjectItem> userRoles,
            Collection<MutableProjectItem> automations,
            Collection<ProjectItem> apps,
            Collection<ProjectItem> appSuites,
            Collection<MutableProjectItem> automationApps,
            Collection<MutableProjectItem> streams) {
        name_ = name;
        uid_ = uid;
        hub_publisher_uid_ = hub_publisher_uid;
        description_ = description;
        readme_ = readme;
        version_ = version;
        // The collections are stored as given, not copied, so addItem and removeItem change the
        // caller's own collections. A null argument makes the later add or iterator call on that
        // kind throw NullPointerException.
        projects_ = projects;
        repositories_ = repositories;
        workspaces_ = workspaces;
        customFormats_ = customFormats;
        customTransformers_ = customTransformers;
        templates_ = templates;
        schedules_ = schedules;
        topics_ = topics;
        subscriptions_ = subscriptions;
        publications_ = publications;
        resourceConnections_ = resourceConnections;
        resourcePaths_ = resourcePaths;
        cleanupTasks_ = cleanupTasks;
        connections_ = connections;
        userAccounts_ = userAccounts;
        userTokens_ = userTokens;
        userRoles_ = userRoles;
        automations_ = automations;
        apps_ = apps;
        appSuites_ = appSuites;
        automationApps_ = automationApps;
        streams_ = streams;
    }
    
    /**
     * Copies the scalar fields from the source project, then makes one bean per source item and
     * sorts it into the collection for its type. Items come out in the order that getItems()
     * returns them.
     */
    public MutableProject(IFMEProject project) {
        name_ = project.getName();
        uid_ = project.getUid();
        hub_publisher_uid_ = project.getFmeHubPublisherUid();
        description_ = project.getDescription();
        readme_ = project.getReadme();
        version_ = project.getVersion();
        
        // Each item lands in exactly one collection. No item is checked against the others, so
        // duplicates in the source stay duplicates here.
        for (IFMEProjectItem item : project.getItems()) {
            
            // Each case wraps the item in the bean class its collection holds. The continue moves
            // on to the next item of the for loop, so no case falls through into the next one.
            switch (item.getType()) {
            
                case PROJECT : 
                    projects_.add(new ProjectItem(item));
                    continue;
                    
                case REPOSITORY : 
                    repositories_.add(new ProjectItem(item));
                    continue;
                
                case WORKSPACE : 
                    workspaces_.add(new ProjectRepositoryItem(item));
                    continue;
                    
                case CUSTOMFORMAT : 
                    customFormats_.add(new ProjectRepositoryItem(item));
                    continue;
                
                case CUSTOMTRANSFORM : 
                    customTransformers_.add(new ProjectRepositoryItem(item));
                    continue;
                    
                case TEMPLATE : 
                    templates_.add(new ProjectRepositoryItem(item));
                    continue;
                    
                case SCHEDULE : 
                    schedules_.add(new ProjectScheduleItem(item));
                    continue;
                    
                case TOPIC : 
                    topics_.add(new ProjectItem(item));
                    continue;
                    
                case SUBSCRIPTION : 
                    subscriptions_.add(new ProjectItem(item));
                    continue;
                
                case PUBLICATION :
                    publications_.add(new ProjectItem(item));
                    continue;
                    
                case SHAREDRESOURCE :
                    resourceConnections_.add(new ProjectItem(item));
                    continue;
                    
                case SHAREDRESOURCEPATH :
                    resourcePaths_.add(new ProjectResourcePathItem(item));
                    continue;
                    
                case CLEANUPTASK :
                    cleanupTasks_.add(new ProjectCleanupTaskItem(item));
                    continue;
                    
                case NAMEDCONNECTION :
                    connections_.add(new ProjectItem(item));
                    continue;
                    
                case USERACCOUNT :
                    userAccounts_.add(new ProjectItem(item));
                    continue;
                    
                case USERTOKEN :
                    userTokens_.add(new ProjectTokenItem(item));
                    continue;
                    
                case USERROLE :
                    userRoles_.add(new ProjectItem(item));
                    continue;
                    
                case AUTOMATION :
                    automations_.add(new MutableProjectItem(item));
                    continue;
                    
                case APP :
                    apps_.add(new ProjectItem(item));
                    continue;
                    
                case APPSUITE :
                    appSuites_.add(new ProjectItem(item));
                    continue;
                    
                case APPAUTOMATION :
                    automationApps_.add(new MutableProjectItem(item));
                    continue;
                    
                case STREAM :
                    streams_.add(new MutableProjectItem(item));
                    continue;
                    
                // Item types with no case above are silently dropped, and no collection records
                // them.
                default : 
                    continue;
                
           }
        }
    }
    
    /**
     * The getters return the stored values directly. The collection getters give back the same
     * object that removeItem and addItem change.
     */
    @Override
    public String getName() {
        return name_;
    }
    
    /**
     * The setters replace the stored reference outright. Whatever collection is set afterwards
     * receives the adds and removes made through this object.
     */
    public void setName(String name) {
        name_ = name;
    }

    @Override
    public String getUid() {
        return uid_;
    }

    public void setUid(String uid) {
        uid_ = uid;
    }

    @Override
    public String getFmeHubPublisherUid()
    {
        return hub_publisher_uid_;
    }
    
    public void setFmeHubPublisherUid(String fmeHubPublisherUid) {
        hub_publisher_uid_ = fmeHubPublisherUid;
    }

    @Override
    public String getDescription()
    {
        return description_;
    }
    
    public void setDescription(String description) {
        description_ = description;
    }

    @Override
    public String getReadme()
    {
        return readme_;
    }
    
    public void setReadme(String readme)
    {
        readme_ = readme;
    }

    @Override
    public String getVersion()
    {
        return version_;
    }
    
    public void setVersion(String version)
    {
        version_ = version;
    }
    
    /**
     * Returns the live collection, so an add or remove made by the caller is seen at once by
     * itemExists and removeItem.
     */
    @Override
    public Collection<ProjectItem> getProjects()
    {
        return projects_;
    }
    
    /**
     * After this call, addItem for the projects type writes into the collection passed here. A
     * null here makes that addItem throw.
     */
    public void setProjects(Collection<ProjectItem> projects)
    {
        projects_ = projects;
    }
    
    @Override
    public Collection<ProjectItem> getRepositories() {
        return repositories_;
    }
    
    public void setRepositories(Collection<ProjectItem> repositories) {
        repositories_ = repositories;
    }
    
    @Override
    public Collection<ProjectRepositoryItem> getWorkspaces() {
        return workspaces_;
    }
    
    public void setWorkspaces(Collection<ProjectRepositoryItem> workspaces) {
        workspaces_ = workspaces;
    }
    
    @Override
    public Collection<ProjectRepositoryItem>  getCustomFormats() {
        return customFormats_;
    }
    
    public void setCustomFormats(Collection<ProjectRepositoryItem> customFormats) {
        customFormats_ = customFormats;
    }
    
    @Override
    public Collection<ProjectRepositoryItem> getCustomTransformers() {
        return customTransformers_;
    }
    
    public void setCustomTransformers(Collection<ProjectRepositoryItem> customTransformers) {
        customTransformers_ = customTransformers;
    }
    
    @Override
    public Collection<ProjectRepositoryItem> getTemplates() {
        return templates_;
    }

    public void setTemplates(Collection<ProjectRepositoryItem> templates) {
        templates_ = templates;
    }
    
    @Override
    public Collection<ProjectScheduleItem> getSchedules() {
        return schedules_;
    }
    
    public void setSchedules(Collection<ProjectScheduleItem> schedules) {
        schedules_ = schedules;
    }

    @Override
    public Collection<ProjectItem> getTopics()
    {
        return topics_;
    }
    
    public void setTopics(Collection<ProjectItem> topics)
    {
        topics_ = topics;
    }
    
    @Override
    public Collection<ProjectItem>  getSubscriptions()
    {
        return subscriptions_;
    }
    
    public void setSubscriptions(Collection<ProjectItem> subscriptions)
    {
        subscriptions_ = subscriptions;
    }
   
    @Override
    public Collection<ProjectItem>  getPublications()
    {
        return publications_;
    }
    
    public void setPublications(Collection<ProjectItem> publications)
    {
        publications_ = publications;
    }

    @Override
    public Collection<ProjectItem> getResourceConnections()
    {
        return resourceConnections_;
    }
    
    public void setResourceConnections(Collection<ProjectItem> resourceConnections)
    {
        resourceConnections_ = resourceConnections;
    }

    @Override
    public Collection<ProjectResourcePathItem> getResourcePaths()
    {
        return resourcePaths_;
    }
    
    public void setResourcePaths(Collection<ProjectResourcePathItem> resourcePaths)
    {
        resourcePaths_ = resourcePaths;
    }
    
    @Override
    public Collection<ProjectCleanupTaskItem> getCleanupTasks()
    {
        return cleanupTasks_;
    }
    
    public void setCleanupTasks(Collection<ProjectCleanupTaskItem> cleanupTasks)
    {
        cleanupTasks_ = cleanupTasks;
    }
   
    @Override
    public Collection<ProjectItem> getConnections()
    {
        return connections_;
    }
    
    public void setConnections(Collection<ProjectItem> connections)
    {
        connections_ = connections;
    }
    
    /**
     * Backed by userAccounts_. The accessor is named "accounts" while the field is named
     * "userAccounts".
     */
    @Override
    public Collection<ProjectItem> getAccounts()
    {
        return userAccounts_;
    }
    
    public void setAccounts(Collection<ProjectItem> accounts)
    {
        userAccounts_ = accounts;
    }
    
    /**
     * Backed by userTokens_, whose entries are keyed by user name and token name.
     */
    @Override
    public Collection<ProjectTokenItem> getTokens()
    {
        return userTokens_;
    }
    
    public void setTokens(Collection<ProjectTokenItem> tokens)
    {
        userTokens_ = tokens;
    }
    
    /**
     * Backed by userRoles_, which is matched on name alone.
     */
    @Override
    public Collection<ProjectItem> getRoles()
    {
        return userRoles_;
    }
    
    public void setRoles(Collection<ProjectItem> roles)
    {
        userRoles_ = roles;
    }
   
    /**
     * The ApiModelProperty annotation supplies the Swagger description of this property. The
     * Wrapped annotation asks for a collection-wrapped form whose children are named "property".
     */
    @Wrapped(child = "property", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty(value = "Automations in the project.")
    public Collection<MutableProjectItem> getAutomations() {
        return automations_;
    }
    
    public void setAutomations(Collection<MutableProjectItem> automations) {
        automations_ = automations;
    }
    
    @Override
    public Collection<ProjectItem> getApps()
    {
        return apps_;
    }
    
    public void setApps(Collection<ProjectItem> apps)
    {
        apps_ = apps;
    }
    
    @Override
    public Collection<ProjectItem> getAppSuites()
    {
        return appSuites_;
    }
    
    public void setAppSuites(Collection<ProjectItem> appSuites)
    {
        appSuites_ = appSuites;
    }

    /**
     * Same wrapping as automations. No case in removeItem, addItem or itemExists names this
     * collection, so it changes only through this setter or the constructors.
     */
    @Wrapped(child = "property", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty(value = "Server Automation Apps in the project.")
    public Collection<MutableProjectItem> getAutomationApps()
    {
        return automationApps_;
    }
    
    public void setAutomationApps(Collection<MutableProjectItem> automationApps)
    {
        automationApps_ = automationApps;
    }
    
    /**
     * Same wrapping as automations. Streams are looked up by uuid in removeItem and itemExists.
     */
    @Wrapped(child = "property", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty(value = "Streams in the project.")
    public Collection<MutableProjectItem> getStreams() {
        return streams_;
    }
    
    public void setStreams(Collection<MutableProjectItem> streams) {
        streams_ = streams;
    }
    
    /**
     * Removes at most one item, the first match in iteration order, and returns whether anything
     * was removed. For example, if topics_ holds two items named "t", calling removeItem(topics,
     * any, "t") removes one of them, and itemExists still returns true afterwards. The scope
     * argument is ignored for kinds matched by name alone.
     */
    public boolean removeItem(ProjectItemType type, String scope, String itemName) {
        
        switch (type) {
        
            case projects:
                return removeItem(projects_, itemName);
              
            case repositories:
                return removeItem(repositories_, itemName);
                
            case workspaces:
                // Here the scope is a repository name. Removing workspace "w.fmw" from scope
                // "Samples" leaves a "w.fmw" that sits under any other repository in place.
                return removeRepositoryItem(workspaces_, scope, itemName);
                
            case customformats:
                return removeRepositoryItem(customFormats_, scope, itemName);
           
            case customtransformers:
                return removeRepositoryItem(customTransformers_, scope, itemName);

            case templates:
                return removeRepositoryItem(templates_, scope, itemName);
            
            // Matches on category and name. Iterator.remove is used so the collection is never
            // changed while a for-each loop is walking it.
            case schedules:
                    Iterator<ProjectScheduleItem> scheduleIter = schedules_.iterator();
                    while (scheduleIter.hasNext()) {
                        ProjectScheduleItem schedule = scheduleIter.next();
                        if (schedule.getCategory().equals(scope) && schedule.getName().equals(itemName)) {
                            scheduleIter.remove();
                            return true;
                        }
                    }
                
            // The loop found no schedule with this category and name, so control falls to the
            // final return false.
            break;
                    
            case topics:
                return removeItem(topics_, itemName);
                
            case subscriptions:
                return removeItem(subscriptions_, itemName);
                
            case publications:
                return removeItem(publications_, itemName);
 
            case resourceconnections:
                return removeItem(resourceConnections_, itemName);
                
            case resourcepaths:
                // Looks the entry up with the same slash-trimming comparison as itemExists, then
                // removes it by object.
                ProjectResourcePathItem item = getResourcePathItem(scope, itemName);
                if (item != null) {
                    // The found object is itself an element of the collection, so remove finds it
                    // and returns true, as long as equals is reflexive.
                    return resourcePaths_.remove(item);
                }
                
            break;
            
            case cleanuptasks:
                // Cleanup tasks, like schedules, are keyed by category plus name.
                Iterator<ProjectCleanupTaskItem> taskIter = cleanupTasks_.iterator();
                while (taskIter.hasNext()) {
                    ProjectCleanupTaskItem task = taskIter.next();
                    if (task.getCategory().equals(scope) && task.getName().equals(itemName)) {
                        taskIter.remove();
                        return true;
                    }
                }
            break;
            
            case connections:
                return removeItem(connections_, itemName);
 
            case accounts:
                return removeItem(userAccounts_, itemName);
                
            case tokens:
                // The scope is matched against each token's owning user name, so two users can
                // each hold a token with the same name.
                Iterator<ProjectTokenItem> tokenIter = userTokens_.iterator();
                while (tokenIter.hasNext()) {
                    ProjectTokenItem token = tokenIter.next();
                    if (token.getUserName().equals(scope) && token.getName().equals(itemName)) {
                        tokenIter.remove();
                        return true;
                    }
                }
            break;
          
            case roles:
                return removeItem(userRoles_, itemName);
                
            // Here itemName must be the automation's uuid, since removeMutableItem compares it
            // with getUuid().
            case automations:
                return removeMutableItem(automations_, itemName);
 
            case apps:
                return removeItem(apps_, itemName);
                
            case appsuites:
                return removeItem(appSuites_, itemName);
                
            case streams:
                return removeMutableItem(streams_, itemName);
                 
            // Kinds with no case here, and kinds whose search found nothing, end at the shared
            // return false.
            default :
                break;
        
        }
        
        return false;
    }
    
    /**
     * Compares with equals called on each stored name. A null itemName matches nothing, but an
     * item whose stored name is null makes this throw.
     */
    private boolean removeItem(Collection<ProjectItem> items, String itemName) {
        Iterator<ProjectItem> iter = items.iterator();
        while (iter.hasNext()) {
            ProjectItem item = iter.next();
            if (item.getName().equals(itemName)) {
                iter.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Both the repository name and the item name must be equal. Only the first matching element is
     * removed.
     */
    private boolean removeRepositoryItem(Collection<ProjectRepositoryItem> items, String scope, String itemName) {
        Iterator<ProjectRepositoryItem> repoItemIter = items.iterator();
        while (repoItemIter.hasNext()) {
            ProjectRepositoryItem repositoryItem = repoItemIter.next();
            if (repositoryItem.getRepositoryName().equals(scope) && repositoryItem.getName().equals(itemName)) {
                repoItemIter.remove();
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Compares itemName with each item's uuid and removes the first match only.
     */
    private boolean removeMutableItem(Collection<MutableProjectItem> collection, String itemName) {
        Iterator<MutableProjectItem> iter = collection.iterator();
        while (iter.hasNext()) {
            MutableProjectItem item = iter.next();
            if (item.getUuid().equals(itemName)) {
                iter.remove();
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Appends a new bean to the collection for the given type. It never checks for an existing
     * match, so calling it twice with the same arguments stores two entries, and removeItem then
     * needs two calls to clear them. It returns nothing, so the caller cannot tell whether the
     * type had a case.
     */
    public void addItem(ProjectItemType type, String scope, String itemName) {
        
        switch (type) {
        
            case projects:
                // Kinds matched by name alone ignore the scope and build their bean from the name
                // only.
                projects_.add(new ProjectItem(itemName));
            break;
              
            case repositories:
                repositories_.add(new ProjectItem(itemName));
            break;
                
            case workspaces:
                // The scope becomes the item's repository, which is the same value that
                // removeRepositoryItem and repoItemExists later compare.
                workspaces_.add(new ProjectRepositoryItem(scope, itemName));
            break;
                
            case customformats:
                customFormats_.add(new ProjectRepositoryItem(scope, itemName));
            break;
           
            case customtransformers:
                customTransformers_.add(new ProjectRepositoryItem(scope, itemName));
            break;

            case templates:
                templates_.add(new ProjectRepositoryItem(scope, itemName));
            break;
            
            case schedules:
                // The scope is passed as the first argument, which removeItem and itemExists later
                // compare against getCategory().
                schedules_.add(new ProjectScheduleItem(scope, itemName));
            break;
                    
            case topics:
                topics_.add(new ProjectItem(itemName));
            break;
                
            case subscriptions:
                subscriptions_.add(new ProjectItem(itemName));
            break;
                
            case publications:
                publications_.add(new ProjectItem(itemName));
            break;
 
            case resourceconnections:
                resourceConnections_.add(new ProjectItem(itemName));
            break;
                
            case resourcepaths:
                // The scope and path are stored as passed, with no trimming. Later lookups trim
                // both the stored and the given path, so "/a/b/" added here is still found when
                // searching for "a/b".
                resourcePaths_.add(new ProjectResourcePathItem(scope, itemName));
            break;
            
            case cleanuptasks:
                cleanupTasks_.add(new ProjectCleanupTaskItem(scope, itemName));
            break;
            
            case connections:
                connections_.add(new ProjectItem(itemName));
            break;
 
            case accounts:
                userAccounts_.add(new ProjectItem(itemName));
            break;
                
            case tokens:
                // The scope is passed first, which the token lookups compare against
                // getUserName().
                userTokens_.add(new ProjectTokenItem(scope, itemName));
            break;
          
            case roles:
                userRoles_.add(new ProjectItem(itemName));
            break;
                
            case automations:
                // The lookups for this kind compare against getUuid(), so the value given as
                // itemName is what they will later need to match.
                automations_.add(new MutableProjectItem(itemName));
            break;
 
            case apps:
                apps_.add(new ProjectItem(itemName));
            break;
                
            case appsuites:
                appSuites_.add(new ProjectItem(itemName));
            break;
                
            case streams:
                streams_.add(new MutableProjectItem(itemName));
             break;
                
            // An unmatched type is ignored without any signal and nothing is added.
            default :
                break;
         }    
    }
    
    /**
     * Uses the same keys as removeItem for each kind but changes nothing. It returns true if at
     * least one entry matches, even when several do.
     */
    public boolean itemExists(ProjectItemType type, String scope, String itemName) {
        
        switch (type) {
        
            case projects:
                return itemExists(projects_, itemName);
              
            case repositories:
                return itemExists(repositories_, itemName);
                
            case workspaces:
                // The scope is compared against each entry's repository name, exactly as in
                // removeRepositoryItem.
                return repoItemExists(workspaces_ , scope, itemName);
                
            case customformats:
                return repoItemExists(customFormats_, scope, itemName);
           
            case customtransformers:
                return repoItemExists(customTransformers_, scope, itemName);

            case templates:
                return repoItemExists(templates_, scope, itemName);
            
            // Linear scan by category and name. If nothing matches, it breaks to the final return
            // false.
            case schedules:
                for (ProjectScheduleItem schedule : schedules_) {
                    if (schedule.getCategory().equals(scope) && schedule.getName().equals(itemName)) {
                        return true;
                    }
                }
                
            break;
                    
            case topics:
                return itemExists(topics_, itemName);
                
            case subscriptions:
                return itemExists(subscriptions_, itemName);
                
            case publications:
                return itemExists(publications_, itemName);
 
            case resourceconnections:
                return itemExists(resourceConnections_, itemName);
                
            // Uses the same slash-trimmed comparison as removeItem, so the two methods always
            // agree on whether a resource path is present.
            case resourcepaths:
                ProjectResourcePathItem item = getResourcePathItem(scope, itemName);
                if (item != null) {
                    return true;
                }
                
            break;
            
            // Same category-plus-name key as the cleanup-task branch of removeItem.
            case cleanuptasks:
                for (ProjectCleanupTaskItem task : cleanupTasks_) {
                        if (task.getCategory().equals(scope) && task.getName().equals(itemName)) {
                            return true;
                        }
                    }
                
            break;
            
            case connections:
                return itemExists(connections_, itemName);
  
            case accounts:
                return itemExists(userAccounts_, itemName);
                
            // Same user-name-plus-name key as the token branch of removeItem.
            case tokens:
                for (ProjectTokenItem token : userTokens_) {
   
                        if (token.getUserName().equals(scope) && token.getName().equals(itemName)) {
                            return true;
                        }
                    }
                
            break;
          
            case roles:
                return itemExists(userRoles_, itemName);
                
            case automations:
                return mutableItemExists(automations_, itemName);
 
            case apps:
                return itemExists(apps_, itemName);
                
            case appsuites:
                return itemExists(appSuites_, itemName);
                
            case streams:
                return mutableItemExists(streams_, itemName);
                
            default :
                break;
         }    
        
         // Reached through every break above and through the default case.
         return false;
    } 

    /**
     * True only when both the repository name and the item name are equal, using equals called on
     * the stored values.
     */
    private boolean repoItemExists(Collection<ProjectRepositoryItem> items, String scope, String itemName) {
        
        for (ProjectRepositoryItem repositoryItem : items) {
            if (repositoryItem.getRepositoryName().equals(scope) && repositoryItem.getName().equals(itemName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Matches on name alone and returns at the first hit.
     */
    private boolean itemExists(Collection<ProjectItem> items, String itemName) {
        
        for (ProjectItem item : items) {
            if (item.getName().equals(itemName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Compares itemName with each item's uuid, the same key that removeMutableItem uses.
     */
    private boolean mutableItemExists(Collection<MutableProjectItem> items, String itemName) {
        
        for (MutableProjectItem item : items) {
            if (item.getUuid().equals(itemName)) {
                return true;
            }
        }

    return false;
    }
    
    /**
     * Strips at most one slash from each end. For example, "/data/in/" becomes "data/in", "//x"
     * becomes "/x", and "/" becomes "" (the first step empties it and the second finds no slash).
     * A null argument throws at startsWith.
     */
    private String trimLeadingTrailingSlash(String sharedResPath) {
        
        String trimmedName = sharedResPath;
        
        if (trimmedName.startsWith("/"))
        {
            trimmedName = trimmedName.substring(1);
        }
        if (trimmedName.endsWith("/"))
        {
            trimmedName = trimmedName.substring(0, trimmedName.length() - 1);
        }
        
        return trimmedName;
    }
    
    /**
     * Returns the first resource-path entry whose name equals the scope and whose trimmed path
     * equals the trimmed itemName, or null if none match. For example, with scope "Data" and
     * itemName "/in/", an entry named "Data" with path "in/" matches, since both sides trim to
     * "in".
     */
    private ProjectResourcePathItem getResourcePathItem(String scope, String itemName)
    {
        String itemNameTrimmed = trimLeadingTrailingSlash(itemName);
        
        for (ProjectResourcePathItem resourcePath : resourcePaths_)
        {   
            // The stored path is trimmed on every comparison because addItem stores paths
            // untrimmed.
            String resourcePathTrimmed = trimLeadingTrailingSlash(resourcePath.getPath());
            
            // The scope is compared against the entry's name and the given path against its path.
            // This is a different pairing from the repository kinds, where the scope is compared
            // with a repository name.
            if (resourcePath.getName().equals(scope) && resourcePathTrimmed.equals(itemNameTrimmed))
            {
                return resourcePath;
            }
        }
        
        // Null is the "not found" signal that removeItem and itemExists each check before acting.
        return null;
    }
}
