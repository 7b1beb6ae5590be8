/*
 * Stand-in for the app's own backend (which cannot be had here): an HTTP server on localhost, okhttp's
 * MockWebServer with a dispatcher. Each path answers in the app's reply envelope {code, msg, data} from a plain
 * JSON file in stubs/server/resources/backend/<path>.json, which holds:
 *   "data"      the reply's data (what the screens parse into their beans),
 *   "required"  parameter names the call must carry; a missing or empty one is refused (code 0, "<name>不能为空"),
 *   "code"/"msg" a reply other than plain success,
 *   "writes"    changes to other paths' data, kept while the server runs, so that later reads show what was posted:
 *               {"path": p, "set": {field: "$param"}} sets fields of p's data (or of its item whose "match" field
 *               equals the named param), {"path": p, "append": {...}} adds an item to p's list,
 *               {"path": p, "remove": field} drops p's items whose field equals the param of that name (or one of
 *               its comma-separated values); a write's "list" names the list field of p's data (default "list").
 *   "cases"     answers that depend on the request: [{"when": {param: [values]}, field: ...}]; the first case whose
 *               params each have one of the listed values lays its fields over the file's for that request.
 *   "body"      the whole reply, for a service with an envelope of its own (团油's {code, message, result}).
 * "$name" in data and writes is replaced by the request's parameter of that name ("set" skips a field whose
 * parameter is missing); "$host" by the server's URL.
 * Pages after the first are empty. POST /uploadFile keeps the file and answers its URL. A path without a data
 * file is logged loudly and answered with code 404.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend extends Dispatcher {
    private static Backend instance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Requests answered so far, newest last: "METHOD /path params". */
    public final List<String> log = new ArrayList<>();

    /** Starts the one server of this JVM and points the app's host setting at it. */
    public static synchronized Backend start() {
        if (instance == null) {
            instance = new Backend();
            instance.server.setDispatcher(instance);
            try {
                instance.server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("liantao.http.host", instance.url());
        }
        return instance;
    }

    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    /** Forgets what was posted: every path answers from its file again. */
    public synchronized void reset() {
        files.clear();
        uploads.clear();
        log.clear();
    }

    public synchronized int requestCount() {
        return log.size();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("^/+|/+$", "");
        Map<String, String> params = params(request, url);
        log.add(request.getMethod() + " /" + path + " " + params);
        if (path.startsWith("files/") && uploads.containsKey(path)) {
            return new MockResponse().setBody(new Buffer().write(uploads.get(path)));
        }
        if (path.equals("uploadFile")) {
            String name = "files/" + uploads.size() + "-" + params.getOrDefault("filename", "upload.jpg");
            uploads.put(name, filePart(request));
            JsonObject data = new JsonObject();
            data.addProperty("fileUrl", url() + "/" + name);
            return reply(1, "success", data);
        }
        InputStream page = Backend.class.getResourceAsStream("/backend/" + path + ".html");
        if (page != null) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(read(page));
        }
        JsonObject file = file(path);
        if (file == null) {
            System.err.println("BACKEND STAND-IN: no data for " + request.getMethod() + " /" + path + " " + params);
            return reply(404, "no data for /" + path, null).setResponseCode(404);
        }
        file = pick(file, params);
        if (file.has("required")) {
            for (JsonElement name : file.getAsJsonArray("required")) {
                String value = params.get(name.getAsString());
                if (value == null || value.trim().isEmpty()) {
                    return reply(0, name.getAsString() + "不能为空", null);
                }
            }
        }
        if (file.has("writes")) {
            for (JsonElement w : file.getAsJsonArray("writes")) {
                write(w.getAsJsonObject(), params);
            }
        }
        if (file.has("body")) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(fill(file.get("body"), params).toString());
        }
        JsonElement data = file.has("data") ? fill(file.get("data"), params) : null;
        if (data != null && pageNumber(params) > 1) {
            if (data.isJsonArray()) {
                data = new JsonArray();
            } else if (data.isJsonObject() && data.getAsJsonObject().has("list")) {
                data.getAsJsonObject().add("list", new JsonArray());
            }
        }
        int code = file.has("code") ? file.get("code").getAsInt() : 1;
        return reply(code, file.has("msg") ? file.get("msg").getAsString() : "success", data);
    }

    private JsonObject file(String path) {
        if (!files.containsKey(path)) {
            InputStream in = Backend.class.getResourceAsStream("/backend/" + path + ".json");
            files.put(path, in == null ? null : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        return files.get(path);
    }

    /** The file with the fields of its first case whose "when" matches the request laid over it (see the header). */
    private static JsonObject pick(JsonObject file, Map<String, String> params) {
        for (JsonElement c : file.has("cases") ? file.getAsJsonArray("cases") : new JsonArray()) {
            boolean all = true;
            for (Map.Entry<String, JsonElement> w : c.getAsJsonObject().getAsJsonObject("when").entrySet()) {
                all &= w.getValue().getAsJsonArray().contains(new JsonPrimitive(String.valueOf(params.get(w.getKey()))));
            }
            if (all) {
                JsonObject picked = new JsonObject();
                for (Map.Entry<String, JsonElement> e : file.entrySet()) {
                    picked.add(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().entrySet()) {
                    picked.add(e.getKey(), e.getValue());
                }
                return picked;
            }
        }
        return file;
    }

    private void write(JsonObject w, Map<String, String> params) {
        JsonObject target = file(w.get("path").getAsString());
        if (target == null) {
            System.err.println("BACKEND STAND-IN: write to a path without data: " + w);
            return;
        }
        JsonElement data = target.get("data");
        String field = w.has("list") ? w.get("list").getAsString() : "list";
        JsonArray list = data == null ? null : data.isJsonArray() ? data.getAsJsonArray()
                : data.isJsonObject() && data.getAsJsonObject().has(field) ? data.getAsJsonObject().getAsJsonArray(field) : null;
        if (w.has("append") && list != null) {
            JsonElement item = fill(w.get("append"), params);
            if (item.isJsonObject() && !item.getAsJsonObject().has("id")) {
                item.getAsJsonObject().addProperty("id", String.valueOf(System.nanoTime() % 1000000000L));
            }
            list.add(item);
        }
        if (w.has("remove") && list != null) {
            String key = w.get("remove").getAsString();
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonElement v = list.get(i).getAsJsonObject().get(key);
                if (v != null && params.containsKey(key) && java.util.Arrays.asList(params.get(key).split(",")).contains(v.getAsString())) {
                    list.remove(i);
                }
            }
        }
        if (w.has("set")) {
            List<JsonObject> into = new ArrayList<>();
            if (w.has("match") && list != null) {
                String key = w.get("match").getAsString();
                for (JsonElement item : list) {
                    JsonElement v = item.getAsJsonObject().get(key);
                    if (v != null && v.getAsString().equals(params.get(key))) {
                        into.add(item.getAsJsonObject());
                    }
                }
            } else if (data != null && data.isJsonObject()) {
                into.add(data.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> e : fill(w.get("set"), params).getAsJsonObject().entrySet()) {
                JsonElement raw = w.getAsJsonObject("set").get(e.getKey());
                if (raw.isJsonPrimitive() && raw.equals(e.getValue()) && raw.getAsString().matches("\\$\\w+")) {
                    continue;
                }
                for (JsonObject o : into) {
                    o.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    private JsonElement fill(JsonElement e, Map<String, String> params) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.matches("\\$\\w+") && !s.equals("$host")) {
                String v = params.get(s.substring(1));
                return v == null ? e : new JsonPrimitive(v);
            }
            return new JsonPrimitive(s.replace("$host", url()));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(fill(x, params));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), fill(x.getValue(), params));
            }
            return o;
        }
        return e;
    }

    private static int pageNumber(Map<String, String> params) {
        for (String name : new String[]{"page", "pageNum", "pageNo", "current"}) {
            try {
                if (params.containsKey(name)) {
                    return Integer.parseInt(params.get(name));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }

    private static Map<String, String> params(RecordedRequest request, HttpUrl url) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type == null || request.getBodySize() == 0) {
            return params;
        }
        Buffer body = request.getBody().clone();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        } else if (type.contains("json")) {
            try {
                JsonElement json = new JsonParser().parse(body.readUtf8());
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } catch (RuntimeException ignored) {
            }
        } else if (type.startsWith("multipart/")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(body.readUtf8());
            if (m.find()) {
                params.put("filename", m.group(1).replaceAll("[^A-Za-z0-9._-]", "_"));
            }
        }
        return params;
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] filePart(RecordedRequest request) {
        byte[] body = request.getBody().clone().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + request.getHeader("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) {
        try {
            return new Buffer().readFrom(in).readUtf8();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse reply(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().newBuilder().serializeNulls().create().toJson(body));
    }
}
