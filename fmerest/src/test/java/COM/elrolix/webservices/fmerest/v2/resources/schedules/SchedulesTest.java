/*
 * Drives the v2 schedules endpoints over HTTP against one server started for the whole class. Each
 * test builds task bodies with task(), sends them through send(), and checks status codes,
 * Location headers and bodies. Every test uses its own category (Nightly, Weekly, Topics, Xml)
 * because all tests share the server and its stored schedules, so counts and conflicts must not
 * overlap. send defaults to JSON, and the xml test passes application/xml to cover the other
 * representation.
 */
package COM.elrolix.webservices.fmerest.v2.resources.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.api.notification.FMENotificationManager;
import COM.elrolix.webservices.fmerest.FMERestServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The v2 schedules over HTTP, from the REST start.
 */
public class SchedulesTest {

    private static String base;

    private static final HttpClient http = HttpClient.newHttpClient();

    @BeforeClass
    public static void start() throws Exception {
        // start(0) returns the port the server listens on, so base points at the schedules root on
        // that port and every path below is appended to it.
        base = "http://localhost:" + FMERestServer.start(0) + "/fmerest/v2/schedules";
    }

    @AfterClass
    public static void stop() {
        FMERestServer.stop();
    }

    /**
     * Uses JSON for both the Accept and the Content-Type header.
     */
    private static HttpResponse<String> send(String method, String path, String body) throws Exception {
        return send(method, path, body, "application/json");
    }

    /**
     * Returns the response body as a string, whatever the status.
     */
    private static HttpResponse<String> send(String method, String path, String body, String type) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("Accept", type);
        // Accept is always type, but Content-Type goes out only with a body, so GET and DELETE
        // requests carry no content type.
        if (body != null)
            request.header("Content-Type", type);
        // request.method covers every verb through one helper, DELETE included, and a null body
        // sends no body at all.
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Every task runs the same workspace with DAYS set to 3. When topic is given, it becomes the
     * single success topic under NMDirectives, which the topics test uses to reach the topic
     * check.
     */
    private static String task(String category, String name, boolean enabled, String topic) {
        JSONObject request = new JSONObject().put("repository", "Samples").put("workspace", "austin.fmw")
                .put("publishedParameters", new JSONArray().put(new JSONObject().put("name", "DAYS").put("value", "3")));
        if (topic != null)
            request.put("NMDirectives", new JSONObject().put("successTopics", new JSONArray().put(topic)));
        return new JSONObject().put("category", category).put("name", name).put("enabled", enabled)
                .put("request", request).toString();
    }

    @Test
    public void scheduleListGetDelete() throws Exception {
        // The body is passed as the failure message, so a refusal shows the reason the server
        // gave.
        HttpResponse<String> created = send("POST", "", task("Nightly", "Backup", false, null));
        assertEquals(created.body(), 201, created.statusCode());
        assertTrue(created.headers().firstValue("Location").get().endsWith("/fmerest/v2/schedules/Nightly/Backup"));
        assertEquals("Backup", new JSONObject(created.body()).getString("name"));
        assertEquals(201, send("POST", "", task("Nightly", "Report", true, null)).statusCode());

        // Counting by category ignores schedules added by other tests. Nightly holds Backup, which
        // is disabled, and Report, which is enabled, so the count is two in all and one with
        // enabled=false.
        JSONArray all = new JSONArray(send("GET", "", null).body());
        assertEquals(2, count(all, "Nightly"));
        JSONArray disabled = new JSONArray(send("GET", "?enabled=false", null).body());
        assertEquals(1, count(disabled, "Nightly"));

        HttpResponse<String> one = send("GET", "/Nightly/Backup", null);
        assertEquals(200, one.statusCode());
        JSONObject request = new JSONObject(one.body()).getJSONObject("request");
        assertEquals("austin.fmw", request.getString("workspace"));
        assertEquals("3", request.getJSONArray("publishedParameters").getJSONObject(0).getString("value"));

        assertEquals(204, send("DELETE", "/Nightly/Backup", null).statusCode());
        assertEquals(404, send("GET", "/Nightly/Backup", null).statusCode());
    }

