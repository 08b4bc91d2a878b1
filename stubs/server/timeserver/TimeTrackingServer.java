/*
 * Stand-in for the time-tracking server that the app reaches through ServerCommands; the real one
 * cannot be had. It serves on 127.0.0.1:
 *   GET  /TestConnection                              ["1"]
 *   GET  /GetEmployees?pDeviceName=..&pBadgeNumber=..  ["BadgeNumber,FirstName,LastName,Authority,Password", ...]
 *        for that device, read from the employees file (DeviceName,BadgeNumber,FirstName,...)
 *   POST /PollTransaction (form fields pBadgeNumber, pDate, pTime, pType, pGPSLongitude,
 *        pGPSLatitude, pDeviceName, pClockedByWho)  [1] once the clocking is appended to the
 *        clockings file, [0] when a field is missing or it could not be stored
 * Run: java stubs/server/timeserver/TimeTrackingServer.java [port] [employees file] [clockings file]
 */
package timeserver;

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
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the JDK HttpServer on the loopback address as soon as it is built, so port() is usable at
 * once. GetEmployees keeps the lines of the employees file that do not start with "#" and whose
 * first column equals pDeviceName, and returns the rest of each line as a quoted string.
 * PollTransaction needs a POST carrying all eight CLOCKING_FIELDS and appends them as one
 * comma-joined line, under a lock on the server.
 */
public class TimeTrackingServer {
    static final String[] CLOCKING_FIELDS = {"pBadgeNumber", "pDate", "pTime", "pType", "pGPSLongitude",
            "pGPSLatitude", "pDeviceName", "pClockedByWho"};

    private final HttpServer server;
    private final Path employees;
    private final Path clockings;

    public TimeTrackingServer(int port, Path employees, Path clockings) throws IOException {
        this.employees = employees;
        this.clockings = clockings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/TestConnection", exchange -> reply(exchange, "[\"1\"]"));
        server.createContext("/GetEmployees", this::getEmployees);
        server.createContext("/PollTransaction", this::pollTransaction);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void getEmployees(HttpExchange exchange) throws IOException {
        String device = parseForm(exchange.getRequestURI().getRawQuery()).get("pDeviceName");
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(employees, StandardCharsets.UTF_8)) {
            String[] cells = line.split(",", 2);
            if (!line.startsWith("#") && cells.length == 2 && cells[0].equals(device)) {
                rows.add(quote(cells[1]));
            }
        }
        reply(exchange, "[" + String.join(",", rows) + "]");
    }

    private void pollTransaction(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        List<String> cells = new ArrayList<>();
        for (String field : CLOCKING_FIELDS) {
            cells.add(form.get(field));
        }
        String answer = "[0]";
        if ("POST".equals(exchange.getRequestMethod()) && !cells.contains(null)) {
            synchronized (this) {
                Files.write(clockings, List.of(String.join(",", cells)), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            answer = "[1]";
        }
        reply(exchange, answer);
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path employees = Paths.get(args.length > 1 ? args[1] : "stubs/server/employees.csv");
        Path clockings = Paths.get(args.length > 2 ? args[2] : "target/clockings.csv");
        if (clockings.getParent() != null) {
            Files.createDirectories(clockings.getParent());
        }
        TimeTrackingServer server = new TimeTrackingServer(port, employees, clockings);
        System.out.println("Time-tracking server stand-in on http://127.0.0.1:" + server.port()
                + ", employees from " + employees + ", clockings appended to " + clockings);
    }
}
