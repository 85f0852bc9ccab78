// Stand-in for the Directions web service (not reachable here): a small HTTP server on loopback
// that answers GET <base>api/directions/json?origin=lat,lng&destination=lat,lng[&mode=...][&units=...]
// with one route computed from the two points: one leg whose distance is the great-circle
// distance, whose duration follows from that distance and a speed for the travel mode, and one
// step whose polyline holds the leg's points in the encoded polyline format. A missing or
// unreadable origin or destination gives status INVALID_REQUEST and no routes.
// Start: java -cp target/classes directionsserver.DirectionsServer [port]
package directionsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DirectionsServer {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final int SEGMENTS = 10;
    private final HttpServer server;

    /** Listens on the loopback address; port 0 takes a free one. */
    public DirectionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to give the app, e.g. http://127.0.0.1:8080/maps/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean found = exchange.getRequestURI().getPath().endsWith("/api/directions/json");
        byte[] body = (found ? answer(query(exchange.getRequestURI().getRawQuery())) : "{\"status\":\"NOT_FOUND\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String answer(Map<String, String> params) {
        double[] from = point(params.get("origin")), to = point(params.get("destination"));
        if (from == null || to == null) return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        double metres = distance(from, to);
        String mode = params.getOrDefault("mode", "driving");
        double speed = mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : 50;
        long seconds = Math.round(metres / (speed * 1000 / 3600));
        StringBuilder line = new StringBuilder();
        long[] last = {0, 0};
        for (int i = 0; i <= SEGMENTS; i++) {
            double f = (double) i / SEGMENTS;
            encode(line, last, from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f);
        }
        return String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                        + "\"distance\":{\"text\":\"%s\",\"value\":%d},\"duration\":{\"text\":\"%s\",\"value\":%d},"
                        + "\"steps\":[{\"polyline\":{\"points\":\"%s\"}}]}]}]}",
                distanceText(metres, "imperial".equals(params.get("units"))), Math.round(metres), durationText(seconds), seconds,
                line.toString().replace("\\", "\\\\"));
    }

    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    static String distanceText(double metres, boolean imperial) {
        if (imperial) return String.format(Locale.US, "%.1f mi", metres / 1609.344);
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins") : minutes / 60 + " hours " + minutes % 60 + " mins";
    }

    /** Appends one point in the encoded polyline format, as an offset from the last one. */
    private static void encode(StringBuilder out, long[] last, double lat, double lng) {
        long[] now = {Math.round(lat * 1e5), Math.round(lng * 1e5)};
        for (int i = 0; i < 2; i++) {
            long value = now[i] - last[i];
            value = value < 0 ? ~(value << 1) : value << 1;
            while (value >= 0x20) {
                out.append((char) ((0x20 | (value & 0x1f)) + 63));
                value >>= 5;
            }
            out.append((char) (value + 63));
            last[i] = now[i];
        }
    }

    public static void main(String[] args) throws IOException {
        DirectionsServer server = new DirectionsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Directions stand-in at " + server.baseUrl());
    }
}
