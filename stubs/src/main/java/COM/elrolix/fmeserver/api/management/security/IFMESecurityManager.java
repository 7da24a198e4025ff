/*
 * Stand-in for the server core's Java API: the manager of user accounts, roles, tokens, permissions
 * and directory servers.
 */
package COM.elrolix.fmeserver.api.management.security;

import java.util.Date;
import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMESecurityManager
{
	IFMEUserAccount createUserAccount(String userName, String password);

	IFMEUserRole createUserRole(String name);

	IFMEApplicationResource createApplicationResource(String item, String displayName, String clientId, String category);

	IFMECategory createCategory(String name, String description, List<IFMEPermission> categoryPermissions,
		List<IFMEPermission> itemPermissions);

	IFMEUserToken createUserToken(String name, String description, String value, long expirationTimeout,
		Date expirationDate, boolean restricted, boolean enabled, FMETokenType type);

	IFMELdapServer createLdapServer(String name, String host, int port, String user, String password,
		FMELdapServerType type);

	void updateUserRole(IFMEUserRole role) throws FMEServerException;

	boolean removeUserAccount(String name, String newOwner) throws FMEServerException;

	void updateUserAccount(IFMEUserAccount account) throws FMEServerException;

	long getNumUserAccountsFiltered(Map<String, String> directives, String searchColumn) throws FMEServerException;

	IFMEApplicationResource getApplicationResource(String category, String name) throws FMEServerException;

	List<IFMEApplicationResource> getApplicationResourceDependencies(String category, String name, List<String> actions)
		throws FMEServerException;

	List<IFMEApplicationResource> getApplicationResourceDependenciesUpdated(String category, String name,
		Map<String, String> directives) throws FMEServerException;

	void updateCategory(IFMECategory category) throws FMEServerException;

	boolean userRoleExists(String name) throws FMEServerException;

	List<IFMEUserRole> getUserRolesFiltered(Map<String, String> directives, String searchColumn) throws FMEServerException;

	List<IFMEUserRole> getUserRoleSummariesFiltered(Map<String, String> directives, String searchColumn)
		throws FMEServerException;

	boolean isPermitted(String action, Map<String, String> directives) throws FMEServerException;

	List<String> isPermitted(String action, String category, List<String> items) throws FMEServerException;

	void addUserAccount(IFMEUserAccount account) throws FMEServerException;

	void updateApplicationResource(IFMEApplicationResource resource) throws FMEServerException;

	void addUserRole(IFMEUserRole role, boolean addCategoryPermissions) throws FMEServerException;

	long getNumUserRolesFiltered(Map<String, String> directives, String searchColumn) throws FMEServerException;

	IFMEUserRole getUserRole(String name) throws FMEServerException;

	boolean removeUserRole(String name) throws FMEServerException;

	boolean userAccountExists(String name) throws FMEServerException;

	IFMECategory getCategory(String name) throws FMEServerException;

	List<IFMEPermission> getPermissions(Map<String, String> directives) throws FMEServerException;

	boolean updateUserAccountPassword(String newPassword, String userName, String oldPassword) throws FMEServerException;

	boolean updateUserAccountEmail(String userName, String email, String password) throws FMEServerException;

	void enableUserAccount(String userName) throws FMEServerException;

	void disableUserAccount(String userName) throws FMEServerException;

	void updateUserAccountPasswordChangeNeeded(String userName, boolean needed) throws FMEServerException;

	void updateAllUserAccountPasswordChangeNeeded(boolean needed) throws FMEServerException;

	List<IFMEApplicationResource> getApplicationResources(String category, int limit, int offset)
		throws FMEServerException;

	long getNumApplicationResources(String category) throws FMEServerException;

	List<IFMEApplicationResource> getAccessibleResources(Map<String, String> directives) throws FMEServerException;

	List<IFMEApplicationResource> getTokenResources(String userName, String token, Map<String, String> directives)
		throws FMEServerException;

	void removeTokenResourcePermissions(String userName, String token, String category, String item)
		throws FMEServerException;

	void updateTokenResourcePermissions(String userName, String token, IFMEApplicationResource resource)
		throws FMEServerException;

	IFMEUserAccount getUserAccount(String userName) throws FMEServerException;

	List<IFMEUserAccount> getUserAccountsFiltered(Map<String, String> directives, String searchColumn)
		throws FMEServerException;

	List<IFMEUserAccount> getUserAccountSummariesFiltered(Map<String, String> directives, String searchColumn)
		throws FMEServerException;

	List<IFMECategory> getCategories(Map<String, String> directives) throws FMEServerException;

	List<IFMECategory> getAccessibleCategories(Map<String, String> directives) throws FMEServerException;

	List<IFMECategory> getTokenCategories(String userName, String token, Map<String, String> directives)
		throws FMEServerException;

	void removeTokenCategoryPermissions(String userName, String token, String category) throws FMEServerException;

	void updateTokenCategoryPermissions(String userName, String token, IFMECategory category) throws FMEServerException;

	IFMEUserToken getUserToken(String userName, String name) throws FMEServerException;

	List<IFMEUserToken> getUserTokens(String userName, Map<String, String> directives) throws FMEServerException;

	long getNumUserTokens(String userName, Map<String, String> directives) throws FMEServerException;

	String addUserToken(String userName, IFMEUserToken token) throws FMEServerException;

	void updateUserToken(String userName, IFMEUserToken token) throws FMEServerException;

	void removeUserToken(String userName, String name) throws FMEServerException;

	void disableUserToken(String userName, String name) throws FMEServerException;

	void enableUserToken(String userName, String name) throws FMEServerException;

	Map<String, String> getServerTime() throws FMEServerException;

	boolean isSuperUser() throws FMEServerException;

	List<IFMELdapServer> getLdapServers(FMELdapServerType type) throws FMEServerException;

	void addLdapServer(IFMELdapServer server) throws FMEServerException;

	IFMELdapServer getLdapServer(String name) throws FMEServerException;

	void updateLdapServer(IFMELdapServer server) throws FMEServerException;

	boolean removeLdapServer(String name) throws FMEServerException;

	void importUserAccount(String account, String server, String ldapAccount) throws FMEServerException;

	IFMELdapUserAccount getLinkedUserAccount(String account) throws FMEServerException;

	List<String> importUserRole(String role, String server, String ldapRole) throws FMEServerException;

	IFMELdapUserRole getLinkedUserRole(String role) throws FMEServerException;

	String getUserUIConfig(String userName) throws FMEServerException;

	void addUserUIConfig(String userName, String uiConfig) throws FMEServerException;

	void setUserUIConfig(String userName, String uiConfig) throws FMEServerException;
}
