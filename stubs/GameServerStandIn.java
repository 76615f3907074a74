// Stand-in for the game's hiscores (index_lite) and Adventurer's Log web services: a plain local
// HTTP server that answers from the made-up players in stubs/players.txt. It is not the game's
// server. Start it from the project root with `java stubs/GameServerStandIn.java [port]` (8099 by
// default) and point the program at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GameServerStandIn {

    private static final String HISCORES_PATH = "/index_lite.ws";
    private static final String PROFILE_PATH = "/m=adventurers-log/display_player_profile.ws";
    /** Skill indexes 0 (overall) to 24 (summoning), in index_lite order. */
    private static final int SKILLS = 25;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("game server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Reads stubs/players.txt (name, public, private or unlisted, levels of skills 1 to 24) and
     * serves it on 127.0.0.1; port 0 takes a free one.
     */
    public static HttpServer start(int port) throws IOException {
        Map<String, String[]> players = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "players.txt"))) {
            if (!line.isBlank()) {
                String[] fields = line.split(",");
                players.put(fields[0].trim().toLowerCase(Locale.ROOT), fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, players));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Map<String, String[]> players) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = parameter(exchange.getRequestURI().getRawQuery(),
                path.equals(HISCORES_PATH) ? "player" : "searchName");
        String[] player = players.get(name.toLowerCase(Locale.ROOT));
        int status = 200;
        String body;
        if (player == null || !(path.equals(HISCORES_PATH) || path.equals(PROFILE_PATH))) {
            status = 404;
            body = "not found\n";
        } else if (path.equals(HISCORES_PATH)) {
            body = hiscores(player);
        } else {
            body = profile(player);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(path + " \"" + name + "\" " + status);
    }

    private static String parameter(String rawQuery, String key) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals(key) && keyValue.length == 2) {
                    return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static int level(String[] player, int skill) {
        return Integer.parseInt(player[skill + 1].trim());
    }

    /** One "rank,level,xp" line per skill; overall holds the sum of the levels. */
    private static String hiscores(String[] player) {
        StringBuilder lines = new StringBuilder();
        int overall = 0;
        for (int skill = 1; skill < SKILLS; skill++) {
            overall += level(player, skill);
            lines.append("-1,").append(level(player, skill)).append(",-1\n");
        }
        return "-1," + overall + ",-1\n" + lines;
    }

    private static String profile(String[] player) {
        StringBuilder page = new StringBuilder("<html><body>\n");
        if (player[1].trim().equals("private")) {
            page.append("<p>This player profile is not public.</p>\n");
        } else if (player[1].trim().equals("public")) {
            page.append("<ul>\n");
            for (int skill = 1; skill < SKILLS; skill++) {
                page.append("<li><a id=\"skill").append(skill).append("\" href=\"#\" class=\"selected\">")
                        .append(level(player, skill)).append("</a></li>\n");
            }
            page.append("</ul>\n");
        }
        return page.append("</body></html>\n").toString();
    }
}
