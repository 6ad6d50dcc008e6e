// The game site's stand-in: gamesite.example can't be had, so this small server answers the app's
// requests in its place. Run from the project's root as `java stubs/GameSite.java`; it listens on
// 127.0.0.1:80, where stubs/hosts sends gamesite.example, and computes each answer from the request
// and stubs/gamesite.properties, read again at every request.
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class GameSite {
    private static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", GameSite::answer);
        server.start();
        System.out.println("game site stand-in listening on 127.0.0.1:80");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(DIR.resolve("gamesite.properties"), UTF_8)) {
            data.load(reader);
        }
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String query = exchange.getRequestURI().getQuery();
        String json;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/touch/check_version.json": {
                long version = parameter(query, "version");
                long latest = Long.parseLong(data.getProperty("latest_version"));
                int status = version >= latest ? 0
                        : version >= Long.parseLong(data.getProperty("min_version")) ? 1 : 2;
                json = "{\"code\":0,\"new_version\":" + latest + ",\"upgrade_status\":" + status;
                if (status != 0) {
                    json += ",\"upgrade_alert\":" + quote(data.getProperty("upgrade_alert"))
                            + ",\"download_url\":" + quote(site + "/download/microclient-" + latest + ".apk");
                }
                break;
            }
            case "/api/touch/memory_msg.json": {
                json = "{\"code\":0,\"open_status\":" + data.getProperty("open_status")
                        + ",\"open_time\":" + quote(data.getProperty("open_time"))
                        + ",\"loading_img_url\":" + quote(site + "/loading.jpg");
                long newsId = Long.parseLong(data.getProperty("news_id"));
                if (newsId > parameter(query, "news_id")) {
                    json += ",\"news_id\":" + newsId + ",\"news_text\":" + quote(data.getProperty("news_text"))
                            + ",\"news_url\":" + quote(data.getProperty("news_url"));
                }
                break;
            }
            case "/loading.jpg":
                send(exchange, 200, "image/jpeg", Files.readAllBytes(DIR.resolve("loading.jpg")));
                return;
            default:
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", (json + "}").getBytes(UTF_8));
    }

    private static long parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return Long.parseLong(pair.substring(name.length() + 1));
            }
        }
        return 0;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
