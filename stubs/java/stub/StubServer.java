/*
 * Stand-in for the outside servers that the app calls, for its start and its tests: freegeoip
 * (GET /json/), Google's geocoder (GET /maps/api/geocode/json) and the app's own server (any other
 * path). It listens on loopback and is the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the
 * app's fixed http URLs reach it. Its answers come from the files of the folder it is given:
 * ip-ranges.csv, country-boxes.csv and site/.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubServer {
    private final File dataDir;
    private final HttpServer server;

    /** Starts the server and makes it the JVM's HTTP proxy. */
    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/json/", this::freeGeoIp);
        server.createContext("/maps/api/geocode/json", this::geocode);
        server.createContext("/", this::file);
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** ip-ranges.csv: first address,last address,country code. */
    private void freeGeoIp(HttpExchange exchange) throws IOException {
        InetAddress caller = exchange.getRemoteAddress().getAddress();
        // The answer holds only ip and, when a range matches, country_code, whereas freegeoip also
        // reports region, city, time zone and coordinates.
        JsonObject answer = new JsonObject();
        answer.addProperty("ip", caller.getHostAddress());
        long address = toLong(caller);
        for (String[] range : table("ip-ranges.csv")) {
            if (toLong(InetAddress.getByName(range[0])) <= address && address <= toLong(InetAddress.getByName(range[1]))) {
                answer.addProperty("country_code", range[2]);
                break;
            }
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** country-boxes.csv: country code,south,north,west,east. */
    private void geocode(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        double lat, lng;
        try {
            String latlng = exchange.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1");
            lat = Double.parseDouble(latlng.split(",")[0]);
            lng = Double.parseDouble(latlng.split(",")[1]);
        } catch (RuntimeException e) {
            answer.addProperty("status", "INVALID_REQUEST");
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer.addProperty("status", "ZERO_RESULTS");
        for (String[] box : table("country-boxes.csv")) {
            if (Double.parseDouble(box[1]) <= lat && lat <= Double.parseDouble(box[2])
                    && Double.parseDouble(box[3]) <= lng && lng <= Double.parseDouble(box[4])) {
                // Only one result with a single country component is sent, whereas Google's
                // reverse geocoding returns several results with full address components, a
                // formatted address and geometry.
                JsonArray types = new JsonArray();
                types.add("country");
                types.add("political");
                JsonObject country = new JsonObject();
                country.addProperty("short_name", box[0]);
                country.add("types", types);
                JsonArray components = new JsonArray();
                components.add(country);
                JsonObject result = new JsonObject();
                result.add("address_components", components);
                results.add(result);
                answer.addProperty("status", "OK");
                break;
            }
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app's own server: the files under site/. */
    private void file(HttpExchange exchange) throws IOException {
        File file = new File(new File(dataDir, "site"), exchange.getRequestURI().getPath());
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath())) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s*,\\s*"));
            }
        }
        return rows;
    }

    private static long toLong(InetAddress address) {
        long value = 0;
        for (byte b : address.getAddress()) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
