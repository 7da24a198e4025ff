/*
 * Runs the REST API in the JDK's built-in HTTP server. start opens one server session, builds a v3
 * and a v2 Jersey configuration over it and mounts each as its own context; stop tears all of this
 * down. The server, executor, session and latch are static and are changed only inside the
 * synchronized start and stop. main blocks on the latch, which stop counts down, so the process
 * keeps running until the shutdown hook stops serving.
 */
package COM.elrolix.webservices.fmerest;

import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMEServerConnectionInfo;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.webservices.AcceptMIMEAdapterFilterV3;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.RootSchedulingResource;
import COM.elrolix.webservices.fmerest.v3.resources.automations.AutomationsResource;

import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The REST start: opens a server session and serves the REST API on one HTTP server, version 3 at
 * http://localhost:PORT/fmerest/v3 and version 2 at http://localhost:PORT/fmerest/v2. The port is
 * the system property "fmerest.port", else the environment variable FMEREST_PORT, else 8080.
 */
public class FMERestServer
{
    /**
     * Non-null exactly while serving: start refuses to run again, and stop returns at once when it
     * is null.
     */
    private static HttpServer server_;
    private static ExecutorService executor_;
    private static IFMEServerSession session_;
    private static CountDownLatch stopped_;

    public static void main(final String[] args) throws Exception
    {
        int port = start(port());
        System.out.println("REST API at http://localhost:" + port + "/fmerest/v3/automations/workflows and http://localhost:" + port + "/fmerest/v2/schedules (Ctrl+C stops it)");
        // The hook runs stop when the JVM shuts down, which also releases the latch that main
        // waits on.
        Runtime.getRuntime().addShutdownHook(new Thread(FMERestServer::stop));
        stopped_.await();
    }

    /** The port setting: "fmerest.port", then FMEREST_PORT, then 8080. */
    static int port()
    {
        // The environment value is only the default of the property lookup, so a set property
        // always wins, even when it is blank (which then gives 8080). For example, FMEREST_PORT="
        // 9090 " with no property gives 9090; a non-numeric value throws NumberFormatException.
        String port = System.getProperty("fmerest.port", System.getenv("FMEREST_PORT"));
        return (port == null || port.trim().isEmpty()) ? 8080 : Integer.parseInt(port.trim());
    }

    /**
     * Opens the session and starts serving on the given loopback port (0 picks a free one).
     *
     * @return the port served on
     */
    public static synchronized int start(final int port) throws IOException, FMEServerException
    {
        // Checked before any session is opened, so a second start leaves the running server
        // untouched.
        if (server_ != null)
            throw new IllegalStateException("The REST API is already served on port " + server_.getAddress().getPort());
        session_ = FMEServer.createServerSession();
        session_.init(new IFMEServerConnectionInfo()
        {
        }, new HashMap<String, String>());

        // Each version gets its own configuration and provider objects, but both share the one
        // session.
        DefaultResourceConfig v3 = config(session_);
        // The workflows resource has no @Path of its own: it is mounted here.
        v3.getExplicitRootResources().put("automations/workflows", AutomationsResource.class);
        DefaultResourceConfig v2 = config(session_);
        v2.getClasses().add(RootSchedulingResource.class);

        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/fmerest/v3", ContainerFactory.createContainer(HttpHandler.class, v3));
        server.createContext("/fmerest/v2", ContainerFactory.createContainer(HttpHandler.class, v2));
        executor_ = Executors.newCachedThreadPool();
        server.setExecutor(executor_);
        server.start();
        // Set only after server.start returns, so a failed bind leaves server_ null and the guard
        // above does not block a later start.
        server_ = server;
        stopped_ = new CountDownLatch(1);
        return server.getAddress().getPort();
    }

    /** Stops serving and closes the session. */
    public static synchronized void stop()
    {
        if (server_ == null)
            return;
        // A delay of 0 stops at once without waiting for exchanges in progress; shutdownNow then
        // tries to interrupt the handler threads.
        server_.stop(0);
        executor_.shutdownNow();
        try
        {
            // A failed disconnect is only reported, so the server is still marked as stopped and
            // main is released.
            session_.disconnect();
        }
        catch (FMEServerException e)
        {
            System.err.println("Closing the server session failed: " + e.getMessage());
        }
        server_ = null;
        stopped_.countDown();
    }

    /**
     * The providers both versions share: the @Context injectables, the exception mapping, the
     * JSON and XML readers/writers and the "?accept=" filter.
     */
    private static DefaultResourceConfig config(final IFMEServerSession session)
    {
        DefaultResourceConfig config = new DefaultResourceConfig();
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        config.getSingletons().addAll(FMERestProviders.injectables(session));
        config.getSingletons().addAll(FMERestProviders.exceptionMappers());
        config.getSingletons().addAll(FMERestProviders.marshalers());
        // Given by class name, so Jersey creates the filter itself and runs it before the request
        // reaches a resource.
        config.getProperties().put(ResourceConfig.PROPERTY_CONTAINER_REQUEST_FILTERS, AcceptMIMEAdapterFilterV3.class.getName());
        return config;
    }
}
