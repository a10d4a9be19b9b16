/*
 * Part of the backend stand-in (see StubServer): POST api/config/get, one config entry by
 * configKey from stubs/data/update.json ({"key": {"status": N, "value": {...}}}). The entry's value
 * goes out as JSON text in configValue; its downloadUrl, if any, as a full URL of this server.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class ConfigEndpoint extends ApiEndpoint {
    ConfigEndpoint() {
        super("POST");
    }

    @Override
    Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError, IOException {
        String key = text(body, "configKey");
        if (key == null) {
            throw new ApiError(400, "缺少配置项");
        }
        JsonObject all = dataFile("update.json").getAsJsonObject();
        if (!all.has(key)) {
            throw new ApiError(404, "配置不存在");
        }
        JsonObject entry = all.getAsJsonObject(key);
        JsonObject value = entry.getAsJsonObject("value");
        if (value.has("downloadUrl")) {
            value.addProperty("downloadUrl", absolute(value.get("downloadUrl").getAsString()));
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("configValue", GSON.toJson(value));
        config.put("status", entry.get("status").getAsInt());
        return config;
    }
}
