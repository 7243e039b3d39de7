/*
 * Stand-in for the weather server weatherlib asks, which can't be reached here: it answers the
 * widget's four requests (current weather by city id, daily forecast, cities by name, cities
 * nearest a position) from a city table, in the units asked (imperial, metric, else kelvin). It
 * checks no API key. The JVM's proxy settings (http.proxyHost/Port) send the library's URLs here.
 * Table lines: "id,name,country,lat,lon,weatherId,condition,description,t1;t2;..." (°C a day).
 * Run: java stubs/WeatherServer.java stubs/cities.csv 8089
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    private final List<String[]> cities = new ArrayList<>();

    private WeatherServer(Path table) throws IOException {
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) cities.add(line.split(","));
        }
    }

    /** Serves the table on 127.0.0.1:port (0 picks a free port) until stopped. */
    public static HttpServer start(Path table, int port) throws IOException {
        WeatherServer weather = new WeatherServer(table);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", weather::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("weather stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String body = answer(exchange.getRequestURI().getPath(), q);
        byte[] bytes = (body == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to a request, null when it names no city of the table. */
    private String answer(String path, Map<String, String> q) {
        String units = q.getOrDefault("units", "");
        int count = Integer.parseInt(q.getOrDefault("cnt", "1"));
        if (path.endsWith("/find")) {
            List<String[]> found = new ArrayList<>();
            if (q.containsKey("q")) {
                String name = q.get("q").trim().toLowerCase();
                for (String[] c : cities) if (!name.isEmpty() && c[1].toLowerCase().contains(name)) found.add(c);
            } else {
                double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
                found.addAll(cities);
                found.sort(Comparator.comparingDouble(c -> distance(c, lat, lon)));
                found = found.subList(0, Math.min(found.size(), count));
            }
            List<String> list = new ArrayList<>();
            for (String[] c : found) list.add(String.format("{\"id\":%s,\"name\":\"%s\",\"coord\":%s,\"sys\":{\"country\":\"%s\"}}", c[0], c[1], coord(c), c[2]));
            return "{\"cod\":\"200\",\"count\":" + found.size() + ",\"list\":[" + String.join(",", list) + "]}";
        }
        String[] c = cities.stream().filter(city -> city[0].equals(q.get("id"))).findFirst().orElse(null);
        String[] days = c == null ? null : c[8].split(";");
        if (c != null && path.endsWith("/weather")) {
            double t = convert(days[0], units);
            // Pressure, humidity, wind, clouds, sunrise and sunset are fixed at 0, the icon is
            // empty and temp_min and temp_max repeat temp, whereas a live weather service reports
            // measured values for each.
            return String.format("{\"id\":%s,\"name\":\"%s\",\"cod\":200,\"coord\":%s,\"sys\":{\"country\":\"%s\",\"sunrise\":0,\"sunset\":0},"
                    + "\"weather\":[%s],\"main\":{\"temp\":%s,\"temp_min\":%6$s,\"temp_max\":%6$s,\"pressure\":0,\"humidity\":0},"
                    + "\"wind\":{\"speed\":0,\"deg\":0},\"clouds\":{\"all\":0}}", c[0], c[1], coord(c), c[2], weather(c), t);
        }
        if (c != null && path.endsWith("/forecast/daily")) {
            long midnight = System.currentTimeMillis() / 86400000L * 86400L;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < Math.min(count, days.length); i++) {
                double t = convert(days[i], units);
                // Each forecast day repeats its one table temperature for day, min, max, night,
                // evening and morning and zeroes the other fields, unlike a live forecast, which
                // reports these separately.
                list.add(String.format("{\"dt\":%d,\"temp\":{\"day\":%s,\"min\":%2$s,\"max\":%2$s,\"night\":%2$s,\"eve\":%2$s,\"morn\":%2$s},"
                        + "\"pressure\":0,\"humidity\":0,\"speed\":0,\"deg\":0,\"clouds\":0,\"weather\":[%s]}", midnight + i * 86400L, t, weather(c)));
            }
            return String.format("{\"cod\":\"200\",\"city\":{\"id\":%s,\"name\":\"%s\",\"coord\":%s,\"country\":\"%s\",\"population\":0},\"list\":[%s]}",
                    c[0], c[1], coord(c), c[2], String.join(",", list));
        }
        return null;
    }

    /** Great-circle angle between a city and a position, enough to order by nearness. */
    private static double distance(String[] c, double lat, double lon) {
        double p1 = Math.toRadians(Double.parseDouble(c[3])), p2 = Math.toRadians(lat);
        double dl = Math.toRadians(Double.parseDouble(c[4]) - lon);
        return Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
    }

    private static double convert(String celsius, String units) {
        double t = Double.parseDouble(celsius);
        return units.equals("imperial") ? t * 9 / 5 + 32 : units.equals("metric") ? t : t + 273.15;
    }

    private static String weather(String[] c) {
        return String.format("{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"\"}", c[5], c[6], c[7]);
    }

    private static String coord(String[] c) {
        return "{\"lat\":" + c[3] + ",\"lon\":" + c[4] + "}";
    }
}
