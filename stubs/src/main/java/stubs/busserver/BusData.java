/*
 * load reads one record per line, chosen by its first '|' field, and a record can only refer to
 * records above it: a direction looks up its line and stations, and a vehicle looks up its
 * direction. For each direction it sums the haversine distances between consecutive stops into
 * along. A vehicle's own distance is then interpolated between its last station and the next by
 * share. arrivals and linesAt answer the server's queries from these tables.
 */
package stubs.busserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data for the real-time bus server: one city with its stations, lines, line directions
 * and vehicles, read from a '|'-separated text file (see city.txt). Distances along a direction,
 * remaining stops and times are computed from the positions.
 */
public class BusData {

    private static final double EARTH_RADIUS = 6378137.0;

    int cityId;
    String cityName;
    int updateInterval;
    int reach;
    final Map<String, Station> stations = new LinkedHashMap<>();
    final Map<String, Line> lines = new LinkedHashMap<>();
    final Map<String, Direction> directions = new LinkedHashMap<>();
    final List<Vehicle> vehicles = new ArrayList<>();

    static class Station {
        String uid;
        String name;
        double lat;
        double lng;
    }

    static class Line {
        String name;
        String firstBus;
        String lastBus;
        String headway;
        int totalPrice;
        int basicPrice;
        double speed;
        final List<Direction> directions = new ArrayList<>();
    }

    static class Direction {
        String uid;
        String name;
        Line line;
        final List<Station> stations = new ArrayList<>();
        /** Metres from the first station to each station. */
        double[] along;
    }

    static class Vehicle {
        long id;
        Direction direction;
        int lastStation;
        double share;

        double along() {
            double[] a = direction.along;
            return a[lastStation] + share * (a[lastStation + 1] - a[lastStation]);
        }

        double[] position() {
            Station from = direction.stations.get(lastStation);
            Station to = direction.stations.get(lastStation + 1);
            return new double[]{from.lat + share * (to.lat - from.lat), from.lng + share * (to.lng - from.lng)};
        }
    }

    /** A vehicle on its way to a station of its direction. */
    static class Arrival {
        Vehicle vehicle;
        int remainDis;
        int remainStops;
        int remainTime;

        /**
         * remainTime is in seconds and rounds up to whole minutes, so 61 s gives "2 min" and 60 s
         * gives "1 min".
         */
        String tip() {
            return remainStops + (remainStops == 1 ? " stop, " : " stops, ")
                    + (remainTime + 59) / 60 + " min";
        }
    }

    static BusData load(InputStream in) throws IOException {
        BusData data = new BusData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String row;
        while ((row = reader.readLine()) != null) {
            row = row.trim();
            if (row.isEmpty() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split("\\|");
            switch (f[0]) {
                case "city":
                    data.cityId = Integer.parseInt(f[1]);
                    data.cityName = f[2];
                    data.updateInterval = Integer.parseInt(f[3]);
                    data.reach = Integer.parseInt(f[4]);
                    break;
                case "station":
                    Station s = new Station();
                    s.uid = f[1];
                    s.name = f[2];
                    s.lat = Double.parseDouble(f[3]);
                    s.lng = Double.parseDouble(f[4]);
                    data.stations.put(s.uid, s);
                    break;
                case "line":
                    Line l = new Line();
                    l.name = f[2];
                    l.firstBus = f[3];
                    l.lastBus = f[4];
                    l.headway = f[5];
                    l.totalPrice = Integer.parseInt(f[6]);
                    l.basicPrice = Integer.parseInt(f[7]);
                    l.speed = Double.parseDouble(f[8]);
                    data.lines.put(f[1], l);
                    break;
                case "direction":
                    Direction d = new Direction();
                    d.uid = f[1];
                    d.line = data.lines.get(f[2]);
                    d.name = f[3];
                    for (String uid : f[4].split(",")) {
                        d.stations.add(data.stations.get(uid));
                    }
                    d.along = new double[d.stations.size()];
                    for (int i = 1; i < d.along.length; i++) {
                        Station a = d.stations.get(i - 1);
                        Station b = d.stations.get(i);
                        d.along[i] = d.along[i - 1] + distance(a.lat, a.lng, b.lat, b.lng);
                    }
                    d.line.directions.add(d);
                    data.directions.put(d.uid, d);
                    break;
                case "vehicle":
                    Vehicle v = new Vehicle();
                    v.id = Long.parseLong(f[1]);
                    v.direction = data.directions.get(f[2]);
                    v.lastStation = Integer.parseInt(f[3]);
                    v.share = Double.parseDouble(f[4]);
                    data.vehicles.add(v);
                    break;
                default:
                    throw new IOException("Unknown record: " + row);
            }
        }
        return data;
    }

    /** Vehicles not yet past station index of direction, nearest first. */
    List<Arrival> arrivals(Direction direction, int index) {
        List<Arrival> result = new ArrayList<>();
        for (Vehicle v : vehicles) {
            if (v.direction != direction || v.lastStation >= index) {
                continue;
            }
            Arrival a = new Arrival();
            a.vehicle = v;
            // Only vehicles whose last station comes before index count, so a vehicle sitting
            // exactly on index no longer arrives there; the remaining metres divided by the line's
            // speed give remainTime.
            double dis = direction.along[index] - v.along();
            a.remainDis = (int) Math.round(dis);
            a.remainStops = index - v.lastStation;
            a.remainTime = (int) Math.round(dis / direction.line.speed);
            result.add(a);
        }
        result.sort(Comparator.comparingInt(a -> a.remainDis));
        return result;
    }

    /** Directions that stop at the station, grouped by line, in data order. */
    Map<Line, List<Direction>> linesAt(Station station) {
        Map<Line, List<Direction>> result = new LinkedHashMap<>();
        for (Direction d : directions.values()) {
            if (d.stations.contains(station)) {
                result.computeIfAbsent(d.line, k -> new ArrayList<>()).add(d);
            }
        }
        return result;
    }

    /** Ground distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** Spherical Mercator {x, y} of a point, the projection the SDK's CoordUtil uses. */
    static double[] toMercator(double lat, double lng) {
        return new double[]{EARTH_RADIUS * Math.toRadians(lng),
                EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))};
    }

    /** {latitude, longitude} of a Mercator point. */
    static double[] fromMercator(double x, double y) {
        return new double[]{Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2),
                Math.toDegrees(x / EARTH_RADIUS)};
    }
}
