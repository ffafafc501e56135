/*
 * Stand-in for OpenWeather's current-weather API (GET /data/2.5/weather?lat=..&lon=..&units=..),
 * which can't be reached here. It answers with the reply's shape (weather[0].id,
 * weather[0].description, main.temp, name) for the nearest place in an observations file
 * (stubs/observations.csv: name,lat,lon,temperature in °C,weather id,description), with the
 * temperature in the units asked: imperial °F, metric °C, none Kelvin.
 * Run on its own: java stubs/OpenWeatherStub.java PORT [observations.csv]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OpenWeatherStub {

    /** Serves on 127.0.0.1 at port (0 picks a free one); stop() the server when done. */
    public static HttpServer start(int port, Path observations) throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(observations, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                places.add(line.split(",", 6));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, places));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String body;
        try {
            // The appid parameter is never read, so any key or none gets a reply, unlike the
            // public API, which answers a missing or unknown key with status 401.
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] place : places) {
                double dLat = Double.parseDouble(place[1]) - lat;
                double dLon = (Double.parseDouble(place[2]) - lon) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = place;
                }
            }
            double celsius = Double.parseDouble(nearest[3]);
            String units = query.getOrDefault("units", "standard");
            double temp = units.equals("imperial") ? celsius * 9 / 5 + 32
                    : units.equals("metric") ? celsius : celsius + 273.15;
            // The reply holds only these four fields, whereas the public API's reply also carries
            // coordinates, wind, clouds, timestamps and more.
            body = String.format(Locale.ROOT,
                    "{\"weather\":[{\"id\":%s,\"description\":\"%s\"}],\"main\":{\"temp\":%.2f},\"name\":\"%s\"}",
                    nearest[4].trim(), nearest[5].trim(), temp, nearest[0].trim());
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path observations = Paths.get(args.length > 1 ? args[1] : "stubs/observations.csv");
        HttpServer server = start(Integer.parseInt(args[0]), observations);
        System.out.println("OpenWeather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
