package COM.elrolix.webservices.fmerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.api.FMEParameter;
import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.fmeserver.api.apps.FMEServerAutomationApp;
import COM.elrolix.fmeserver.api.standin.StandInAutomationManager;
import COM.elrolix.fmeserver.api.standin.StandInRepositoryManager;
import COM.elrolix.fmeserver.api.standin.StandInServerAppManager;
import COM.elrolix.web.marshaling.JsonProvider;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.NumberKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import javax.ws.rs.core.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The v3 automation workflows API over HTTP, against the start on a free port.
 */
public class AutomationsApiTest
{
    private static String base;

    @BeforeClass
    public static void start() throws Exception
    {
        base = "http://localhost:" + FMERestServer.start(0) + "/fmerest/v3/automations/workflows";
    }

    @AfterClass
    public static void stop()
    {
        FMERestServer.stop();
    }

    static class Reply
    {
        int status;
        String body;
        String location;

        JSONObject json()
        {
            return new JSONObject(body);
        }
    }

    static Reply call(String method, String path, String type, String body, String... headers) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2)
            c.setRequestProperty(headers[i], headers[i + 1]);
        if (body != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream())
            {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply();
        reply.status = c.getResponseCode();
        reply.location = c.getHeaderField("Location");
        InputStream in = reply.status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null)
            in.transferTo(bytes);
        reply.body = bytes.toString(StandardCharsets.UTF_8);
        return reply;
    }

    static Reply json(String method, String path, Object body) throws IOException
    {
        return call(method, path, "application/json", body.toString());
    }

    /** Creates a workflow; returns its ID, the last segment of the Location. */
    static String create(String name, String... tags) throws IOException
    {
        Reply reply = json("POST", "", new JSONObject().put("name", name).put("tags", Arrays.asList(tags)));
        assertEquals(201, reply.status);
        return reply.location.substring(reply.location.lastIndexOf('/') + 1);
    }

    static void canvas(String id, JSONObject... nodes) throws Exception
    {
        StandInAutomationManager.get().putCanvas(UUID.fromString(id), new JSONObject().put("nodes", nodes).put("links", new JSONArray()).toString());
    }

    static JSONObject workspaceNode(String repository, String workspace)
    {
        return new JSONObject().put("type", "workspace").put("parameters", new JSONObject().put("REPOSITORY", repository).put("WORKSPACE", workspace));
    }

    static String enabled(String id, boolean value) throws IOException
    {
        Reply reply = call("PUT", "/" + id + "/enabled", "application/x-www-form-urlencoded", "value=" + value);
        return reply.status + reply.body;
    }

    @Test
    public void workflows() throws Exception
    {
        String a = create("Workflows a", "workflows");
        create("Workflows b", "workflows", "workflows-b");
        JSONObject page = call("GET", "?tag=workflows&offset=1&limit=1", null, null).json();
        assertEquals(2, page.getInt("totalCount"));
        assertEquals(1, page.getJSONArray("items").length());
        assertEquals(1, call("GET", "?tag=workflows-b", null, null).json().getInt("totalCount"));
        assertEquals(0, call("GET", "?tag=workflows&enabled=true&ownership=Owned", null, null).json().getInt("totalCount"));

        assertEquals(204, json("PUT", "/" + a, new JSONObject().put("name", "Workflows renamed").put("hasJsonPrompt", true)).status);
        JSONObject got = call("GET", "/" + a, null, null).json();
        assertEquals("Workflows renamed", got.getString("name"));
        assertEquals(a, got.getString("id"));
        assertTrue(got.getBoolean("hasJsonPrompt"));
        assertEquals("[\"workflows\"]", got.getJSONArray("tags").toString());

        assertEquals(204, call("DELETE", "/" + a, null, null).status);
        assertEquals(404, call("GET", "/" + a, null, null).status);
    }

    @Test
    public void enabledAndStatus() throws Exception
    {
        String id = create("Enabled");
        assertEquals("204", enabled(id, true));
        assertTrue(call("GET", "/" + id + "/status", null, null).json().getBoolean("enabled"));
        assertEquals("204", enabled(id, false));
        canvas(id, workspaceNode("Enabled", "missing.fmw"));
        String refused = enabled(id, true);
        assertTrue(refused, refused.startsWith("422") && new JSONObject(refused.substring(3)).getString("type").equals("Error"));
        assertFalse(call("GET", "/" + id + "/status", null, null).json().getBoolean("enabled"));
    }

    @Test
    public void triggers() throws Exception
    {
        String id = create("Triggers");
        enabled(id, true);
        assertEquals(202, json("POST", "/" + id + "/trigger", new JSONObject().put("city", new JSONObject().put("name", "Oslo"))).status);
        assertEquals(202, call("POST", "/" + id + "/" + UUID.randomUUID(), "application/json", "").status);
        String hook = "/" + id + "/" + UUID.randomUUID() + "/message";
        assertEquals(202, call("POST", hook, "text/plain; charset=UTF-8", "plain text").status);
        assertEquals(202, call("POST", hook, "application/json", "{\"k\":\"v\"}").status);
        assertEquals(202, call("POST", hook, "application/xml", "<a/>").status);
        assertEquals(202, call("POST", hook, "image/png", "\u0001\u0002").status);
        UUID app = UUID.randomUUID();
        StandInServerAppManager.get().addServerAutomationApp(new FMEServerAutomationApp(app, "Triggers app", "", UUID.fromString(id)));
        assertEquals(202, json("POST", "/" + id + "/trigger?automationAppId=" + app + "&runtimeUserToken=t", new JSONObject()).status);

        String log = call("GET", "/" + id + "/log?inform=true", null, null).body;
        assertTrue(log, log.contains("manual.city.name = Oslo"));
        assertTrue(log, log.contains("webhook.k = v"));
        assertTrue(log, log.contains("webhook_content = plain text"));
        assertTrue(log, log.contains("webhook_content = AQI="));
        assertTrue(call("GET", "/" + id + "/log?logAction=true", null, null).body.contains("Triggered by app Triggers app (" + app + ")"));
        assertEquals(7, call("GET", "/" + id + "/events", null, null).body.split("\"source\"").length - 1);
    }

    @Test
    public void log() throws Exception
    {
        String id = create("Log");
        enabled(id, true);
        for (int i = 0; i < 3; i++)
            json("POST", "/" + id + "/trigger", new JSONObject().put("n", i));
        JSONObject page = call("GET", "/" + id + "/log?logAction=true&offset=1&limit=1&sort=-time", null, null).json();
        assertEquals(3, page.getInt("totalCount"));
        assertEquals("Triggered by manual", page.getJSONArray("items").getJSONObject(0).getString("message"));
        assertEquals(0, call("GET", "/" + id + "/log?error=true", null, null).json().getInt("totalCount"));

        Reply file = call("GET", "/" + id + "/log?inform=true", null, null, "Accept", "application/octet-stream");
        assertEquals(200, file.status);
        assertTrue(file.body, file.body.contains("manual.n = 2"));
        assertTrue(call("GET", "/" + id + "/log?accept=contents", null, null).body.contains("Triggered by manual"));

        JSONArray stats = new JSONArray(call("GET", "/" + id + "/stats", null, null).body);
        assertEquals("events", stats.getJSONObject(0).getString("name"));
        assertEquals(3, stats.getJSONObject(0).getInt("count"));
        assertEquals(3, new JSONArray(call("GET", "/" + id + "/events", null, null).body).length());

        assertEquals(204, call("DELETE", "/" + id + "/log", null, null).status);
        assertEquals(0, call("GET", "/" + id + "/log", null, null).json().getInt("totalCount"));
    }

    @Test
    public void componentsPreviewTags() throws Exception
    {
        String id = create("Components");
        canvas(id, workspaceNode("Components", "a.fmw"));
        JSONObject components = call("GET", "/" + id + "/components", null, null).json();
        assertEquals("a.fmw", components.getJSONArray("nodes").getJSONObject(0).getJSONObject("parameters").getString("WORKSPACE"));

        assertEquals(204, call("GET", "/" + id + "/preview", null, null).status);
        assertEquals(204, call("PUT", "/" + id + "/preview", "text/plain", "data:image/png;base64,AAAA").status);
        assertEquals("data:image/png;base64,AAAA", call("GET", "/" + id + "/preview", null, null).body);

        Reply added = call("POST", "/tags", "application/x-www-form-urlencoded", "name=componentstag");
        assertEquals(201, added.status);
        assertTrue(added.location, added.location.endsWith("/automations/workflows/tags/componentstag"));
        assertTrue(call("GET", "/tags", null, null).body.contains("\"componentstag\""));
        assertEquals(204, call("DELETE", "/tags/componentstag", null, null).status);
        assertEquals(404, call("DELETE", "/tags/componentstag", null, null).status);
    }

    @Test
    public void keys() throws Exception
    {
        String id = create("Keys");
        JSONArray keys = new JSONArray()
            .put(new JSONObject().put("name", "size").put("prompt", "Size").put("type", "number").put("minimum", 1.5).put("required", true))
            .put(new JSONObject().put("name", "tint").put("prompt", "Tint").put("type", "color").put("colorSpace", "hsv"))
            .put(new JSONObject().put("name", "area").put("prompt", "Area").put("type", "geometry"))
            .put(new JSONObject().put("name", "when").put("prompt", "When").put("type", "datetime").put("format", "date"))
            .put(new JSONObject().put("name", "note").put("prompt", "Note").put("type", "text").put("defaultValue", "hi"));
        assertEquals(204, json("PUT", "/" + id + "/keys", new JSONObject().put("manualKeys", keys)).status);

        JSONArray got = call("GET", "/" + id + "/keys", null, null).json().getJSONArray("manualKeys");
        assertEquals(5, got.length());
        assertEquals(1.5, got.getJSONObject(0).getDouble("minimum"), 0);
        assertTrue(got.getJSONObject(0).getBoolean("required"));
        assertEquals("hsv", got.getJSONObject(1).getString("colorSpace"));
        assertEquals("geometry", got.getJSONObject(2).getString("type"));
        assertEquals("date", got.getJSONObject(3).getString("format"));
        assertEquals("hi", got.getJSONObject(4).getString("defaultValue"));

        // A number key's unset limits are left out when the JSON provider writes it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JsonProvider().writeTo(new NumberKey(), NumberKey.class, NumberKey.class, new Annotation[0], MediaType.APPLICATION_JSON_TYPE, null, out);
        assertFalse(out.toString(), out.toString().contains("\"minimum\""));
    }

    @Test
    public void nodeTestAndParameters() throws Exception
    {
        String id = create("NodeTest");
        IFMEParameter parameter = new FMEParameter("COLOR", "CHOICE", "red", "Colour", null, null, true, false);
        StandInRepositoryManager.get().putWorkspace("NodeTest", "a.fmw", Collections.singletonList(parameter));
        canvas(id, workspaceNode("NodeTest", "a.fmw"), workspaceNode("NodeTest", "a.fmw"));

        JSONObject status = json("POST", "/test", new JSONObject().put("object", workspaceNode("NodeTest", "a.fmw"))).json();
        assertTrue(status.getBoolean("valid"));
        status = json("POST", "/test", new JSONObject().put("object", workspaceNode("NodeTest", "b.fmw")).put("id", id).put("name", "NodeTest")).json();
        assertFalse(status.getBoolean("valid"));

        JSONObject parameters = call("GET", "/" + id + "/parameters-internal", null, null).json();
        JSONObject color = parameters.getJSONObject("NodeTest").getJSONArray("a.fmw").getJSONObject(0);
        assertEquals("COLOR", color.getString("name"));
        assertEquals("CHOICE", color.getString("type"));
    }

    @Test
    public void rulesAndErrors() throws Exception
    {
        String id = create("Rules");
        // IDs: malformed 422, unknown 404.
        assertEquals(422, call("GET", "/not-a-uuid", null, null).status);
        assertEquals(404, call("GET", "/" + UUID.randomUUID(), null, null).status);
        // Names must not be empty.
        assertEquals(422, json("POST", "", new JSONObject().put("name", "")).status);
        // Logs sort on time only.
        assertEquals(422, call("GET", "/" + id + "/log?sort=message", null, null).status);
        assertEquals(200, call("GET", "/" + id + "/log?sort=%2Btime", null, null).status);
        // An app ID and a runtime token go together.
        enabled(id, true);
        assertEquals(422, json("POST", "/" + id + "/trigger?automationAppId=" + UUID.randomUUID(), new JSONObject()).status);
        assertEquals(422, json("POST", "/" + id + "/trigger?runtimeUserToken=t", new JSONObject()).status);
        assertEquals(422, json("POST", "/" + id + "/trigger", "not json").status);
        // Keys need a name, and unique names.
        String key = "{\"name\":\"k\",\"prompt\":\"K\",\"type\":\"text\"}";
        assertEquals(422, json("PUT", "/" + id + "/keys", "{\"manualKeys\":[{\"name\":\"\",\"prompt\":\"K\",\"type\":\"text\"}]}").status);
        assertEquals(422, json("PUT", "/" + id + "/keys", "{\"manualKeys\":[" + key + "," + key + "]}").status);
        // A node test needs a node.
        assertEquals(400, json("POST", "/test", new JSONObject()).status);
        assertEquals(422, json("POST", "/test", new JSONObject().put("object", workspaceNode("R", "w")).put("id", "bad")).status);
    }
}
