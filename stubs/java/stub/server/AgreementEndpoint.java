/*
 * Part of the backend stand-in (see StubServer): GET api/agreement/config, the URLs of the
 * agreement pages, which this server serves itself from stubs/data/pages (see servePage).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AgreementEndpoint extends ApiEndpoint {
    /** protocolType -> page: 1 privacy policy, 2 user agreement, 7 SDK list, 8 collected-data list. */
    private static final Object[][] PAGES = {
            {1, "privacy.html"}, {2, "user.html"}, {7, "sdk_list.html"}, {8, "detailed_list.html"},
    };

    AgreementEndpoint() {
        super("GET");
    }

    @Override
    Object answer(HttpExchange ex, Map<String, Object> body) {
        List<Map<String, Object>> configs = new ArrayList<>();
        for (Object[] page : PAGES) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("appSource", "sjiql");
            config.put("protocolType", page[0]);
            config.put("protocolUrl", absolute("pages/" + page[1]));
            configs.add(config);
        }
        return configs;
    }

    /** GET /pages/NAME: the page stubs/data/pages/NAME, or 404. */
    static void servePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pages/".length());
        File file = new File(new File(StubServer.DATA, "pages"), name);
        if (name.isEmpty() || name.contains("..") || name.contains("/") || !file.isFile()) {
            StubServer.send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        StubServer.send(ex, 200, Files.readAllBytes(file.toPath()), "text/html; charset=utf-8");
    }
}
