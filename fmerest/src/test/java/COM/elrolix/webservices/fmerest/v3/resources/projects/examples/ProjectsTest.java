/*
 * Exercises the project REST beans against a server session. It builds an example MutableProject,
 * passes it through JSON, adds it through CoreConnection and reads it back as a Project. It then
 * edits and updates the project, runs testProject and checks the order of the reported problem
 * types. A second test builds a ProjectDependencies tree from hand-made dependency items and
 * checks how scopes and names map into nested beans. The first test needs its calls in order:
 * session init before CoreConnection use, the add before any getProject, and the update before the
 * re-read.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.fmeserver.api.notification.FMENotificationManager;
import COM.elrolix.fmeserver.api.project.IFMEProjectDependencyItem;
import COM.elrolix.fmeserver.api.project.IFMEProjectStatusMessage;
import COM.elrolix.fmeserver.api.standin.StandInRepositoryManager;
import COM.elrolix.web.marshaling.JsonProvider;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;
import COM.elrolix.webservices.fmerest.v3.resources.projects.ProjectItemType;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.MutableProject;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.Project;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectDependencies;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectStatusMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.core.MediaType;

import org.junit.Test;

/**
 * Project beans from the stand-in's projects, and CoreConnection adding, updating and testing them.
 */
public class ProjectsTest {

    /**
     * Empty annotation array passed to JsonProvider on both the write and the read.
     */
    private static final Annotation[] NONE = new Annotation[0];

    /**
     * Builds the example entity and sends it through JsonProvider out and back in, so the project
     * added later is the one read from JSON, not the in-memory example; a field the provider drops
     * would be missing from the added project. The raw Class cast lets readFrom accept
     * MutableProject.class against its generic parameter.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static MutableProject exampleFromJson() throws Exception {
        JsonProvider json = new JsonProvider();
        Object example = new ProjectsExampler().createEntity(null, null, MutableProject.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        json.writeTo(example, MutableProject.class, MutableProject.class, NONE, MediaType.APPLICATION_JSON_TYPE, null, out);
        return (MutableProject) json.readFrom((Class) MutableProject.class, MutableProject.class, NONE,
                MediaType.APPLICATION_JSON_TYPE, null, new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void addUpdateAndTestProject() throws Exception {
        IFMEServerSession session = FMEServer.createServerSession();
        // The session is initialised with a null first argument and an empty map before
        // CoreConnection wraps it.
        session.init(null, new HashMap<>());
        CoreConnection conn = new CoreConnection(session);
        // Registers austinApartments.fmw in the Samples repository, with an empty list, before the
        // project is added.
        StandInRepositoryManager.get().putWorkspace("Samples", "austinApartments.fmw", new ArrayList<>());

        conn.addProject(exampleFromJson());
        Project project = new Project(conn.getProject("FME_PROJECT_TEST"));
        // The example project holds three workspaces, the first of them in Samples.
        assertEquals(3, project.getWorkspaces().size());
        assertEquals("Samples", project.getWorkspaces().iterator().next().getRepositoryName());
        assertEquals("Delete_Dashboard_Reports", project.getCleanupTasks().iterator().next().getName());
        assertEquals("Dashboards", project.getRepositories().iterator().next().getName());
        // getProjects gives null, not an empty collection, when the project lists no sub-projects.
        assertNull(project.getProjects());
        assertNotNull(project.getLastSaveDate());

        MutableProject edit = new MutableProject(conn.getProject("FME_PROJECT_TEST"));
        String automation = UUID.randomUUID().toString();
        // A random UUID makes the later assertion prove that the saved automation is the one added
        // here.
        edit.addItem(ProjectItemType.automations, null, automation);
        edit.addItem(ProjectItemType.resourcepaths, "FME_SHAREDRESOURCE_DATA", "/in/");
        // The path is stored as "/in/" but itemExists finds it by "in", so lookups ignore the
        // surrounding slashes; the saved value keeps them, as the later getPath assertion checks.
        assertTrue(edit.itemExists(ProjectItemType.resourcepaths, "FME_SHAREDRESOURCE_DATA", "in"));
        assertTrue(edit.removeItem(ProjectItemType.workspaces, "Samples", "austinDownload.fmw"));
        // Removal matches on repository as well as name: the same workspace name under "Other" is
        // not found, so false is returned.
        assertFalse(edit.removeItem(ProjectItemType.workspaces, "Other", "austinApartments.fmw"));
        conn.updateProject("FME_PROJECT_TEST", edit);

        project = new Project(conn.getProject("FME_PROJECT_TEST"));
        // Three workspaces less the removed austinDownload.fmw leaves two.
        assertEquals(2, project.getWorkspaces().size());
        assertEquals(automation, project.getAutomations().iterator().next().getUuid());
        assertEquals("/in/", project.getResourcePaths().iterator().next().getPath());

        // Registers SAMPLE_TOPIC only, so the NO_SUCH_TOPIC added next is unknown to testProject.
        FMENotificationManager.putTopic("SAMPLE_TOPIC");
        edit.addItem(ProjectItemType.topics, null, "NO_SUCH_TOPIC");
        List<String> problems = new ArrayList<>();
        String last = null;
        // edit still carries the earlier changes, so the test runs over the updated project plus
        // the new topic; each message's type is collected in order and the name of the last item
        // is kept.
        for (IFMEProjectStatusMessage message : conn.testProject(edit).getMessages()) {
            problems.add(new ProjectStatusMessage(message).getType());
            last = message.getItem().getName();
        }
        // The expected types and their order must match what testProject reports; the topic
        // problem comes last.
        assertEquals(Arrays.asList("repositories", "workspaces", "schedules", "topics"), problems);
        assertEquals("NO_SUCH_TOPIC", last);
    }

    /**
     * Builds a fixed dependency item; with no children the varargs array is empty, so
     * getDependencies gives an empty list.
     */
    private static IFMEProjectDependencyItem dependency(IFMEProjectDependencyItem.DependencyType type, String scope,
            String name, IFMEProjectDependencyItem... dependencies) {
        return new IFMEProjectDependencyItem() {
            public DependencyType getType() { return type; }
            public String getScope() { return scope; }
            public String getItemName() { return name; }
            public List<IFMEProjectDependencyItem> getDependencies() { return Arrays.asList(dependencies); }
        };
    }

    @Test
    public void dependencyTree() {
        // One workspace with a connection and a topic beneath it, and one user token at the top
        // level.
        ProjectDependencies tree = new ProjectDependencies(Arrays.asList(
                dependency(IFMEProjectDependencyItem.DependencyType.WORKSPACE, "Samples", "a.fmw",
                        dependency(IFMEProjectDependencyItem.DependencyType.CONNECTION, "READ", "pg"),
                        dependency(IFMEProjectDependencyItem.DependencyType.TOPIC, null, "DONE")),
                dependency(IFMEProjectDependencyItem.DependencyType.USERTOKEN, "alice", "t1")));
        // Dependencies of a workspace become their own ProjectDependencies, grouped by type like
        // the top level.
        ProjectDependencies nested = tree.getWorkspaces().iterator().next().getDependencies();
        // The connection's scope READ is given back lower-cased as its usage.
        assertEquals("read", nested.getConnections().iterator().next().getUsage());
        assertEquals("DONE", nested.getTopics().iterator().next().getName());
        // A user token's scope becomes its user name.
        assertEquals("alice", tree.getTokens().iterator().next().getUserName());
        // Types absent from the input give null lists.
        assertNull(tree.getApps());
    }

}
