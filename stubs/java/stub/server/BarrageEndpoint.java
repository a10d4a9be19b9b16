/*
 * Part of the backend stand-in (see StubServer): POST api/vip/barrage, up to "count" lines of the
 * barrage library "barrageType" from stubs/data/barrage.json (avatars served under /files/).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BarrageEndpoint extends ApiEndpoint {
    BarrageEndpoint() {
        super("POST");
    }

    @Override
    Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError, IOException {
        String type = text(body, "barrageType");
        if (type == null) {
            throw new ApiError(400, "缺少弹幕类型");
        }
        JsonArray library = dataFile("barrage.json").getAsJsonObject().getAsJsonArray(type);
        if (library == null) {
            throw new ApiError(404, "没有该类型的弹幕");
        }
        int count = library.size();
        String wanted = text(body, "count");
        if (wanted != null) {
            try {
                count = Math.min(count, Math.max(0, Integer.parseInt(wanted)));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "count 不是数字");
            }
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (JsonElement e : library) {
            if (lines.size() == count) {
                break;
            }
            JsonObject line = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("barrageValue", line.get("barrageValue").getAsString());
            item.put("pic", absolute(line.has("pic") ? line.get("pic").getAsString() : null));
            lines.add(item);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("barrageType", type);
        bean.put("dataList", lines);
        String token = header(ex, "token");
        bean.put("token", token == null ? "" : token);
        return bean;
    }
}
