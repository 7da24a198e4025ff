/*
 * Gives REST resource code one object through which to reach an FME Server session. The
 * constructor pulls eleven managers from the session into final fields, and most public methods
 * pass their arguments to one of them and return the answer unchanged. The rest do more work: they
 * parse string IDs into UUIDs, turn REST beans into server API objects (projects, apps, suites,
 * queue nodes and service registrations), fold boolean log filters into severity lists, or look up
 * the machine's public IP before a licensing call. The session, held by the superclass, is used
 * directly to create services and transformation requests and to read the current user's name.
 */
package COM.elrolix.webservices.fmerest.v3.library.conn;

import COM.elrolix.fmeserver.api.FMEPropertyAccessor;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMECommit;
import COM.elrolix.fmeserver.api.IFMEDataset;
import COM.elrolix.fmeserver.api.IFMEEngine;
import COM.elrolix.fmeserver.api.IFMEItemSummary;
import COM.elrolix.fmeserver.api.IFMEJob;
import COM.elrolix.fmeserver.api.IFMEJobMetrics;
import COM.elrolix.fmeserver.api.IFMEJobRouterManager;
import COM.elrolix.fmeserver.api.IFMEJobRouterTag;
import COM.elrolix.fmeserver.api.IFMELogFileInfo;
import COM.elrolix.fmeserver.api.IFMEPasswordReset;
import COM.elrolix.fmeserver.api.IFMEPasswordResetManager;
import COM.elrolix.fmeserver.api.IFMEProperty;
import COM.elrolix.fmeserver.api.IFMEPropertyAccessor;
import COM.elrolix.fmeserver.api.IFMERepository;
import COM.elrolix.fmeserver.api.IFMERepositoryManager;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.fmeserver.api.IFMEService;
import COM.elrolix.fmeserver.api.IFMEServiceSummary;
import COM.elrolix.fmeserver.api.IFMETransformationManager;
import COM.elrolix.fmeserver.api.IFMETransformationRequest;
import COM.elrolix.fmeserver.api.IFMEVersionControl;
import COM.elrolix.fmeserver.api.IFMEVersionControlManager;
import COM.elrolix.fmeserver.api.IFMEWorkspace;
import COM.elrolix.fmeserver.api.apps.IFMEServerApp;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppManager;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppParameter;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppStyling;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuite;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuiteLink;
import COM.elrolix.fmeserver.api.apps.IFMEServerAutomationApp;
import COM.elrolix.fmeserver.api.automation.IFMEAutomation;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationCanvas;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationEventId;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationKey;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLog;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogEntry;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogFileInfo;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationLogStatus;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationManager;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationMetrics;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationNode;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationNodeStatus;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationStatus;
import COM.elrolix.fmeserver.api.automation.SchemaProperties;
import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;
import COM.elrolix.fmeserver.api.licensing.IFMEDynamicEngineConfig;
import COM.elrolix.fmeserver.api.licensing.IFMEDynamicEngineCredit;
import COM.elrolix.fmeserver.api.licensing.IFMEDynamicEngineUsageFileInfo;
import COM.elrolix.fmeserver.api.licensing.IFMELicenseServerRequestStatus;
import COM.elrolix.fmeserver.api.licensing.IFMELicenseStatus;
import COM.elrolix.fmeserver.api.licensing.IFMELicensingManager;
import COM.elrolix.fmeserver.api.management.security.FMELdapServerType;
import COM.elrolix.fmeserver.api.management.security.FMETokenType;
import COM.elrolix.fmeserver.api.management.security.IFMEApplicationResource;
import COM.elrolix.fmeserver.api.management.security.IFMECategory;
import COM.elrolix.fmeserver.api.management.security.IFMELdapServer;
import COM.elrolix.fmeserver.api.management.security.IFMELdapUserAccount;
import COM.elrolix.fmeserver.api.management.security.IFMELdapUserRole;
import COM.elrolix.fmeserver.api.management.security.IFMEPermission;
import COM.elrolix.fmeserver.api.management.security.IFMESecurityManager;
import COM.elrolix.fmeserver.api.management.security.IFMEUserAccount;
import COM.elrolix.fmeserver.api.management.security.IFMEUserRole;
import COM.elrolix.fmeserver.api.management.security.IFMEUserToken;
import COM.elrolix.fmeserver.api.management.transformation.FMEQueueNodeInfo;
import COM.elrolix.fmeserver.api.management.transformation.IFMEEngineManagerNodeInfo;
import COM.elrolix.fmeserver.api.management.transformation.IFMEQueueNodeInfo;
import COM.elrolix.fmeserver.api.management.transformation.IFMEQueueNodeStatus;
import COM.elrolix.fmeserver.api.management.transformation.IFMETransformationConfigurationManager;
import COM.elrolix.fmeserver.api.project.IFMEProject;
import COM.elrolix.fmeserver.api.project.IFMEProjectDeleteResult;
import COM.elrolix.fmeserver.api.project.IFMEProjectDependencyItem;
import COM.elrolix.fmeserver.api.project.IFMEProjectItem;
import COM.elrolix.fmeserver.api.project.IFMEProjectManager;
import COM.elrolix.fmeserver.api.project.IFMEProjectStatus;
import COM.elrolix.fmeserver.api.sharedresource.IFMEPath;
import COM.elrolix.fmewebservices.FMEHttpResponse;
import COM.elrolix.fmewebservices.FMEServerHttpUtils;
import COM.elrolix.webservices.fmerest.v3.library.conn.impl.AbstractConnection;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.AddServerApp;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.IServerAppParameter;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppToken;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.UpdateServerApp;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.UpdateServerAppBase;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.AddServerAppSuite;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.UpdateServerAppSuite;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.utils.ServerAppSuiteUtils;
import COM.elrolix.webservices.fmerest.v3.resources.automationapps.beans.UpdateServerAutomationApp;
import COM.elrolix.webservices.fmerest.v3.resources.automationapps.utils.ServerAutomationAppUtils;
import COM.elrolix.webservices.fmerest.v3.resources.management.beans.IQueueNodeInfo;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.MutableProject;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.MutableProjectItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectCleanupTaskItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectRepositoryItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectResourcePathItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectScheduleItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectTokenItem;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.DetailedServices;
import COM.elrolix.webservices.fmerest.v3.resources.transformations.beans.Request;
import COM.elrolix.webservices.fmerest.v3.resources.transformations.beans.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * Wraps the managers of an FME Server session.
 */
public class CoreConnection extends AbstractConnection {

    /**
     * Each manager field is read from the session once, in the constructor, and never reassigned.
     * Every call made through this connection therefore goes to the same manager instances for as
     * long as the object lives.
     */
    private final IFMERepositoryManager repository_;

    private final IFMESecurityManager security_;

    private final IFMETransformationManager transformation_;

    private final IFMELicensingManager licensing_;

    /**
     * Besides storing projects, this manager also builds the IFMEProject objects that
     * createProject fills from REST beans.
     */
    private final IFMEProjectManager projects_;

    private final IFMEVersionControlManager versionControl_;

    private final IFMEJobRouterManager jobRouter_;

    private final IFMEPasswordResetManager passwordReset_;

    /**
     * The automation IDs, event IDs, schedule IDs and app IDs that this class hands to this
     * manager have all passed through toUuid first. The one exception is the null that
     * getAutomationMessageKeys sends for a blank ID.
     */
    private final IFMEAutomationManager automations_;

    /**
     * Backs the engine-manager and queue-node methods. The job methods go through transformation_
     * instead.
     */
    private final IFMETransformationConfigurationManager
        transformationConfig_;

    /**
     * Serves three groups of methods below: plain apps, app suites and automation apps.
     */
    private final IFMEServerAppManager appManager_;

