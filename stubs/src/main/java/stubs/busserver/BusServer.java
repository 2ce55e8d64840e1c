/*
 * handle parses the query and checks the sign first, then the city id. It then dispatches on qt to
 * nearby, line or stations. Each of these builds nested LinkedHashMaps and lists, and Json.write
 * turns them into the reply text, keeping insertion order. Incoming positions are Mercator x/y
 * turned into latitude and longitude for BusData, and positions sent back go through putXY. A
 * RuntimeException from a malformed parameter becomes a 400 reply.
 */
package stubs.busserver;

import com.baidu.mapsdkplatform.comjni.util.AppMD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the real-time bus data service, on loopback only. It answers the three queries
 * the SDK sends, each computed from the request and the data file: nearby stations
 * ({@code qt=rtbl}), one line direction with its vehicles ({@code qt=bsl}) and the lines at given
 * stations ({@code qt=bsd}). Positions go both ways as spherical Mercator x/y. A request whose
 * sign (MD5 of the query before "&amp;sign=") does not match is refused with 400; an unknown city,
 * line or station gets {"result":{"error":2}}.
 *
 * Run: {@code java -cp stubs/target/classes stubs.busserver.BusServer [port] [data file]}.
 */
public class BusServer {

    private static final Pattern NUMBER_X = Pattern.compile("\"x\"\\s*:\\s*(-?[0-9.eE+-]+)");
    private static final Pattern NUMBER_Y = Pattern.compile("\"y\"\\s*:\\s*(-?[0-9.eE+-]+)");

    private final BusData data;
    private final HttpServer server;

