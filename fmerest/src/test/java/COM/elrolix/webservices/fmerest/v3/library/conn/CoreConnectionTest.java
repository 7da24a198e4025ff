/*
 * Exercises CoreConnection over a server session wrapped in a recording proxy, so tests can check
 * both what CoreConnection returns and the exact calls it makes on the app manager. connect runs
 * once before any test and initialises the session with a user, and every test shares the
 * resulting connection. The tests cover apps built from unmarshalled request beans, app suites,
 * automation apps, recent automations per user, detailed services limited by permissions and
 * workspace writers, and the public address lookup of the licence request through a proxy.
 */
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
import COM.elrolix.fmeserver.api.apps.IFMEServerAppManager;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuite;
import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;
import COM.elrolix.fmeserver.api.standin.StandInPermissions;
import COM.elrolix.fmeserver.api.standin.StandInRepositoryManager;
import COM.elrolix.web.marshaling.JsonProvider;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.AddServerApp;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppToken;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.UpdateServerApp;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.AddServerAppSuite;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.ServerAppSuiteLink;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.UpdateServerAppSuite;
import COM.elrolix.webservices.fmerest.v3.resources.automationapps.beans.UpdateServerAutomationApp;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.DetailedServices;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.core.MediaType;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CoreConnection's own logic, on a session of the stand-in server.
 */
public class CoreConnectionTest {

    /**
     * Shared by every test and built once in connect.
     */
    private static CoreConnection conn;

    /** The calls CoreConnection makes to the app manager: the method's name, then its arguments. */
    private static final List<List<Object>> appCalls = new ArrayList<>();

    @BeforeClass
    public static void connect() throws Exception {
        IFMEServerSession session = FMEServer.createServerSession();
        // init is called on the session itself before it is wrapped, so this call is never
        // recorded.
        session.init(null, Collections.singletonMap("USER", "alice"));
        // Only the session is proxied at this point; an app manager is wrapped later, when the
        // session hands one out.
        conn = new CoreConnection(recording(IFMEServerSession.class, session));
    }