    /**
     * Only getPublicIpAsync submits work here, so public IP lookups run one at a time on one
     * worker thread, in the order they were submitted. A lookup that outlives its caller's wait
     * keeps running on this thread, and later lookups queue behind it until it ends. The thread
     * ends after a minute with nothing to do, and a later lookup starts a new one.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    // ///////////////////////////////////////////////////////////////////////
    // / Begin IFMETransformationManager methods.
    public IFMEJob getJob(final long jobID) throws FMEServerException {
        return transformation_.getJob(jobID);
    }

    public long submitJob(final Request request) throws FMEServerException {
        // Only the wrapped original_ of the REST Request bean reaches the manager. The bean's
        // other state plays no part in the submission.
        return transformation_.submitJob(request.original_);
    }

    public long submitJob(Request request, String sourceType, String sourceId)
            throws FMEServerException {
        // The two trailing nulls leave the last two arguments of the manager's five-argument
        // submitJob empty, so this overload adds only the source type and source ID to a plain
        // submission.
        return transformation_.submitJob(request.original_, sourceType, sourceId,
                null, null);
    }

    public void abortJob(final long jobID) throws FMEServerException {
        transformation_.abortJob(jobID);
    }

    public boolean getLogFile(long jobID, String logFilePath)
            throws FMEServerException {
        return transformation_.getLogFile(jobID, logFilePath);
    }

    public IFMELogFileInfo getLogFileInfo(long jobID) throws FMEServerException {
        return transformation_.getLogFileInfo(jobID);
    }

    public List<IFMEEngine> getFMEEngines(
            final Map<String, String> directives) throws FMEServerException {
        // The directives map is passed through untouched. This class adds no defaults and no
        // checks on the engine query.
        return transformation_.getFMEEngines(directives);
    }

    public void deleteCompletedJobs(final Map<String, String> directives)
            throws FMEServerException {
        transformation_.deleteCompletedJobs(directives);
    }

    public List<IFMEJob> getJobs(final Map<String, String> directives,
            final Map<String, String> jobFilter) throws FMEServerException {
        return transformation_.getJobs(directives, jobFilter);
    }

    public long getNumJobs(Map<String, String> jobFilter)
            throws FMEServerException {
        return transformation_.getNumJobs(jobFilter);

    }

    public void abortJobs(final Map<String, String> directives)
            throws FMEServerException {
        transformation_.abortJobs(directives);
    }

    public Result transactJob(final Request request)
            throws FMEServerException {
        // Result.create wraps the manager's raw answer in the REST Result bean. The timed overload
        // and waitForJob wrap their answers the same way.
        return Result.create(transformation_.transactJob(request.original_));
    }

    public Result transactJob(final Request request, final int timeoutSecs)
            throws FMEServerException {
        // timeoutSecs is passed on without any check, so zero or negative values reach the manager
        // as given.
        return Result.create(transformation_.transactJob(request.original_,
                timeoutSecs));
    }

    public Result waitForJob(final long jobID, final int timeoutSeconds)
            throws FMEServerException {
        return Result.create(transformation_.waitForJob(jobID, timeoutSeconds));
    }

    public List<Object> transactJobs(final List<IFMETransformationRequest> requests)
            throws FMEServerException {
        // Unlike transactJob, the batch forms take server API requests directly and return the
        // manager's raw list of objects, with no Result wrapping.
        return transformation_.transactJobs(requests);
    }

    public List<Object> submitJobs(final List<IFMETransformationRequest> requests)
            throws FMEServerException {
        return transformation_.submitJobs(requests);
    }

    // / End IFMETransformationManager methods.
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * 
     * @param session
     *            the session whose managers are wrapped.
     */
    public CoreConnection(final IFMEServerSession session) {

        // The superclass keeps the session, which later methods reach through getSession. Java
        // requires this call to come before the field assignments below.
        super(session);

        // Each manager is fetched once and cached in a final field, so later methods never ask the
        // session for a manager again.
        repository_ = session.getRepositoryManager();
        security_ = session.getSecurityManager();
        transformation_ = session.getTransformationManager();
        licensing_ = session.getLicensingManager();
        projects_ = session.getProjectManager();
        versionControl_ = session.getVersionControlManager();
        jobRouter_ = session.getJobRouterManager();
        passwordReset_ = session.getPasswordResetManager();
        automations_ = session.getAutomationManager();
        transformationConfig_ = session.getTransformationConfigurationManager();
        appManager_ = session.getServerAppManager();
    }

    // //////////////////////////////////////////////////////////////////////
    // ///////////// Begin IFMESecurityManager Methods////////////////////////

    public IFMEUserAccount createUserAccount(final String userName,
            final String password) {

        // Like the other create methods here (roles, resources, categories, tokens and LDAP
        // servers), it declares no FMEServerException and only returns what the security manager
        // builds. Separate methods such as addUserAccount pass built objects back to the manager.
        return security_.createUserAccount(userName, password);
    }

    public void updateUserRole(final IFMEUserRole role)
            throws FMEServerException {

        security_.updateUserRole(role);
    }

    public boolean removeUserAccount(final String name, final String newOwner)
            throws FMEServerException {

        return security_.removeUserAccount(name, newOwner);
    }

    public IFMEUserRole createUserRole(final String name) {

        return security_.createUserRole(name);
    }

    public void updateUserAccount(final IFMEUserAccount account)
            throws FMEServerException {

        security_.updateUserAccount(account);
    }

    public long getNumUserAccounts(
            final Map<String, String> directives, final String searchColumn)
            throws FMEServerException {

        // The account and role listing and counting methods all call the manager's Filtered
        // variants. They pass directives and searchColumn through unchanged.
        return security_.getNumUserAccountsFiltered(directives, searchColumn);
    }

    public IFMEApplicationResource getApplicationResource(final String category,
            final String name) throws FMEServerException {

        return security_.getApplicationResource(category, name);
    }

    public List<IFMEApplicationResource> getApplicationResourceDependencies(
            final String category, final String name,
            final List<String> actions) throws FMEServerException {

        // This overload sends a list of actions. The Updated variant below sends a directives map
        // in its place.
        return security_.getApplicationResourceDependencies(category, name,
                actions);
    }

    public List<IFMEApplicationResource> getApplicationResourceDependenciesUpdated(
            final String category, final String name,
            final Map<String, String> directives) throws FMEServerException {

        return security_.getApplicationResourceDependenciesUpdated(category,
                name, directives);
    }

    public void updateCategory(final IFMECategory category)
            throws FMEServerException {

        security_.updateCategory(category);
    }

    public boolean userRoleExists(final String name) throws FMEServerException {

        return security_.userRoleExists(name);
    }

    public List<IFMEUserRole> getUserRoles(
            final Map<String, String> directives, final String searchColumn)
            throws FMEServerException {

        return security_.getUserRolesFiltered(directives, searchColumn);
    }

    public List<IFMEUserRole> getUserRoleSummaries(
            final Map<String, String> directives, final String searchColumn)
            throws FMEServerException {

        return security_.getUserRoleSummariesFiltered(directives, searchColumn);
    }

    public boolean isPermitted(final String action,
            final Map<String, String> directives)
            throws FMEServerException {

        // Answers one action against a directives map with a boolean. The overload below answers
        // for several items of one category at once and returns a list of strings, whose contents
        // the manager decides.
        return security_.isPermitted(action, directives);
    }

    public List<String> isPermitted(final String action,
            final String category, final List<String> items)
            throws FMEServerException {

        return security_.isPermitted(action, category, items);
    }

    public void addUserAccount(final IFMEUserAccount account)
            throws FMEServerException {

        security_.addUserAccount(account);
    }

    public void updateApplicationResource(final IFMEApplicationResource resource)
            throws FMEServerException {
        security_.updateApplicationResource(resource);
    }

    public void addUserRole(final IFMEUserRole role,
            final boolean addCategoryPermissions) throws FMEServerException {

        // addCategoryPermissions is handed to the manager with the role. This class does not touch
        // the role's permissions itself.
        security_.addUserRole(role, addCategoryPermissions);
    }

    public long getNumUserRoles(
            final Map<String, String> directives, final String searchColumn)
            throws FMEServerException {

        return security_.getNumUserRolesFiltered(directives, searchColumn);
    }

    public IFMEUserRole getUserRole(final String name)
            throws FMEServerException {

        return security_.getUserRole(name);
    }

    public boolean removeUserRole(final String roleName)
            throws FMEServerException {

        return security_.removeUserRole(roleName);
    }

    public boolean userAccountExists(final String userName)
            throws FMEServerException {

        return security_.userAccountExists(userName);
    }

    public IFMECategory getCategory(final String name) throws FMEServerException {

        return security_.getCategory(name);
    }

    public List<IFMEPermission> getPermissions(
            final Map<String, String> directives) throws FMEServerException {

        return security_.getPermissions(directives);
    }

    public IFMEApplicationResource createApplicationResource(final String item,
            final String displayName, final String clientID, final String category) {

        return security_.createApplicationResource(item, displayName, clientID,
                category);
    }

    public boolean updateUserAccountPassword(final String newPassword,
            final String userName, final String oldPassword)
            throws FMEServerException {

        return security_.updateUserAccountPassword(newPassword, userName,
                oldPassword);
    }

    public boolean updateUserAccountEmail(final String userName,
            final String email, final String password) throws FMEServerException {

        return security_.updateUserAccountEmail(userName, email, password);
    }

    public void enableUserAccount(final String userName) throws FMEServerException {

        security_.enableUserAccount(userName);
    }

    public void disableUserAccount(final String userName) throws FMEServerException {

        security_.disableUserAccount(userName);
    }

    public void updateUserAccountPasswordChangeNeeded(final String username,
            final boolean needed) throws FMEServerException {

        security_.updateUserAccountPasswordChangeNeeded(username, needed);
    }

    public void updateAllUserAccountPasswordChangeNeeded(boolean needed)
            throws FMEServerException {

        security_.updateAllUserAccountPasswordChangeNeeded(needed);
    }

    public List<IFMEApplicationResource> getApplicationResources(
            final String category, final int limit,
            final int offset) throws FMEServerException {

        return security_.getApplicationResources(category, limit,
                offset);
    }

    public long getNumApplicaitonResources(final String category)
            throws FMEServerException {

        return security_.getNumApplicationResources(category);
    }

    public List<IFMEApplicationResource> getAccessibleApplicationResources(
            final Map<String, String> directives)
            throws FMEServerException {

        return security_.getAccessibleResources(directives);
    }

    public List<IFMEApplicationResource> getTokenResources(final String userName,
            final String token) throws FMEServerException {

        // Passes null as the manager's third argument, as getTokenCategories does. Callers cannot
        // set that argument through this method.
        return security_.getTokenResources(userName, token, null);
    }

    public void removeTokenResourcePermissions(final String userName,
            final String token, final String category, final String item)
            throws FMEServerException {

        security_.removeTokenResourcePermissions(userName, token, category,
                item);
    }

