/*
 * Part of the backend stand-in (see StubServer): POST api/vip/pay_config, the VIP plans and pay
 * methods on sale, from stubs/data/pay_config.json.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class PayConfigEndpoint extends ApiEndpoint {
    PayConfigEndpoint() {
        super("POST");
    }

    @Override
    Object answer(HttpExchange ex, Map<String, Object> body) throws IOException {
        return dataFile("pay_config.json");
    }

    /** The plan with this productId, or null. */
    static JsonObject plan(int productId) throws IOException {
        for (JsonElement plan : dataFile("pay_config.json").getAsJsonObject().getAsJsonArray("payPriceList")) {
            if (plan.getAsJsonObject().get("productId").getAsInt() == productId) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }
}
