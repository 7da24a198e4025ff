package COM.elrolix.webservices.fmerest.v3.library.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMERepository;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.fmeserver.api.apps.IFMEServerApp;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuite;
import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;
import COM.elrolix.fmeserver.api.standin.StandInPermissions;
import COM.elrolix.fmeserver.api.standin.StandInRepositoryManager;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.AddServerApp;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppParameter;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppToken;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.UpdateServerApp;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.AddServerAppSuite;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.ServerAppSuiteLink;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.UpdateServerAppSuite;
import COM.elrolix.webservices.fmerest.v3.resources.automationapps.beans.UpdateServerAutomationApp;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.DetailedServices;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * R12: CoreConnection's own logic, on a session of the stand-in server.
 */
public class CoreConnectionTest {

    private static CoreConnection conn;

    @BeforeClass
    public static void connect() throws Exception {
        IFMEServerSession session = FMEServer.createServerSession();
        session.init(null, Collections.singletonMap("USER", "alice"));
        conn = new CoreConnection(session);
    }

    @Test
    public void appsSuitesAndAutomationApps() throws Exception {
        AddServerApp add = new AddServerApp();
        add.setName("Buffer");
        add.setToken(new ServerAppToken("appToken"));
        add.setParameters(Arrays.asList(new ServerAppParameter("DIST", Arrays.asList(1, 2), true, false)));
        IFMEServerApp app = conn.createApp(add, "secret");
        assertEquals("1 2", app.getParameters().get(0).getRawValue());
        assertEquals("", app.getStyling().getBrowserTitle());
        assertTrue(app.getAuthorizedRoles().isEmpty());
        assertEquals("", conn.createApp("Buffer", new UpdateServerApp(), null).getTokenName());

        AddServerAppSuite suite = new AddServerAppSuite();
        suite.name = "Tools";
        ServerAppSuiteLink link = new ServerAppSuiteLink();
        link.name = "Buffer";
        link.url = "/fmeserver/apps/Buffer";
        suite.links = Arrays.asList(link);
        conn.addServerAppSuite(suite);
        UpdateServerAppSuite update = new UpdateServerAppSuite();
        update.description = "Everyday tools";
        update.links = suite.links;
        conn.updateServerAppSuite("Tools", update);
        IFMEServerAppSuite stored = conn.getServerAppSuite("Tools");
        assertEquals("Everyday tools", stored.getDescription());

        String automation = conn.addAutomation("Nightly load", Arrays.asList("etl"));
        UpdateServerAutomationApp automationApp = new UpdateServerAutomationApp();
        automationApp.name = "Load";
        automationApp.automationID = automation;
        automationApp.token = new ServerAppToken("t");
        UUID id = UUID.randomUUID();
        conn.addServerAutomationApp(id, automationApp, "v");
        assertEquals(automation, conn.getServerAutomationApp(id.toString()).getAutomationId().toString());

        assertEquals("Nightly load", conn.getRecentAutomations("alice", 0, 10).get(0).getName());
        assertTrue(conn.getRecentAutomations("bob", 0, 10).isEmpty());
        assertTrue(conn.resetPassword("n3w"));
    }

    @Test
    public void detailedServicesOnlyWherePermitted() throws Exception {
        StandInRepositoryManager.get().putWorkspace("Services", "clip.fmw", Collections.emptyList(), "SHAPE", "KML");
        IFMERepository repository = conn.getRepository("Services");
        StandInPermissions.grant("SERVER_ALL", "Services", "fmedatadownload");
        StandInPermissions.grant("SERVER_ALL", "Services", "fmejobsubmitter");

        DetailedServices services = new DetailedServices();
        services.dataDownload = new DetailedServices.DataDownload();
        services.dataDownload.enabled = true;
        services.dataDownload.writers = Arrays.asList("KML", "GONE");
        conn.registerDetailedServices(repository, "clip.fmw", services);

        DetailedServices read = conn.getDetailedServices(repository, "clip.fmw", Arrays.asList(() -> "fmedatadownload"));
        assertTrue(read.dataDownload.enabled);
        assertEquals(Arrays.asList("KML"), read.dataDownload.writers);
        assertFalse(read.jobSubmitter.enabled);
        assertNull(read.dataStreaming);
        assertNull(read.kmlNetworkLink);
    }

    private static IFMEProxyConfig proxy(int port) {
        return new IFMEProxyConfig() {
            public String getHost() { return "localhost"; }
            public int getPort() { return port; }
            public String getUserName() { return null; }
            public String getPassword() { return null; }
        };
    }

    private String licenceRequest(IFMEProxyConfig proxy) throws FMEServerException {
        return conn.getLicenseServerJsonRequest("EVAL", "server", "Ada", "L", "ada@example.com", "", "Co", "GIS", false,
                "http://localhost/fmeserver", proxy);
    }

    @Test
    public void licenceRequestWithPublicAddress() throws Exception {
        HttpServer lookup = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        lookup.createContext("/", exchange -> {
            byte[] body = "203.0.113.9\n".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        lookup.start();
        int port = lookup.getAddress().getPort();
        try {
            assertEquals("203.0.113.9", new JSONObject(licenceRequest(proxy(port))).getString("publicIp"));
        } finally {
            lookup.stop(0);
        }
        assertEquals("", new JSONObject(licenceRequest(proxy(port))).getString("publicIp"));
    }

}