    public void updateTokenResourcePermissions(final String userName,
            final String token, final IFMEApplicationResource resource)
            throws FMEServerException {

        security_.updateTokenResourcePermissions(userName, token, resource);
    }

    public IFMEUserAccount getUserAccount(final String userName)
            throws FMEServerException {

        return security_.getUserAccount(userName);
    }

    public List<IFMEUserAccount> getUserAccounts(
            final Map<String, String> directives, final String searchColumn)
            throws FMEServerException {

        return security_.getUserAccountsFiltered(directives, searchColumn);
    }

    public List<IFMEUserAccount> getUserAccountSummaries(
            final Map<String, String> parameters, final String searchColumn)
            throws FMEServerException {

        return security_.getUserAccountSummariesFiltered(parameters,
                searchColumn);
    }

    public List<IFMECategory> getCategories() throws FMEServerException {

        // null is the manager's only argument here, so no directives reach it.
        return security_.getCategories(null);
    }

    public List<IFMECategory> getAccessibleCategories(
            final Map<String, String> directives)
            throws FMEServerException {

        return security_.getAccessibleCategories(directives);
    }

    public List<IFMECategory> getTokenCategories(final String userName,
            final String token) throws FMEServerException {

        return security_.getTokenCategories(userName, token, null);
    }

    public void removeTokenCategoryPermissions(final String userName,
            final String token, final String category)
            throws FMEServerException {

        security_.removeTokenCategoryPermissions(userName, token, category);
    }

    public void updateTokenCategoryPermissions(final String userName,
            final String token, final IFMECategory category)
            throws FMEServerException {

        security_.updateTokenCategoryPermissions(userName, token, category);
    }

    public IFMECategory createCategory(final String name,
            final String description, final List<IFMEPermission> catPerms,
            final List<IFMEPermission> itemPerms) {

        return security_.createCategory(name, description, catPerms, itemPerms);
    }

    public IFMEUserToken createUserToken(final String name, 
            final String description, final long expirationTimeout,
            final Date expirationDate, final boolean isEnabled,
            final boolean isRestricted, final FMETokenType tokenType) {

        // An empty string goes into the manager's third position, after the description. This
        // method offers no way to set that argument.
        return security_.createUserToken(name, description, "", expirationTimeout, 
                expirationDate, isRestricted, isEnabled, tokenType);
    }

    public IFMEUserToken getUserToken(final String userName, 
            final String name) throws FMEServerException {
        
        return security_.getUserToken(userName, name);
    }

    public List<IFMEUserToken> getUserTokens(final String userName,
            Map<String, String> parameters) throws FMEServerException {

        return security_.getUserTokens(userName, parameters);
    }

    public long getNumUserTokens(final String userName,
            Map<String, String> parameters) throws FMEServerException {
        
        return security_.getNumUserTokens(userName, parameters);
    }

    public String addUserToken(final String userName, 
            final IFMEUserToken userToken) throws FMEServerException {        

        // Returns the string the manager gives back when the token is added. Nothing here reads or
        // changes that string.
        return security_.addUserToken(userName, userToken);
    }

    public void updateUserToken(final String userName, 
            final IFMEUserToken userToken) throws FMEServerException {        

        security_.updateUserToken(userName, userToken);
    }

    public void removeUserToken(final String userName, final String name) 
            throws FMEServerException {        

        security_.removeUserToken(userName, name);
    }

    public void disableUserToken(final String userName, final String name)
            throws FMEServerException {        

        security_.disableUserToken(userName, name);
    }

    public void enableUserToken(final String userName, final String name)
            throws FMEServerException {        

        security_.enableUserToken(userName, name);
    }

    // ///////////////////////////END IFMESecurityManager Methods///////////

    // //////////////////////////////////////////////////////////////////////
    // ///////////// Begin IFMERepositoryManager Methods////////////////////////

    public boolean serviceExists(final String name) throws FMEServerException {

        return repository_.serviceExists(name);
    }

    public List<IFMERepository> getRepositories(final Map<String, String> itemFilter)
            throws FMEServerException {

        return repository_.getRepositories(itemFilter);
    }

    public void addRepository(final String name, final String description)
            throws FMEServerException {

        repository_.addRepository(name, description);
    }

    public IFMEService getService(final String name) throws FMEServerException {

        return repository_.getService(name);
    }

    public boolean removeService(final String name) throws FMEServerException {

        return repository_.removeService(name);
    }

    public void updateService(final IFMEService service)
            throws FMEServerException {

        repository_.updateService(service);
    }

    public List<IFMEService> getServices(final Map<String, String> directives)
            throws FMEServerException {

        return repository_.getServices(directives);
    }

    public boolean removeRepository(final String name) throws FMEServerException {

        return repository_.removeRepository(name);
    }

    public void updateRepository(final String name, final String description)
            throws FMEServerException {

        repository_.updateRepository(name, description);
    }

    public long getNumRepositories(final Map<String, String> directives)
    	    throws FMEServerException {
		
    	return repository_.getNumRepositories(directives);
	}
    
    public List<IFMERepository> getRepositoriesOwned(final String owner,
    	    final Map<String, String> directives) throws FMEServerException {
    	
    	return repository_.getRepositoriesOwned(owner, directives);
    }
    
    public long getNumRepositoriesOwned(final String owner,
    	    final Map<String, String> directives) throws FMEServerException {
    	
    	return repository_.getNumRepositoriesOwned(owner, directives);
    }
    
    public List<IFMEItemSummary> getFavoriteItemSummaries(
    	    final String username, final Map<String, String> directives) 
    			throws FMEServerException {
		
    	return repository_.getFavoriteItemSummaries(username, directives);
	}
    
    public long getNumFavoriteItemSummaries(final String username,
    	    final Map<String, String> directives) 
    	    	    throws FMEServerException {
		
    	return repository_.getNumFavoriteItemSummaries(username, directives);
	}
    
    public List<IFMEItemSummary> getRecentWorkspaceSummaries(
    	    final String username, final Map<String, String> directives) 
    	    	    throws FMEServerException {
		
    	return repository_.getRecentWorkspaceSummaries(username, directives);
	}
    
    public long getNumRecentWorkspaceSummaries(
    	    final String username, final Map<String, String> directives) 
    	    	    throws FMEServerException {
		
    	return repository_.getNumRecentWorkspaceSummaries(username, directives);
	}
    
    public void addService(final IFMEService service)
            throws FMEServerException {

        repository_.addService(service);
    }

    public IFMERepository getRepository(final String name)
            throws FMEServerException {

        return repository_.getRepository(name);
    }

    public IFMEWorkspace getWorkspaceNullable(
            final String repositoryName, final String workspaceName)
            throws FMEServerException {

        return repository_.getWorkspaceNullable(repositoryName, workspaceName);
    }

    public IFMEService createService() {

        // The service object comes from the session held by the superclass, not from repository_.
        // The transformation request below is made the same way.
        return super.getSession().createService();
    }

    public IFMETransformationRequest createTransformationRequest(final String subsectionName,
            final String repository, final String workspace) {

        return super.getSession().createTransformationRequest(subsectionName, repository,
                workspace);
    }

    // ///////////////////////////END IFMERepositoryManager Methods///////////

    // ///////////////////////////BEGIN IFMELicensingManager Methods///////////
    public IFMELicenseStatus installLicenseFile(final String licenseFilePath,
            final IFMELicensingManager.LicenseFileType licenseFileType) throws FMEServerException {
        return licensing_.installLicenseFile(licenseFilePath, licenseFileType);
    }

    public Map<String, String> getLicenseCapabilities()
            throws FMEServerException {
        return licensing_.getLicenseFileCapabilities();
    }

    public void installLicenseFileFromLicenseServer(final String category,
            final String type, final String firstName, final String lastName,
            final String emailAddress, final String accountOrSerialNumber,
            final String companyName, final String industry,
            final boolean subscribeNews, final String serverUrl,
            final IFMEProxyConfig proxyConfig) throws FMEServerException {
        // The public IP lookup runs on the caller's thread before the license server call, and no
        // time limit is set here. If the lookup fails, its empty string is sent as the IP.
        String publicIP = getPublicIp(proxyConfig);
        licensing_.installLicenseFileFromLicenseServer(category, type,
                firstName, lastName, emailAddress, accountOrSerialNumber,
                companyName, industry, subscribeNews, serverUrl, publicIP);
    }

    public IFMELicenseServerRequestStatus getLicenseServerRequestStatus()
            throws FMEServerException {
        return licensing_.getLicenseServerRequestStatus();
    }

    private Future<String> getPublicIpAsync(final IFMEProxyConfig proxyConfig) {
        // Wraps getPublicIp in a Future so the caller can limit its wait. getPublicIp catches its
        // own exceptions, so the task completes normally with either an address or an empty
        // string.
        return executor.submit(() -> getPublicIp(proxyConfig));
    }

    public String getLicenseServerJsonRequest(final String category,
                                              final String type,
                                              final String firstName,
                                              final String lastName,
                                              final String emailAddress,
                                              final String accountOrSerial,
                                              final String companyName,
                                              final String industry,
                                              final boolean subscribeNews,
                                              final String serverUrl,
                                              final IFMEProxyConfig proxyConfig) throws FMEServerException {
        String publicIP;
        try {
            // Waits at most five seconds for the lookup. For example, if the lookup answers after
            // two seconds with a valid address, that address is used. If it has not answered after
            // five seconds, get throws TimeoutException and the request goes ahead with an empty
            // IP.
            publicIP = getPublicIpAsync(proxyConfig).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // The catch covers a timeout, an interruption and a failed task alike. None of them
            // stops the manager call below; each leaves the IP as an empty string.
            publicIP = "";
        }
        return licensing_.getLicenseServerJsonRequest(category, type, firstName, lastName, emailAddress,
                accountOrSerial, companyName, industry, subscribeNews, serverUrl, publicIP);
    }