    /** Hands each call on to target; the app manager's calls are recorded in appCalls. */
    private static <T> T recording(Class<T> type, T target) {
        // Builds a JDK dynamic proxy for the single interface type and forwards every method to
        // target by reflection.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            // Only calls on an app manager proxy are recorded: the method name, followed by its
            // arguments. A no-argument method gets a null args array from the proxy, which is
            // recorded as no arguments.
            if (type == IFMEServerAppManager.class) {
                List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
                call.addAll(Arrays.asList(args == null ? new Object[0] : args));
                appCalls.add(call);
            }
            try {
                // Any app manager a call returns is wrapped again, so app managers reached through
                // session getters are recorded too. Other results pass through unwrapped.
                Object result = method.invoke(target, args);
                return result instanceof IFMEServerAppManager ? recording(IFMEServerAppManager.class, (IFMEServerAppManager) result) : result;
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper, so callers see the same exception the target
                // threw, checked or not.
                throw e.getCause();
            }
        }));
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void appsSuitesAndAutomationApps() throws Exception {
        // The body sets every field AddServerApp reads, including a list-valued parameter and a
        // parameter with no flags, so that the way each reaches the app manager can be compared.
        String body = "{\"name\":\"Clip\",\"description\":\"Clips data\",\"repository\":\"R\",\"workspace\":\"clip.fmw\","
                + "\"service\":\"fmedatadownload\",\"requireAuth\":true,\"runImmediately\":true,\"authorizedRoles\":[\"fmeadmin\"],"
                + "\"styling\":{\"backgroundColor\":\"#fff\",\"browserTitle\":\"Clip it\",\"footerText\":\"Foot\"},\"token\":{\"name\":\"tk\"},"
                + "\"parameters\":[{\"name\":\"DIST\",\"value\":[1,2],\"showInApp\":false,\"useDefaultValue\":true},{\"name\":\"P\",\"value\":5}]}";
        // The bean is read through JsonProvider, the same unmarshalling a request body goes
        // through. The raw casts bridge readFrom's generic signature.
        AddServerApp add = (AddServerApp) new JsonProvider().readFrom((Class) AddServerApp.class, AddServerApp.class,
                new Annotation[0], MediaType.APPLICATION_JSON_TYPE, null, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        // The list is cleared just before createApp, so index 0 is createApp's first app manager
        // call and no earlier call counts.
        appCalls.clear();
        IFMEServerApp app = conn.createApp(add, "secret");
        // createApp builds the styling first, then one parameter per entry, then the app itself.
        // DIST's list [1,2] is joined with a space into 1 2, and P, sent without flags, gets
        // showInApp true and useDefaultValue false.
        assertEquals(Arrays.asList("createAppStyling", "#fff", "Clip it", "Foot"), appCalls.get(0));
        assertEquals(Arrays.asList("createAppParameter", "DIST", "1 2", false, true), appCalls.get(1));
        assertEquals(Arrays.asList("createAppParameter", "P", "5", true, false), appCalls.get(2));
        // The token name comes from the body and the password from the second argument. The last
        // two arguments equal the parameters and styling the returned app holds.
        assertEquals(Arrays.asList("createServerApp", "Clip", "Clips data", "R", "clip.fmw", "fmedatadownload", "tk", "secret",
                true, true, Arrays.asList("fmeadmin"), app.getParameters(), app.getStyling()), appCalls.get(3));
        // With an empty update bean and a null password, missing fields become empty strings and
        // an empty role list, not nulls.
        IFMEServerApp defaults = conn.createApp("Buffer", new UpdateServerApp(), null);
        assertEquals("", defaults.getTokenName());
        assertEquals("", defaults.getStyling().getBrowserTitle());
        assertTrue(defaults.getAuthorizedRoles().isEmpty());

        AddServerAppSuite suite = new AddServerAppSuite();
        suite.name = "Tools";
        ServerAppSuiteLink link = new ServerAppSuiteLink();
        link.name = "Buffer";
        link.url = "/fmeserver/apps/Buffer";
        suite.links = Arrays.asList(link);
        conn.addServerAppSuite(suite);
        // The update replaces the description and passes the existing links back in unchanged.
        UpdateServerAppSuite update = new UpdateServerAppSuite();
        update.description = "Everyday tools";
        update.links = suite.links;
        conn.updateServerAppSuite("Tools", update);
        IFMEServerAppSuite stored = conn.getServerAppSuite("Tools");
        assertEquals("Everyday tools", stored.getDescription());

        // addAutomation returns the new automation's ID as a string, and the automation app refers
        // to it by that ID.
        String automation = conn.addAutomation("Nightly load", Arrays.asList("etl"));
        UpdateServerAutomationApp automationApp = new UpdateServerAutomationApp();
        automationApp.name = "Load";
        automationApp.automationID = automation;
        automationApp.token = new ServerAppToken("t");
        UUID id = UUID.randomUUID();
        conn.addServerAutomationApp(id, automationApp, "v");
        // The stored automation app keeps that automation ID, read back as a UUID.
        assertEquals(automation, conn.getServerAutomationApp(id.toString()).getAutomationId().toString());

        // Recent automations are per user: the automation added through this session is listed for
        // the user the session was initialised with, and not for another user.
        assertEquals("Nightly load", conn.getRecentAutomations("alice", 0, 10).get(0).getName());
        assertTrue(conn.getRecentAutomations("bob", 0, 10).isEmpty());
        assertTrue(conn.resetPassword("n3w"));
    }

    @Test
    public void detailedServicesOnlyWherePermitted() throws Exception {
        // The workspace is registered with the writers SHAPE and KML, so a requested writer
        // outside these, like GONE below, is not kept.
        StandInRepositoryManager.get().putWorkspace("Services", "clip.fmw", Collections.emptyList(), "SHAPE", "KML");
        IFMERepository repository = conn.getRepository("Services");
        // Both services are granted, but the read below still reports only on the services it is
        // given.
        StandInPermissions.grant("SERVER_ALL", "Services", "fmedatadownload");
        StandInPermissions.grant("SERVER_ALL", "Services", "fmejobsubmitter");

        DetailedServices services = new DetailedServices();
        services.dataDownload = new DetailedServices.DataDownload();
        services.dataDownload.enabled = true;
        services.dataDownload.writers = Arrays.asList("KML", "GONE");
        conn.registerDetailedServices(repository, "clip.fmw", services);

        // The last argument lists the services to report, as lambdas returning each service name.
        // Job submitter comes back disabled, while data streaming and KML network link come back
        // null.
        DetailedServices read = conn.getDetailedServices(repository, "clip.fmw", Arrays.asList(() -> "fmedatadownload"));
        assertTrue(read.dataDownload.enabled);
        assertEquals(Arrays.asList("KML"), read.dataDownload.writers);
        assertFalse(read.jobSubmitter.enabled);
        assertNull(read.dataStreaming);
        assertNull(read.kmlNetworkLink);
    }

    /**
     * A proxy at localhost on the given port with no credentials, so the lookup request goes to
     * the local HttpServer, which answers every path with the same body.
     */
    private static IFMEProxyConfig proxy(int port) {
        return new IFMEProxyConfig() {
            public String getHost() { return "localhost"; }
            public int getPort() { return port; }
            public String getUserName() { return null; }
            public String getPassword() { return null; }
        };
    }

    /**
     * Every licence field is fixed, so only the proxy differs between calls.
     */
    private String licenceRequest(IFMEProxyConfig proxy) throws FMEServerException {
        return conn.getLicenseServerJsonRequest("EVAL", "server", "Ada", "L", "ada@example.com", "", "Co", "GIS", false,
                "http://localhost/fmeserver", proxy);
    }

    @Test
    public void licenceRequestWithPublicAddress() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the proxy.
        HttpServer lookup = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Answers every request with one address line ending in a newline. The newline is trimmed,
        // because publicIp must equal the address alone.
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
        // With the lookup server stopped, the proxy cannot be reached, yet the request is still
        // built, with an empty publicIp.
        assertEquals("", new JSONObject(licenceRequest(proxy(port))).getString("publicIp"));
    }

}
