/*
 * Part of the backend stand-in (see StubServer): the common shape of the app's API endpoints.
 * Every answer is the envelope the app's BaseYHResponse reads: {"code":200,"message":"ok","data":..}
 * on success, {"code":N,"message":"why"} otherwise (HTTP status 200 either way).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class ApiEndpoint implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer with a code other than 200. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String method;

    ApiEndpoint(String method) {
        this.method = method;
    }

    /** The payload of a successful answer (null for none). */
    abstract Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError, IOException;

    @Override
    public final void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals(ex.getHttpContext().getPath())) {
            StubServer.send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        if (!method.equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, "method not allowed".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data = answer(ex, readBody(ex));
            envelope.put("code", 200);
            envelope.put("message", "ok");
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("message", e.getMessage());
        } catch (RuntimeException e) {
            envelope.put("code", 500);
            envelope.put("message", "server error: " + e);
        }
        StubServer.send(ex, 200, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    private static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, Object> body = GSON.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
            return body == null ? new LinkedHashMap<>() : body;
        } catch (RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    /** A request header, or null when absent or blank. */
    static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** A body field as text, or null when absent or blank. */
    static String text(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (value == null) {
            return null;
        }
        String s = value instanceof Double && ((Double) value) == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value).trim();
        return s.isEmpty() ? null : s;
    }

    /** The account the request's "token" header names; 401 when it names none. */
    static Accounts.Account requireAccount(HttpExchange ex) throws ApiError {
        Accounts.Account account = Accounts.byToken(header(ex, "token"));
        if (account == null) {
            throw new ApiError(401, "登录已失效，请重新进入应用");
        }
        return account;
    }

    /** A data file of stubs/data, parsed. */
    static JsonElement dataFile(String name) throws IOException {
        File file = new File(StubServer.DATA, name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A path the server serves ("files/x.png"), as a full URL. */
    static String absolute(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return StubServer.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