    public String getMachineKey() throws FMEServerException {
        return licensing_.getMachineKey();
    }

    public String getSystemCode() throws FMEServerException {
        // Returns the manager's machine UUID, which is a different value from the machine key
        // returned by getMachineKey.
        return licensing_.getMachineUuid();
    }

    public IFMELicenseStatus getLicenseStatus() throws FMEServerException {
        return licensing_.getLicenseStatus();
    }

    public void refreshLicenseFileFromLicenseServer() throws FMEServerException {
        licensing_.refreshLicenseFileFromLicenseServer();
    }

    public IFMELicenseServerRequestStatus getLicenseServerRefreshStatus()
            throws FMEServerException {
        return licensing_.getLicenseServerRefreshStatus();
    }

    public IFMELicenseServerRequestStatus getPAYGRequestStatus()
            throws FMEServerException {
        return licensing_.getLicenseServerPAYGRequestStatus();
    }

    public boolean isLicenseManagementEnabled() throws FMEServerException {
        return licensing_.isLicenseManagementEnabled();
    }

    // ///////////////////////////END IFMELicensingManager Methods///////////

    public Map<String, String> getServerTime() throws FMEServerException {
        // Server time and the super-user check below are answered by the security manager.
        return security_.getServerTime();
    }

    public boolean isSuperUser() throws FMEServerException {
        return security_.isSuperUser();
    }

    /*
     * ******************Project Methods************************************
     */
    public List<IFMEProject> getProjects(final Map<String, String> parameters)
            throws FMEServerException {

        return projects_.getProjects(parameters);
    }

    public List<IFMEProject> getProjectsOwned(final String owner, 
            final Map<String, String> parameters) throws FMEServerException {

        return projects_.getProjectsOwned(owner, parameters);
    }
    
	public long getNumProjects(final Map<String, String> directives)
			throws FMEServerException {

		return projects_.getNumProjects(directives);
	}
    
    public long getNumProjectsOwned(final String owner,
            final Map<String, String> directives) throws FMEServerException {
    	
    	return projects_.getNumProjectsOwned(owner, directives);
    }
    
    public List<IFMEProject> getProjectsRecent(final String username,
            final Map<String, String> parameters) throws FMEServerException {
    	return projects_.getProjectsRecent(username, parameters);
    }
    
    public long getNumProjectsRecent(final String username,
    		final Map<String, String> directives) throws FMEServerException {
    	
    	return projects_.getNumProjectsRecent(username, directives);
    }

    public void addProject(final MutableProject project) throws FMEServerException {
        // The REST bean is first turned into an IFMEProject by createProject. addProject,
        // updateProject and testProject all share that conversion.
        projects_.addProject(createProject(project));
    }

    public void updateProject(final String name, final MutableProject project)
            throws FMEServerException {

        // name picks the project to replace. The converted project carries the bean's own name,
        // which need not match it.
        projects_.updateProject(name, createProject(project));
    }
    
    public IFMEProject getProject(final String name)
            throws FMEServerException {

        return projects_.getProject(name);
    }

    public boolean removeProject(final String name)
            throws FMEServerException {

        return projects_.removeProject(name);
    }

    public IFMEProjectDeleteResult deepRemoveProject(final String name)
            throws FMEServerException {
        // removeProject returns only a boolean, while this method returns the manager's result
        // object. This class adds nothing to either answer.
        return projects_.deepRemoveProject(name);
    }

    public IFMEProjectStatus testProject(final MutableProject project)
            throws FMEServerException {

        return projects_.testProject(createProject(project));
    }

    public List<IFMEProjectDependencyItem> getProjectDependencies(
            final String rootType, final String name,
            final String scope) throws FMEServerException {

        return projects_.getProjectDependencies(rootType, name, scope);
    }

    /*
     * ***************** Project Icon Methods ***************************
     */
    public void updateProjectIcon(final String name, final String imagePath)
            throws FMEServerException {

        projects_.updateProjectIcon(name, imagePath);
    }

    public void getProjectIcon(final String name, final String imagePath)
            throws FMEServerException {

        // Returns nothing to the caller. The manager receives both the project name and imagePath,
        // in the same form updateProjectIcon uses.
        projects_.getProjectIcon(name, imagePath);
    }

    public void removeProjectIcon(final String name) throws FMEServerException {

        projects_.removeProjectIcon(name);
    }

    private IFMEProject createProject(final MutableProject project) {

        // Builds the server-side project from the bean's header fields before any items are added:
        // name, UID, hub publisher UID, description, readme and version.
        IFMEProject newProject = projects_.createProject(project.getName(),
                project.getUid(), project.getFmeHubPublisherUid(),
                project.getDescription(), project.getReadme(),
                project.getVersion());

        // Every item list must be non-null, because a for-each over null throws
        // NullPointerException. Plain named items pass null as the second addItem argument. Only
        // the repository-scoped items, schedules, cleanup tasks, tokens and resource paths fill
        // that argument.
        for (ProjectItem item : project.getProjects())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.PROJECT, null,
                    item.getName());

