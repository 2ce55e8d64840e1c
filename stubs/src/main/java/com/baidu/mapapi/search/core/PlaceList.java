package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comjni.tools.DistanceTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in data of the map SDK's search services: the place list in
 * /stubs/places/places.txt that PoiSearch, GeoCoder, SuggestionSearch and RoutePlanSearch answer
 * from, with the matching and distance rules they share. Answers reach listeners on the main
 * thread, as the SDK delivers them.
 */
public class PlaceList {

    public static class Place {
        public String uid, name, address, city, district, tag, phone, postcode;
        public LatLng location;

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.city = city;
            info.phoneNum = phone;
            info.postCode = postcode;
            info.location = location;
            return info;
        }

        /** Address, district and city, as the geocoders answer it. */
        public String fullAddress() {
            return address + ", " + district + ", " + city;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceList.class.getResourceAsStream("/stubs/places/places.txt");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|", -1);
                    Place p = new Place();
                    p.uid = f[0];
                    p.name = f[1];
                    p.address = f[2];
                    p.city = f[3];
                    p.district = f[4];
                    p.tag = f[5];
                    p.phone = f[6];
                    p.postcode = f[7];
                    p.location = new LatLng(Double.parseDouble(f[8]), Double.parseDouble(f[9]));
                    list.add(p);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Ground distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        return DistanceTool.getDistance(CoordUtil.ll2point(a), CoordUtil.ll2point(b));
    }

    /** True when the text is empty or found, ignoring case, in the value. */
    public static boolean contains(String value, String text) {
        return text == null || text.isEmpty()
                || value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /** Places in the city (any city when it is empty) whose name, address or tag has the keyword. */
    public static List<Place> find(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : all()) {
            if ((city == null || city.isEmpty() || p.city.equalsIgnoreCase(city))
                    && (contains(p.name, keyword) || contains(p.address, keyword) || contains(p.tag, keyword))) {
                found.add(p);
            }
        }
        return found;
    }

    /** Places within the radius (metres) of the point, nearest first. */
    public static List<Place> near(final LatLng point, double radius, List<Place> from) {
        List<Place> found = new ArrayList<>();
        for (Place p : from) {
            if (distance(point, p.location) <= radius) {
                found.add(p);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(distance(point, a.location), distance(point, b.location)));
        return found;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
