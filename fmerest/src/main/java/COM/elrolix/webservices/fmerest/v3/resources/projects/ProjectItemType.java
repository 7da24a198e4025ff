/*
 * Lists a project's item collections. Each constant is spelled exactly as the lowercase key used
 * in REST paths and entities, so the names must keep that form.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects;

/**
 * The item collections of a project, named as they appear in REST paths and entities.
 */
public enum ProjectItemType {
    projects,
    repositories,
    workspaces,
    customformats,
    customtransformers,
    templates,
    schedules,
    topics,
    subscriptions,
    publications,
    resourceconnections,
    resourcepaths,
    cleanuptasks,
    connections,
    accounts,
    tokens,
    roles,
    automations,
    apps,
    appsuites,
    streams
}