    private BusServer(BusData data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 with the bundled data; port 0 picks a free port. */
    public static BusServer start(int port) throws IOException {
        try (InputStream in = BusServer.class.getResourceAsStream("/stubs/busserver/city.txt")) {
            return start(BusData.load(in), port);
        }
    }

    private static BusServer start(BusData data, int port) throws IOException {
        BusServer busServer = new BusServer(data, port);
        busServer.server.start();
        return busServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give DomainConfig ("realtimebus.base.url"). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BusServer busServer;
        if (args.length > 1) {
            try (InputStream in = new FileInputStream(args[1])) {
                busServer = start(BusData.load(in), port);
            }
        } else {
            busServer = start(port);
        }
        System.out.println("Real-time bus stand-in server on " + busServer.getBaseUrl()
                + " (city " + busServer.data.cityId + " " + busServer.data.cityName + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseQuery(query);
        int code = 200;
        String body;
        try {
            if (!signValid(query, params.get("sign"))) {
                code = 400;
                body = "{\"error\":\"bad sign\"}";
            } else if (!String.valueOf(data.cityId).equals(params.get("c"))) {
                body = notFound();
            } else if ("rtbl".equals(params.get("qt"))) {
                body = nearby(point(params.get("pos")));
            } else if ("bsl".equals(params.get("qt"))) {
                body = line(params.get("uid"), params.get("pos"));
            } else if ("bsd".equals(params.get("qt"))) {
                body = stations(params.get("uids"));
            } else {
                code = 400;
                body = "{\"error\":\"unknown qt\"}";
            }
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query's parameters, URL-decoded; the share-URL stand-in reads its requests with it too. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean signValid(String query, String sign) {
        // The sign covers everything before the last "&sign=", so sign must be the final
        // parameter; a query without it, or starting with it, fails.
        int at = query == null ? -1 : query.lastIndexOf("&sign=");
        return at > 0 && AppMD5.getSignMD5String(query.substring(0, at)).equals(sign);
    }

    /** {lat, lng} of a Mercator position given as "x,y" or as JSON holding "x" and "y". */
    private static double[] point(String pos) {
        // The JSON form is tried first; only when "x" and "y" are not both found is pos read as
        // "x,y".
        Matcher x = NUMBER_X.matcher(pos);
        Matcher y = NUMBER_Y.matcher(pos);
        if (x.find() && y.find()) {
            return BusData.fromMercator(Double.parseDouble(x.group(1)), Double.parseDouble(y.group(1)));
        }
        String[] xy = pos.split(",");
        return BusData.fromMercator(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
    }

    private static String notFound() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", status(2));
        return Json.write(answer);
    }

    private static Map<String, Object> status(int error) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("error", error);
        return result;
    }

    private static Map<String, Object> answer(String key, Object content) {
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("content", content);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", status(0));
        answer.put(key, part);
        return answer;
    }

    private static void putXY(Map<String, Object> target, double lat, double lng) {
        double[] mc = BusData.toMercator(lat, lng);
        target.put("x", mc[0]);
        target.put("y", mc[1]);
    }

    /** Stations within reach of the position, nearest first, with their lines and vehicles. */
    private String nearby(double[] pos) {
        List<BusData.Station> inReach = new ArrayList<>();
        for (BusData.Station s : data.stations.values()) {
            if (BusData.distance(pos[0], pos[1], s.lat, s.lng) <= data.reach) {
                inReach.add(s);
            }
        }
        inReach.sort((a, b) -> Double.compare(BusData.distance(pos[0], pos[1], a.lat, a.lng),
                BusData.distance(pos[0], pos[1], b.lat, b.lng)));
        List<Object> stations = new ArrayList<>();
        for (BusData.Station s : inReach) {
            Map<String, Object> station = new LinkedHashMap<>();
            station.put("name", s.name);
            station.put("uid", s.uid);
            station.put("dis", (int) Math.round(BusData.distance(pos[0], pos[1], s.lat, s.lng)));
            putXY(station, s.lat, s.lng);
            List<Object> lines = new ArrayList<>();
            StringBuilder label = new StringBuilder();
            for (Map.Entry<BusData.Line, List<BusData.Direction>> entry : data.linesAt(s).entrySet()) {
                label.append(label.length() > 0 ? "/" : "").append(entry.getKey().name);
                List<Object> directions = new ArrayList<>();
                for (BusData.Direction d : entry.getValue()) {
                    directions.add(directionAt(d, s, true));
                }
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("name", entry.getKey().name);
                line.put("direction", directions);
                lines.add(line);
            }
            station.put("station_label", label.toString());
            station.put("lines", lines);
            stations.add(station);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("city_id", data.cityId);
        content.put("recommend_update_interval", data.updateInterval);
        content.put("stations", stations);
        return Json.write(answer("rtbl", content));
    }

    /** One direction of a line as seen from a station: timetable and vehicles on their way. */
    private Map<String, Object> directionAt(BusData.Direction d, BusData.Station s, boolean withIds) {
        List<BusData.Arrival> arrivals = data.arrivals(d, d.stations.indexOf(s));
        Map<String, Object> direction = new LinkedHashMap<>();
        direction.put("name", d.name);
        direction.put("line_uid", d.uid);
        direction.put("station_uid", s.uid);
        direction.put("start_time", d.line.firstBus);
        direction.put("end_time", d.line.lastBus);
        direction.put("headway", d.line.headway);
        direction.put("rtbus_status", arrivals.isEmpty() ? 0 : 1);
        direction.put("remain_stops", arrivals.isEmpty() ? 0 : arrivals.get(0).remainStops);
        direction.put("next_arr_range", arrivals.isEmpty() ? "" : arrivals.get(0).tip());
        List<Object> infos = new ArrayList<>();
        for (BusData.Arrival a : arrivals) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("remain_time", a.remainTime);
            info.put("remain_dis", a.remainDis);
            info.put("remain_stops", a.remainStops);
            info.put("arrive_status", a.remainTime <= 60 ? 1 : 0);
            if (withIds) {
                info.put("vehicle_id", a.vehicle.id);
            }
            infos.add(info);
        }
        direction.put("rtbus_infos", infos);
        return direction;
    }

    /** The whole direction: stations with the vehicles on their way to each, points, fares. */
    private String line(String uid, String pos) {
        BusData.Direction d = data.directions.get(uid);
        if (d == null) {
            return notFound();
        }
        double[] at = point(pos);
        int nearest = 0;
        List<Object> stations = new ArrayList<>();
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < d.stations.size(); i++) {
            BusData.Station s = d.stations.get(i);
            BusData.Station best = d.stations.get(nearest);
            // nearest moves only to a strictly closer station, so a tie keeps the earlier index.
            if (BusData.distance(at[0], at[1], s.lat, s.lng) < BusData.distance(at[0], at[1], best.lat, best.lng)) {
                nearest = i;
            }
            Map<String, Object> point = new LinkedHashMap<>();
            putXY(point, s.lat, s.lng);
            points.add(point);
            List<Object> infos = new ArrayList<>();
            for (BusData.Arrival a : data.arrivals(d, i)) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("vehicle_id", a.vehicle.id);
                info.put("remain_tip", a.tip());
                info.put("remain_time", a.remainTime);
                info.put("remain_dis", a.remainDis);
                info.put("remain_stops", a.remainStops);
                double[] p = a.vehicle.position();
                putXY(info, p[0], p[1]);
                infos.add(info);
            }
            Map<String, Object> station = new LinkedHashMap<>();
            station.put("name", s.name);
            station.put("uid", s.uid);
            putXY(station, s.lat, s.lng);
            station.put("rtbus_status", infos.isEmpty() ? 0 : 1);
            station.put("rtbus_infos", infos);
            stations.add(station);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("uid", d.uid);
        content.put("name", d.line.name);
        content.put("direction", d.name);
        content.put("start_time", d.line.firstBus);
        content.put("end_time", d.line.lastBus);
        content.put("headway", d.line.headway);
        content.put("total_price", d.line.totalPrice);
        content.put("basic_price", d.line.basicPrice);
        content.put("update_interval", data.updateInterval);
        content.put("nearest_station_idx", String.valueOf(nearest));
        content.put("points", points);
        content.put("stations", stations);
        // Every other direction of the same line overwrites pair_line, so with more than two
        // directions the last one listed wins.
        for (BusData.Direction pair : d.line.directions) {
            if (pair != d) {
                Map<String, Object> pairLine = new LinkedHashMap<>();
                pairLine.put("name", pair.line.name);
                pairLine.put("uid", pair.uid);
                pairLine.put("start_time", pair.line.firstBus);
                pairLine.put("end_time", pair.line.lastBus);
                pairLine.put("direction", pair.name);
                content.put("pair_line", pairLine);
            }
        }
        return Json.write(answer("bsl", content));
    }

    /** The lines at each known station of the comma-separated uids, with their vehicles. */
    private String stations(String uids) {
        List<Object> content = new ArrayList<>();
        for (String uid : uids.split(",")) {
            BusData.Station s = data.stations.get(uid);
            if (s == null) {
                continue;
            }
            boolean first = false;
            List<Object> lines = new ArrayList<>();
            Map<BusData.Line, List<BusData.Direction>> at = data.linesAt(s);
            for (Map.Entry<BusData.Line, List<BusData.Direction>> entry : at.entrySet()) {
                List<Object> directions = new ArrayList<>();
                for (BusData.Direction d : entry.getValue()) {
                    // is_fpstation is 1 when the station is the first stop of any direction
                    // through it.
                    first |= d.stations.get(0) == s;
                    directions.add(directionAt(d, s, false));
                }
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("name", entry.getKey().name);
                line.put("direction", directions);
                lines.add(line);
            }
            Map<String, Object> station = new LinkedHashMap<>();
            station.put("uid", s.uid);
            station.put("name", s.name);
            station.put("rtbus_line_num", at.size());
            station.put("rtbus_update_interval", data.updateInterval);
            station.put("is_fpstation", first ? 1 : 0);
            station.put("lines", lines);
            content.add(station);
        }
        return content.isEmpty() ? notFound() : Json.write(answer("bsd", content));
    }

    /** Writes maps, lists, strings and numbers as JSON text. */
    static final class Json {

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(first ? "" : ",");
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    first = false;
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    out.append(first ? "" : ",");
                    write(item, out);
                    first = false;
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                // Numbers and booleans go out bare through toString, and a null value writes null.
                out.append(value);
            }
        }
    }
}