        for (ProjectItem item : project.getRepositories())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.REPOSITORY, null,
                    item.getName());

        // For workspaces, custom formats, custom transformers and templates, the second argument
        // is the repository name. For example, a workspace named a.fmw in repository Samples
        // becomes addItem(WORKSPACE, "Samples", "a.fmw").
        for (ProjectRepositoryItem item : project.getWorkspaces())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.WORKSPACE,
                    item.getRepositoryName(), item.getName());

        for (ProjectRepositoryItem item : project.getCustomFormats())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.CUSTOMFORMAT,
                    item.getRepositoryName(), item.getName());

        for (ProjectRepositoryItem item : project.getCustomTransformers())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.CUSTOMTRANSFORM,
                    item.getRepositoryName(), item.getName());

        for (ProjectRepositoryItem item : project.getTemplates())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.TEMPLATE,
                    item.getRepositoryName(), item.getName());

        // Schedules, and cleanup tasks further down, pass their category as the second argument.
        for (ProjectScheduleItem item : project.getSchedules())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.SCHEDULE,
                    item.getCategory(), item.getName());

        for (ProjectItem item : project.getTopics())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.TOPIC, null,
                    item.getName());

        for (ProjectItem item : project.getSubscriptions())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.SUBSCRIPTION, null,
                    item.getName());

        for (ProjectItem item : project.getPublications())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.PUBLICATION, null,
                    item.getName());

        for (ProjectItem item : project.getResourceConnections())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.SHAREDRESOURCE, null,
                    item.getName());

        // Resource paths work differently: the item's name goes in the second argument and its
        // path in the third. The path here takes the place other items give to their name.
        for (ProjectResourcePathItem item : project.getResourcePaths())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.SHAREDRESOURCEPATH,
                    item.getName(), item.getPath());

        for (ProjectCleanupTaskItem item : project.getCleanupTasks())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.CLEANUPTASK,
                    item.getCategory(), item.getName());

        for (ProjectItem item : project.getConnections())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.NAMEDCONNECTION, null,
                    item.getName());

        for (ProjectItem item : project.getAccounts())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.USERACCOUNT, null,
                    item.getName());

        // Tokens are qualified by the item's user name in the second argument.
        for (ProjectTokenItem item : project.getTokens())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.USERTOKEN,
                    item.getUserName(), item.getName());

        for (ProjectItem item : project.getRoles())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.USERROLE, null,
                    item.getName());

        // Automations, automation apps and streams are identified by their UUID rather than by
        // name.
        for (MutableProjectItem item : project.getAutomations())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.AUTOMATION, null,
                    item.getUuid());

        for (ProjectItem item : project.getApps())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.APP, null,
                    item.getName());

        for (ProjectItem item : project.getAppSuites())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.APPSUITE, null,
                    item.getName());

        for (MutableProjectItem item : project.getAutomationApps())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.APPAUTOMATION, null,
                    item.getUuid());

        for (MutableProjectItem item : project.getStreams())
            newProject.addItem(IFMEProjectItem.FMEProjectItemType.STREAM, null,
                    item.getUuid());

        // Items were added in the fixed order of the loops above. The project is returned without
        // being sent to the server; the public callers above pass it to the manager.
        return newProject;
    }

    // ///////////////////////////BEGIN IFMEJobRouterManager Methods///////////

    public List<IFMEJobRouterTag> getJobRouterTags(final int offset,
            final int limit, final String name, final String repository) throws FMEServerException {
        // Paging and filter arguments pass through unchanged. The order here is offset before
        // limit, the reverse of the app listing methods below.
        return jobRouter_.getTags(offset, limit, name, repository);
    }

    public List<IFMEJobRouterTag> getJobRouterTagSummaries() throws FMEServerException {
        // Takes no paging or filter arguments and returns the manager's full summary list.
        return jobRouter_.getAllTagSummaries();
    }

    public long getNumJobRouterTags(final String name, final String repository) 
            throws FMEServerException {
        return jobRouter_.getNumTags(name, repository);
    }

    public IFMEJobRouterTag getJobRouterTag(final String name) 
            throws FMEServerException {
        return jobRouter_.getTag(name);
    }

    public boolean jobRouterTagExists(final String name) 
            throws FMEServerException {
        return jobRouter_.tagExists(name);
    }

    public boolean removeJobRouterTag(final String name)
            throws FMEServerException {
        return jobRouter_.removeTag(name);
    }

    public IFMEJobRouterTag getDefaultJobRouterTag() throws FMEServerException {
        return jobRouter_.getDefaultTag();
    }

    public void createJobRouterTag(IFMEJobRouterTag tag) throws FMEServerException {
        // Creating and updating a tag both take a complete tag object. The tag is not checked
        // against tagExists here.
        jobRouter_.createTag(tag);
    }

    public void updateJobRouterTag(IFMEJobRouterTag tag) throws FMEServerException {
        jobRouter_.updateTag(tag);
    }

    // ///////////////////////////END IFMEJobRouterManager Methods///////////

    // ///////////////////////////BEGIN IFMESecurityManager(LDAP) Methods///////
    
    public IFMELdapServer createLdapServer(final String name, final String host,
            final int port, final String user, final String password, 
    		final FMELdapServerType serverType) {

    	// Builds an LDAP server object only. addLdapServer or updateLdapServer is what passes one
    	// to the manager.
    	return security_.createLdapServer(name, host, port, user, password, serverType);
    }

    public List<IFMELdapServer> getLdapServers(final FMELdapServerType serverType)
            throws FMEServerException {

        return security_.getLdapServers(serverType);
    }
    
    public void addLdapServer(final IFMELdapServer ldapServer) 
            throws FMEServerException {
        
		security_.addLdapServer(ldapServer);
	}
    
    public IFMELdapServer getLdapServer(final String name) 
            throws FMEServerException {
        
		return security_.getLdapServer(name);
	}
    
    public void updateLdapServer(final IFMELdapServer ldapServer)
            throws FMEServerException {
        
		security_.updateLdapServer(ldapServer);
	}
    
    public boolean removeLdapServer(final String name)
            throws FMEServerException {
        
		return security_.removeLdapServer(name);
	}
    
    public void importUserAccount(final String account, final String server,
    		final String ldapAccount) throws FMEServerException {
		
    	// The local account name, the server name and the LDAP account name all pass through as
    	// given. The role import below follows the same pattern but returns the manager's list of
    	// strings.
    	security_.importUserAccount(account, server, ldapAccount);
	}
    
    public IFMELdapUserAccount getLinkedUserAccount(final String account)
            throws FMEServerException {
        
		return security_.getLinkedUserAccount(account);
	}
    
    public List<String> importUserRole(final String role,
            final String server, final String ldapRole) 
    		throws FMEServerException {
		
    	return security_.importUserRole(role, server, ldapRole);
	}
    
    public IFMELdapUserRole getLinkedUserRole(final String role)
            throws FMEServerException {
        
		return security_.getLinkedUserRole(role);
	}
    
    //////////////////////////// END IFMESecurityManager(LDAP) Methods///////

    //////////////////////////// BEGIN IFMEVersionControlManager Methods/////////

    public IFMEVersionControl getVersionControl() throws FMEServerException {
        return versionControl_.getVersionControl();
    }

    public void updateVersionControl(IFMEVersionControl versionControl)
            throws FMEServerException {
        versionControl_.updateVersionControl(versionControl);
    }

    public void enableVersionControl(boolean enable) throws FMEServerException {
        // The enable flag and the reset call below go straight to the manager. This class keeps no
        // version control state of its own.
        versionControl_.enableVersionControl(enable);
    }

    public void resetVersionControl() throws FMEServerException {
        versionControl_.resetVersionControl();
    }

    public List<IFMECommit> getCommits(Map<String, String> directives) 
            throws FMEServerException {

        return versionControl_.getCommits(directives);
    }

    public long getNumCommits(Map<String, String> directives) 
            throws FMEServerException {

        return versionControl_.getNumCommits(directives);
    }

    public void pushCommitsToRemote(boolean force) throws FMEServerException {
        // force is handed to the manager unchanged, and the same holds for fetching. No check runs
        // here before either one.
        versionControl_.pushCommitsToRemote(force);
    }

    public void fetchCommitsFromRemote(boolean force)
            throws FMEServerException {
        versionControl_.fetchCommitsFromRemote(force);
    }

    public String getItemFromCommit(String commitSha, String itemPath)
            throws FMEServerException {
        return versionControl_.getItemFromCommit(commitSha, itemPath);
    }

    public void commitItem(String repository, String item, String message)
            throws FMEServerException {
        // Repository, item and message pass straight through. This class does not check that the
        // item exists before committing.
        versionControl_.commitItem(repository, item, message);
    }

    //////////////////////////// END IFMEVersionControlManager Methods///////

    public void enablePasswordReset(boolean enabled) throws FMEServerException {
    	passwordReset_.enablePasswordReset(enabled);
    }
    
    public boolean resetPassword(String password) throws FMEServerException {
    	// The user name comes from the session's identity, so this always resets the password of
    	// the user the session belongs to, never another account.
    	String username = super.getSession().getIdentity().getUserName();
    	
		return passwordReset_.resetPassword(username, password);
	}
    
    public IFMEPasswordReset getPasswordReset() throws FMEServerException {

		return passwordReset_.getPasswordReset();
	}
    
    public void updatePasswordReset(final IFMEPasswordReset passwordReset)
    		throws FMEServerException {
    	
    	passwordReset_.updatePasswordReset(passwordReset);
    }

    /**
     * Looks up this machine's public IP address; returns an empty string
     * on any failure or when the answer is not a valid IPv4/IPv6 address.
     */
    private String getPublicIp(final IFMEProxyConfig proxyConfig) {

        try {
            // A plain HTTP GET, sent through FMEServerHttpUtils and routed through proxyConfig, to
            // a public service that answers with the caller's address as text.
            String url = "http://checkip.amazonaws.com/";
            FMEHttpResponse response = FMEServerHttpUtils.get(url, proxyConfig);

            int statusCode = response.getHttpStatus();

            // Only 2xx answers count. For example, 200 and 299 pass, while 199, 300 and 404 give
            // the empty string.
            if (statusCode < 200 || statusCode >= 300)
                return "";

            String publicIP = response.getResponse();

            if (publicIP == null)
                return "";

            publicIP = publicIP.trim();

            // Anything that parses as neither an IPv4 nor an IPv6 literal gives the empty string,
            // including an HTML page or a host name.
            if (!InetAddressUtils.isIPv4Address(publicIP) && !InetAddressUtils.isIPv6Address(publicIP)) {
                return "";
            }

            return publicIP;

        } catch (Exception e) {
            // Because every exception is caught here, neither caller has to handle lookup
            // failures. The Future from getPublicIpAsync therefore ends normally whenever the
            // lookup ends.
            return "";
        }
    }

    // ///////////////////////////BEGIN IFMEAutomationManager Methods///////
    public List<IFMEAutomation> getAutomations(final int offset,
            final int limit, final String matcher,
            final IFMEAutomationManager.OwnershipFilter ownership,
            final IFMEAutomationManager.RunningFilter running)
            throws FMEServerException {

        // Filters and paging pass through. This overload sends no user, unlike
        // getRecentAutomations.
        return automations_.getAutomations(offset, limit, matcher, ownership, running);
    }

    public int getNumAutomations(final String matcher,
            final IFMEAutomationManager.OwnershipFilter ownership,
            final IFMEAutomationManager.RunningFilter running)
            throws FMEServerException {

        // The cast narrows the manager's long count to int, keeping only its low 32 bits.
        // getNumRecentAutomations returns the long as it is.
        return (int) automations_.getNumAutomations(matcher, ownership, running);
    }

    public String addAutomation(final String name, final List<String> tags)
            throws FMEServerException {

        // Returns the new automation's UUID as a string, the same form that the other automation
        // methods accept and parse back with toUuid.
        return automations_.createAutomation(name, tags).getId().toString();
    }

    /**
     * Every ID-taking method here uses this, so a malformed ID reaches the REST layer as an
     * UNPROCESSABLE_REQUEST FMEServerException rather than as an IllegalArgumentException. For
     * example, "123e4567-e89b-12d3-a456-426614174000" parses, while "abc" is turned into that
     * exception.
     */
    public static UUID toUuid(final String id) throws FMEServerException {

        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            throw new FMEServerException(
                    FMEServerException.FMEServerExceptionType.UNPROCESSABLE_REQUEST,
                    "Invalid ID provided");
        }
    }
    public IFMEAutomation getAutomation(final String id)
            throws FMEServerException {

        return automations_.getAutomation(toUuid(id));
    }

    public void updateAutomation(final String id, final String name, 
    	    final List<String> tags) throws FMEServerException {
        
    	automations_.updateAutomation(toUuid(id), name, tags);
    }

    public void updateAutomationHasJsonPrompt(final String id,
            final boolean enabled)
            throws FMEServerException {

        automations_.updateAutomationHasJsonPrompt(toUuid(id), enabled);
    }

    public IFMEAutomationStatus enableAutomation(final String id,
            final boolean enabled)
            throws FMEServerException {

        return automations_.enableAutomation(toUuid(id), enabled);
    }

    public void removeAutomation(final String id) throws FMEServerException {

        automations_.deleteAutomation(toUuid(id));
    }

    public IFMEAutomationCanvas getAutomationCanvas(final String id)
            throws FMEServerException {

        return automations_.getCanvas(toUuid(id));
    }

    public void triggerAutomationByManual(final String id,
            final Map<String, String> message) throws FMEServerException {

        automations_.triggerAutomationByManual(toUuid(id), message);
    }

    public void triggerAutomationByManualApp(final String id, 
            final String automationAppID, final String name, 
            final String token, final Map<String, String> message) 
    		throws FMEServerException {
        
    	// Both the automation ID and the automation app ID are parsed. A bad value in either one
    	// fails before the manager is called.
    	automations_.triggerAutomationByManualApp(toUuid(id), 
    			toUuid(automationAppID), name, token, message);
    }

    public void triggerAutomationBySchedule(final String id,
            final String scheduleID) throws FMEServerException {

        // The schedule ID must also be a UUID string. A bad value in either ID stops the trigger
        // before it reaches the manager.
        automations_.triggerAutomationBySchedule(toUuid(id), toUuid(scheduleID));
    }

    public void updateAutomationManualKeys(final String id,
            final List<IFMEAutomationKey> keys)
            throws FMEServerException {

        automations_.updateAutomationManualKeys(toUuid(id), keys);
    }

    public List<JSONObject> getAutomationManualKeysJsonById(
            final String id)
            throws FMEServerException {

        // Each element the manager returns is turned into a JSONObject through its constructor,
        // and the results are collected into a new list.
        return automations_.getAutomationManualKeysJsonById(toUuid(id)).stream()
                .map(JSONObject::new).collect(Collectors.toList());
    }

    public List<IFMEEngineManagerNodeInfo> getEngineManagerNodes()
            throws FMEServerException {

        return transformationConfig_.getEngineManagerNodes();
    }

    public List<IFMEQueueNodeInfo> getQueueNodes()
            throws FMEServerException {
        return transformationConfig_.getQueueNodes();
    }

    public void addQueueNode(IQueueNodeInfo queueNodeInfo)
            throws FMEServerException {

        // The REST IQueueNodeInfo is copied into the server API's FMEQueueNodeInfo using only its
        // name, host and port. testQueueNode builds its copy the same way.
        final IFMEQueueNodeInfo info =
                new FMEQueueNodeInfo(queueNodeInfo.getName(), queueNodeInfo.getHost(),
                        queueNodeInfo.getPort());
        transformationConfig_.addQueueNode(info);
    }

    public IFMEQueueNodeStatus testQueueNode(IQueueNodeInfo queueNodeInfo)
            throws FMEServerException {

        final IFMEQueueNodeInfo info =
                new FMEQueueNodeInfo(queueNodeInfo.getName(), queueNodeInfo.getHost(),
                        queueNodeInfo.getPort());
        return transformationConfig_.testQueueNode(info);
    }

    public IFMEQueueNodeInfo getQueueNode(String name)
            throws FMEServerException {
        return transformationConfig_.getQueueNode(name);
    }

    public void removeQueueNode(String name)
            throws FMEServerException {
        transformationConfig_.removeQueueNode(name);
    }

    public IFMEAutomationLogStatus getAutomationStatus(final String id)
            throws FMEServerException {

        return automations_.getStatus(toUuid(id));
    }

    public IFMEAutomationNodeStatus validateAutomationNode(
            final IFMEAutomationNode node,
            final Map<String, String> globals)
            throws FMEServerException {

        // This overload sends only the node and its globals. The one below also sends the
        // automation's UUID and name, and there the ID must parse.
        return automations_.validateAutomationNode(node, globals);
    }

    public IFMEAutomationNodeStatus validateAutomationNode(
            final IFMEAutomationNode node,
            final Map<String, String> globals,
            final String automationId,
            final String automationName)
            throws FMEServerException {

        return automations_.validateAutomationNode(node, globals, toUuid(automationId), automationName);
    }

    public SchemaProperties getAutomationMessageKeys(final String id)
            throws FMEServerException {

        // A blank ID (null, empty or whitespace only, as StringUtils.isBlank decides) becomes a
        // null UUID instead of failing in toUuid, and the manager receives that null.
        final UUID automationID =
            StringUtils.isBlank(id) ? null : toUuid(id);

        return automations_.getMessageKeys(automationID);
    }

    public SchemaProperties getAutomationMessageKeys(final String repository,
            final String workspace) throws FMEServerException {

        // This overload asks by repository and workspace name, so no UUID parsing happens here.
        return automations_.getMessageKeys(repository, workspace);
    }

    public String getAutomationThumbnail(final String id)
            throws FMEServerException {

        return automations_.getThumbnail(toUuid(id));
    }

    public void updateAutomationThumbnail(final String id, final String thumbnail)
            throws FMEServerException {

        automations_.updateThumbnail(toUuid(id), thumbnail);
    }
    
    public void addAutomationTag(final String tag)
            throws FMEServerException {
		
    	automations_.addAutomationTag(tag);
	}

    public List<String> getAutomationTags()
            throws FMEServerException {
        
		return automations_.getAutomationTags();
	}
    
    public void removeAutomationTag(final String tag)
            throws FMEServerException {
		
    	automations_.removeAutomationTag(tag);
	}
    
    // ////////////////////////END IFMEAutomationManager Methods///////////
    
    public String getUserUIConfig(final String userName)
            throws FMEServerException {
    	
    	// The per-user UI configuration goes through the security manager. Adding and setting it
    	// are separate manager calls, and this class does not choose between them.
    	return security_.getUserUIConfig(userName);
    }
    
    public void addUserUIConfig(final String userName, final String uiConfig)
            throws FMEServerException {
    	
    	security_.addUserUIConfig(userName, uiConfig);
    }
    
    public void setUserUIConfig(final String userName, final String uiConfig) 
    		throws FMEServerException {
    	
    	security_.setUserUIConfig(userName, uiConfig);
    }
    
    // ///////////////////////////BEGIN IFMEAutomationManager Methods///////////
    public IFMEAutomationLog getAutomationLog(final String id, final String eventID, final boolean actionFilter, 
            final boolean errorFilter, final boolean warningFilter, 
            final boolean informFilter, final String sortField, 
            final int offset, final int limit, final boolean since) throws FMEServerException{

        // The four flags become the list of severities to include. For example,
        // actionFilter=false, errorFilter=true, warningFilter=true and informFilter=false give
        // [Error, Warn]. All four false give an empty list, which is passed on as it is.
        List<IFMEAutomationLogEntry.Severity> severities = new ArrayList<>();
        if(actionFilter) severities.add(IFMEAutomationLogEntry.Severity.LogAction);
        if(errorFilter) severities.add(IFMEAutomationLogEntry.Severity.Error);
        if(warningFilter) severities.add(IFMEAutomationLogEntry.Severity.Warn);
        if(informFilter) severities.add(IFMEAutomationLogEntry.Severity.Inform);
        
        // A null eventID selects the manager overload that takes no event. Any other value must
        // parse as a UUID, or toUuid throws before the log is read.
        if(eventID == null){
            return automations_.getAutomationLog(toUuid(id), severities, 
                    sortField, offset, limit, since);
        }
           
        return automations_.getAutomationLog(toUuid(id), toUuid(eventID), severities, 
                sortField, offset, limit, since);

    }
    
    public void clearAutomationLog(final String id) throws FMEServerException{
        automations_.clearAutomationLog(toUuid(id));
    }
    
    public List<IFMEAutomationEventId> getAutomationEventIds(final String id) throws FMEServerException{     
        return automations_.getAutomationEventIds(toUuid(id));
    }
    
    public List<IFMEAutomationMetrics> getAutomationMetrics(final String id) 
            throws FMEServerException{

        return automations_.getAutomationMetrics(toUuid(id));
    }
    
    public IFMEAutomationLogFileInfo generateAutomationLogFile(final String id, 
            final boolean actionFilter, final boolean errorFilter, 
            final boolean warningFilter, final boolean informFilter, 
            final String sortField, final boolean since) 
                    throws FMEServerException{

        // Uses the same flag-to-severity mapping as getAutomationLog, but takes no paging or event
        // arguments. The manager returns file information rather than log entries.
        List<IFMEAutomationLogEntry.Severity> severities = new ArrayList<>();
        if(actionFilter) severities.add(IFMEAutomationLogEntry.Severity.LogAction);
        if(errorFilter) severities.add(IFMEAutomationLogEntry.Severity.Error);
        if(warningFilter) severities.add(IFMEAutomationLogEntry.Severity.Warn);
        if(informFilter) severities.add(IFMEAutomationLogEntry.Severity.Inform);
        
         return automations_.generateAutomationLogFile(toUuid(id), 
                 severities, sortField, since);  
    }
    
    public List<IFMEAutomation> getRecentAutomations(final String user, 
            final int offset, final int limit)
            throws FMEServerException {

        // Limited to automations owned by the user, with any running state and no matcher. The
        // user argument goes to a manager overload that getAutomations does not use.
        return automations_.getAutomations(offset, limit, null, 
                IFMEAutomationManager.OwnershipFilter.OnlyOwned,
                IFMEAutomationManager.RunningFilter.All, user);
    }
    
    public long getNumRecentAutomations(final String user)
            throws FMEServerException {

        // Counts with the same filters and user as getRecentAutomations, and returns the long
        // without narrowing it.
        return automations_.getNumAutomations(null, IFMEAutomationManager.OwnershipFilter.OnlyOwned, 
                IFMEAutomationManager.RunningFilter.All, user);
    }

    public List<IFMEAutomationNode> getUniqueAutomationWorkspaceNodes(
            final String id)
            throws FMEServerException {

        return automations_.getUniqueAutomationWorkspaceNodes(toUuid(id));
    }
    // ////////////////////////END IFMEAutomationManager Methods///////////
    
    public IFMEJobMetrics getJobMetrics() throws FMEServerException {
    	
    	return transformation_.getJobMetrics();
    }
    
    public boolean resetItemMetrics(IFMERepository repository, String itemName) 
            throws FMEServerException {
    	
		// Calls the given repository object directly rather than any manager field, passing
		// itemName through unchanged.
		return repository.resetItemJobMetrics(itemName);
	}
    
    // ///////////////////////////BEGIN IFMELicensingManager Methods///////////////
    
    public IFMEDynamicEngineCredit getDynamicEngineCredit() 
            throws FMEServerException {
    	
		return licensing_.getDynamicEngineCredit();
	}
	
	public IFMEDynamicEngineConfig getDynamicEngineConfig()
	        throws FMEServerException {

		return licensing_.getDynamicEngineConfig();
	}
	
    public IFMEDynamicEngineUsageFileInfo generateDynamicEngineUsageFile()
            throws FMEServerException {

        // Called generate here, but it calls the manager's getDynamicEngineUsageFile and returns
        // that answer unchanged.
        return licensing_.getDynamicEngineUsageFile();
    }
    
    // ///////////////////////////END IFMELicensingManager Methods///////////////

    // ///////////////////////////BEGIN IFMEServerAppManager Methods///////////////

    public List<IFMEServerApp> getServerApps() throws FMEServerException {
        return appManager_.getServerApps();
    }

    public List<IFMEServerApp> getServerApps(final int limit, final int offset)
        throws FMEServerException {
        // The argument order is limit then offset, the reverse of getJobRouterTags. The same order
        // is used for the app suite and automation app listings.
        return appManager_.getServerApps(limit, offset);
    }

    public long getNumServerApps() throws FMEServerException {
        return appManager_.getNumServerApps();
    }


    public IFMEServerApp createApp(AddServerApp serverApp, String tokenValue) {
        // A token is required here: if getToken() returns null, token.getName() throws
        // NullPointerException. tokenValue is passed on as given, null included, unlike in the
        // update overload.
        ServerAppToken token = serverApp.getToken();
        return createApp(serverApp.getName(), token.getName(), tokenValue, serverApp);
    }

    public IFMEServerApp createApp(String name, UpdateServerApp serverApp, String tokenValue) {
        // For updates, a missing token or token value becomes an empty string, so the shared
        // builder always receives non-null token strings.
        String tokenName = serverApp.getToken() == null ? "" : serverApp.getToken().getName();
        tokenValue = tokenValue == null ? "" : tokenValue;
        return createApp(name, tokenName, tokenValue, serverApp);
    }

    private IFMEServerApp createApp(String name, String tokenName, String tokenValue, UpdateServerAppBase serverApp) {

        IFMEServerAppStyling styling;
        // With no styling, the app gets a styling of three empty strings, in the order background
        // color, browser title and footer text.
        if (serverApp.getStyling() == null) {
            styling = appManager_.createAppStyling("", "", "");
        } else {
            styling = appManager_.createAppStyling(
                serverApp.getStyling().getBackgroundColor(),
                serverApp.getStyling().getBrowserTitle(),
                serverApp.getStyling().getFooterText());
        }

        List<IFMEServerAppParameter> parameters = new ArrayList<>();
        // A null parameter list gives an empty one. Each parameter is converted using its name,
        // its raw value and its show-in-app and use-default flags.
        if (serverApp.getParameters() != null) {
            for (IServerAppParameter parameter : serverApp.getParameters()) {
                parameters.add(appManager_.createAppParameter(parameter.getName(),
                    parameter.rawValue(), parameter.getShowInApp(),
                    parameter.getUseDefaultValue()));
            }
        }

        List<String> authorizedRoles = serverApp.getAuthorizedRoles();
        // A null role list is replaced by an empty list, so the manager never receives null roles
        // from this method.
        if (authorizedRoles == null) {
            authorizedRoles = new ArrayList<>();
        }

        // Only builds the app object through the manager and returns it. This method itself does
        // not call addServerApp or updateServerApp.
        return appManager_.createServerApp(name,
            serverApp.getDescription(),
            serverApp.getRepository(),
            serverApp.getWorkspace(),
            serverApp.getService(),
            tokenName, tokenValue,
            serverApp.getRequireAuth(),
            serverApp.getRunImmediately(),
            authorizedRoles,
            parameters,
            styling);
    }

    public void checkNewServerAppNameValid(String name) throws FMEServerException {
        // Returns nothing, so an unacceptable name can only be reported through the
        // FMEServerException the manager throws.
        appManager_.checkNewServerAppNameValid(name);
    }

    public void addServerApp(IFMEServerApp app) throws FMEServerException {
        appManager_.addServerApp(app);
    }

    public void updateServerApp(IFMEServerApp app) throws FMEServerException {
        appManager_.updateServerApp(app);
    }

    public IFMEServerApp getServerApp(String name) throws FMEServerException {
        return appManager_.getServerApp(name);
    }

    public void removeServerApp(String name) throws FMEServerException {
        appManager_.removeServerApp(name);
    }

    public void updateServerAppFile(String name, IFMEServerApp.FileType fileType,
                               String sharedResourceName, IFMEPath path)
        throws FMEServerException {
        appManager_.updateServerAppFile(name, fileType, sharedResourceName, path);
    }

    public void removeServerAppFile(String name, IFMEServerApp.FileType fileType)
        throws FMEServerException {
        appManager_.removeServerAppFile(name, fileType);
    }

    public void updateServerAppOwner(String name, String owner) throws FMEServerException {
        appManager_.updateServerAppOwner(name, owner);
    }

    public void isPermittedToRunServerApp(String name) throws FMEServerException {
        // Returns nothing, so a refusal can only surface as the manager's FMEServerException. The
        // suite and automation app permission checks below work the same way.
        appManager_.isPermittedToRunServerApp(name);
    }


    // ///////////////////////////END IFMEServerAppManager Methods/////////////////

    // ///////////////////////////BEGIN IFMEServerAppManager(AppSuite) and IFMEServerAppSuiteLink Methods///////////////

    public List<IFMEServerAppSuite> getServerAppSuites() throws FMEServerException {
        return appManager_.getServerAppSuites();
    }

    public List<IFMEServerAppSuite> getServerAppSuites(final int limit, final int offset)
        throws FMEServerException {
        return appManager_.getServerAppSuites(limit, offset);
    }

    public long getNumServerAppSuites() throws FMEServerException {
        return appManager_.getNumServerAppSuites();
    }

    public void addServerAppSuite(AddServerAppSuite suite) throws FMEServerException {
        // The bean's public fields are converted by ServerAppSuiteUtils.toJavaApi before the
        // manager sees them. The update below uses the name passed by the caller in place of a
        // bean name.
        appManager_.addServerAppSuite(
            ServerAppSuiteUtils.toJavaApi(
                suite.name,
                suite.description,
                suite.requireAuth,
                suite.authorizedRoles,
                suite.styling,
                suite.links
            )
        );
    }

    public void updateServerAppSuite(String name, UpdateServerAppSuite suite)
        throws FMEServerException {
        appManager_.updateServerAppSuite(
            ServerAppSuiteUtils.toJavaApi(name,
                    suite.description,
                    suite.requireAuth,
                    suite.authorizedRoles,
                    suite.styling,
                    suite.links)
        );
    }

    public IFMEServerAppSuite getServerAppSuite(String name) throws FMEServerException {
        return appManager_.getServerAppSuite(name);
    }

    public void removeServerAppSuite(String name) throws FMEServerException {
        appManager_.removeServerAppSuite(name);
    }

    public void isPermittedToRunServerAppSuite(String name) throws FMEServerException {
        appManager_.isPermittedToRunServerAppSuite(name);
    }

    public void updateServerAppSuiteFile(String name, IFMEServerAppSuite.FileType fileType,
                                    String sharedResourceName, IFMEPath path)
        throws FMEServerException {
        appManager_.updateServerAppSuiteFile(name, fileType, sharedResourceName, path);
    }

    public void removeServerAppSuiteFile(String name, IFMEServerAppSuite.FileType suiteFileType) throws FMEServerException {
        appManager_.removeServerAppSuiteFile(name, suiteFileType);
    }

    public void updateServerAppSuiteLinkFile(String name, UUID linkID,
                                             IFMEServerAppSuiteLink.FileType fileType, String sharedResourceName,
                                             IFMEPath path)
        throws FMEServerException {
        // The link is chosen by its UUID within the named suite. That UUID arrives already parsed
        // and does not go through toUuid.
        appManager_.updateServerAppSuiteLinkFile(name, linkID, fileType, sharedResourceName, path);
    }

    public void removeServerAppSuiteLinkFile(String name, UUID linkID,
                                             IFMEServerAppSuiteLink.FileType fileType)
        throws FMEServerException {
        appManager_.removeServerAppSuiteLinkFile(name, linkID, fileType);
    }

    // ///////////////////////////END IFMEServerAppManager(AppSuite) and IFMEServerAppSuiteLink Methods/////////////////

    // ///////////////////////////BEGIN IFMEServerAppManager(AutomationApp) Methods///////////////

    public List<IFMEServerAutomationApp> getServerAutomationApps() throws FMEServerException {
        return appManager_.getServerAutomationApps();
    }

    public List<IFMEServerAutomationApp> getServerAutomationApps(final int limit, final int offset)
        throws FMEServerException {
        return appManager_.getServerAutomationApps(limit, offset);
    }

    public long getNumServerAutomationApps() throws FMEServerException {
        return appManager_.getNumServerAutomationApps();
    }

    public void checkNewServerAutomationAppNameValid(String name) throws FMEServerException {
        appManager_.checkNewServerAutomationAppNameValid(name);
    }

    public void checkNewServerAutomationAppNameValid(String id, String name) throws FMEServerException {
        // This overload parses the app ID and passes it to the manager along with the name.
        appManager_.checkNewServerAutomationAppNameValid(toUuid(id), name);
    }

    public void addServerAutomationApp(UUID serverAppUUID,
                                     UpdateServerAutomationApp automationApp,
                                     String tokenValue) throws FMEServerException {
        // The caller supplies the new app's UUID. The token bean must be non-null, because its
        // getName is called directly, and automationID must parse as a UUID.
        appManager_.addServerAutomationApp(ServerAutomationAppUtils.toJavaApi(serverAppUUID,
                automationApp.name,
                automationApp.description,
                toUuid(automationApp.automationID),
                automationApp.token.getName(),
                tokenValue,
                automationApp.styling,
                automationApp.authorizedRoles,
                automationApp.runImmediately,
                automationApp.parameters));
    }

    public void updateServerAutomationApp(String id, UpdateServerAutomationApp automationApp,
                                        String tokenValue) throws FMEServerException {
        // As with updates in createApp, a null token or token value becomes an empty string. Both
        // id and automationID must parse as UUIDs.
        String tokenName = automationApp.token == null ? "" : automationApp.token.getName();
        tokenValue = tokenValue == null ? "" : tokenValue;
        appManager_.updateServerAutomationApp(ServerAutomationAppUtils.toJavaApi(toUuid(id),
                automationApp.name,
                automationApp.description,
                toUuid(automationApp.automationID),
                tokenName,
                tokenValue,
                automationApp.styling,
                automationApp.authorizedRoles,
                automationApp.runImmediately,
                automationApp.parameters));
    }

    public IFMEServerAutomationApp getServerAutomationApp(String id) throws FMEServerException {
        return appManager_.getServerAutomationApp(toUuid(id));
    }

    public void isPermittedToRunServerAutomationApp(UUID id) throws FMEServerException {
        // Unlike the other automation app methods, this one takes a UUID that has already been
        // parsed.
        appManager_.isPermittedToRunServerAutomationApp(id);
    }

    public void removeServerAutomationApp(String id) throws FMEServerException {
        appManager_.removeServerAutomationApp(toUuid(id));
    }

    public void updateServerAutomationAppFile(String id, IFMEServerAutomationApp.FileType fileType,
                                            String sharedResourceName,
                                            IFMEPath path) throws FMEServerException {

        appManager_.updateServerAutomationAppFile(toUuid(id), fileType, sharedResourceName, path);
    }

    public void removeServerAutomationAppFile(String id, IFMEServerAutomationApp.FileType fileType)
        throws FMEServerException {
        appManager_.removeServerAutomationAppFile(toUuid(id), fileType);
    }

    // ///////////////////////////END IFMEServerAppManager(AutomationApps) Methods/////////////////


    // /////////////////////////Begin Detailed Services Methods////////////////////////////


    public void registerDetailedServices(IFMERepository repository,
                                         String workspace, DetailedServices services) throws FMEServerException {
        // Each of the four service beans is optional, and a null bean leaves that service's
        // registration untouched. They are handled in this order: data download, data streaming,
        // job submitter, KML link.
        if(services.dataDownload != null){
            IFMEPropertyAccessor props = toPropertyAccessor("fmedatadownload", services.dataDownload.getAsProperties());
            // The bean's enabled flag and its converted properties go to the repository in one
            // updateWorkspaceRegistration call per service.
            repository.updateWorkspaceRegistration(workspace, "fmedatadownload", services.dataDownload.enabled, props);
        }
        if(services.dataStreaming != null){
            IFMEPropertyAccessor props = toPropertyAccessor("fmedatastreaming", services.dataStreaming.getAsProperties());
            repository.updateWorkspaceRegistration(workspace, "fmedatastreaming", services.dataStreaming.enabled, props);
        }
        if(services.jobSubmitter != null) {
            IFMEPropertyAccessor props = toPropertyAccessor("fmejobsubmitter", services.jobSubmitter.getAsProperties());
            repository.updateWorkspaceRegistration(workspace, "fmejobsubmitter", services.jobSubmitter.enabled, props);
        }
        if(services.kmlNetworkLink != null) {
            IFMEPropertyAccessor props = toPropertyAccessor("fmekmllink", services.kmlNetworkLink.getAsProperties());
            repository.updateWorkspaceRegistration(workspace, "fmekmllink", services.kmlNetworkLink.enabled, props);
        }
    }

    private static IFMEPropertyAccessor toPropertyAccessor(String serviceName, Map<String, Object> properties){
        // Every property is stored under the group serviceName + "_FMEUSERPROPDATA", for example
        // fmedatadownload_FMEUSERPROPDATA, and fromPropertyAccessor reads that same group back.
        // Null values are dropped, and other values are stored through toString, so a Boolean true
        // becomes "true".
        IFMEPropertyAccessor props = new FMEPropertyAccessor();
        properties
                .entrySet()
                .stream()
                .filter(e -> e.getValue() != null)
                .forEach(prop -> props.setProperty(serviceName + "_FMEUSERPROPDATA", prop.getKey(), prop.getValue().toString()));
        return props;
    }

    public DetailedServices getDetailedServices(IFMERepository repository, String name,
            List<IFMEServiceSummary> services) throws FMEServerException {

        // Each bean stays null unless the user is permitted to use that service, so the result
        // holds only the permitted services.
        DetailedServices detailedServices = new DetailedServices();
        IFMEWorkspace workspace = repository.getWorkspace(name);

        IFMEPropertyAccessor props = repository.getWorkspace(name).getPropertyAccessor();
        // Names of the services the caller passed in. A service counts as enabled only if its
        // exact name appears in this list.
        List<String> services_list = services.stream().map(IFMEServiceSummary::getName).collect(Collectors.toList());
        // Names of the workspace's destination datasets. They go to the download, streaming and
        // KML beans; the job submitter bean does not receive them.
        List<String> allWriters = workspace
                .getDestinationDatasets()
                .stream()
                .map(IFMEDataset::getName)
                .collect(Collectors.toList());

        if(userHasServicePermissions("fmedatadownload")) {
            detailedServices.dataDownload = new DetailedServices.DataDownload();
            detailedServices.dataDownload.enabled = services_list.contains("fmedatadownload");
            detailedServices.dataDownload.setFromProperties(fromPropertyAccessor("fmedatadownload", props), allWriters);
        }
        if(userHasServicePermissions("fmedatastreaming")) {
            detailedServices.dataStreaming = new DetailedServices.DataStreaming();
            detailedServices.dataStreaming.enabled = services_list.contains("fmedatastreaming");
            detailedServices.dataStreaming.setFromProperties(fromPropertyAccessor("fmedatastreaming", props), allWriters);
        }
        if(userHasServicePermissions("fmejobsubmitter")) {
            detailedServices.jobSubmitter = new DetailedServices.JobSubmitter();
            detailedServices.jobSubmitter.enabled = services_list.contains("fmejobsubmitter");
            detailedServices.jobSubmitter.setFromProperties(fromPropertyAccessor("fmejobsubmitter", props));
        }
        if(userHasServicePermissions("fmekmllink")) {
            detailedServices.kmlNetworkLink = new DetailedServices.KmlNetworkLink();
            detailedServices.kmlNetworkLink.enabled = services_list.contains("fmekmllink");
            detailedServices.kmlNetworkLink.setFromProperties(fromPropertyAccessor("fmekmllink", props), allWriters);
        }
        return detailedServices;
    }

    private boolean userHasServicePermissions(String service) throws FMEServerException {
        Map<String, String> directives = new HashMap<>();
        // Asks whether SERVER_ALL is permitted on the named resource in the Services category. For
        // fmekmllink, for example, the directives are PERMISSION_TYPE=RESOURCE, CATEGORY=Services
        // and RESOURCE_NAME=fmekmllink.
        directives.put("PERMISSION_TYPE", "RESOURCE");
        directives.put("CATEGORY", "Services");
        directives.put("RESOURCE_NAME", service);
        return security_.isPermitted("SERVER_ALL", directives);
    }

    private static Map<String, String> fromPropertyAccessor(
            final String prefix, IFMEPropertyAccessor props) {

        // Reads back the group written by toPropertyAccessor. Collectors.toMap throws
        // IllegalStateException when two properties share a name and NullPointerException on a
        // null value, so the group must hold unique names with non-null values.
        return props.getAllPropertyObjects(prefix + "_FMEUSERPROPDATA")
                .stream()
                .collect(Collectors.toMap(IFMEProperty::getName, IFMEProperty::getValue));
    }
}
