/*
 * Stand-in for the talrevo config endpoint of the app's backend: GET /y/config answers the
 * config YSky.reqYFirstSerConfig stores (a JSON object of named values, see app.config.YConfigStore)
 * from the data file stubs/data/y_config.json.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class ConfigHandler implements HttpHandler {
    static final File CONFIG = new File(StubServer.DATA, "y_config.json");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, "method not allowed".getBytes("UTF-8"), "text/plain");
            return;
        }
        if (!CONFIG.isFile()) {
            StubServer.send(ex, 404, "not found".getBytes("UTF-8"), "text/plain");
            return;
        }
        StubServer.send(ex, 200, Files.readAllBytes(CONFIG.toPath()), "application/json; charset=utf-8");
    }
}