    /**
     * Counts the entries whose category equals the given one, and gives 0 for an empty array.
     */
    private static int count(JSONArray tasks, String category) {
        int n = 0;
        for (int i = 0; i < tasks.length(); i++)
            if (category.equals(tasks.getJSONObject(i).getString("category")))
                n++;
        return n;
    }

    @Test
    public void refusals() throws Exception {
        // A body with only a name, and a name containing a slash at that, is refused as a whole,
        // with all four problems listed at once.
        HttpResponse<String> invalid = send("POST", "", new JSONObject().put("name", "a/b").toString());
        assertEquals(422, invalid.statusCode());
        assertEquals(4, new JSONObject(invalid.body()).getJSONArray("problems").length());

        assertEquals(201, send("POST", "", task("Weekly", "Backup", true, null)).statusCode());
        // The first Weekly/Backup succeeded, so an identical second post collides on category and
        // name.
        HttpResponse<String> again = send("POST", "", task("Weekly", "Backup", true, null));
        assertEquals(409, again.statusCode());
        assertEquals("exists", new JSONObject(again.body()).getString("reason"));

        // A name unknown under an existing category gives 404 for both reading and deleting.
        assertEquals(404, send("GET", "/Weekly/Other", null).statusCode());
        assertEquals(404, send("DELETE", "/Weekly/Other", null).statusCode());
    }

    @Test
    public void topics() throws Exception {
        // The topic is registered before the post, so Known passes the topic check. NO_SUCH_TOPIC
        // is never registered, so that task is refused.
        FMENotificationManager.putTopic("DONE");
        assertEquals(201, send("POST", "", task("Topics", "Known", true, "DONE")).statusCode());
        HttpResponse<String> unknown = send("POST", "", task("Topics", "Unknown", true, "NO_SUCH_TOPIC"));
        assertEquals(409, unknown.statusCode());
        assertEquals("missing", new JSONObject(unknown.body()).getString("reason"));
    }

    @Test
    public void xml() throws Exception {
        String xml = "application/xml";
        // The parameters are kept as one string so that the read-back can be checked to contain
        // them verbatim, both parameters in order.
        String parameters = "<publishedParameters><parameter><name>DAYS</name><value>3</value></parameter>"
                + "<parameter><name>FORMAT</name><value>PDF</value></parameter></publishedParameters>";
        String task = "<task><category>Xml</category><name>Backup</name><request><repository>Samples</repository>"
                + "<workspace>austin.fmw</workspace>" + parameters + "</request></task>";
        HttpResponse<String> created = send("POST", "", task, xml);
        assertEquals(created.body(), 201, created.statusCode());
        assertTrue(created.headers().firstValue("Location").get().endsWith("/fmerest/v2/schedules/Xml/Backup"));
        // With Accept set to XML, the list is rooted at tasks, with one task element per schedule.
        String list = send("GET", "", null, xml).body();
        assertTrue(list, list.startsWith("<tasks><task>") && list.contains("<name>Backup</name>"));
        assertTrue(send("GET", "/Xml/Backup", null, xml).body().contains(parameters));

        HttpResponse<String> again = send("POST", "", task, xml);
        assertEquals(409, again.statusCode());
        assertTrue(again.body().contains("<reason>exists</reason>"));
        HttpResponse<String> invalid = send("POST", "", "<task><name>a/b</name></task>", xml);
        assertEquals(422, invalid.statusCode());
        // category is missing from this body and heads the problem list.
        assertTrue(invalid.body(), invalid.body().contains("<problems><problem><name>category</name><reason>missing</reason></problem>"));
        // Even a 404 comes back as XML, under a response root, when XML is asked for.
        HttpResponse<String> missing = send("GET", "/Xml/Other", null, xml);
        assertEquals(404, missing.statusCode());
        assertTrue(missing.body().startsWith("<response>"));
    }

}
