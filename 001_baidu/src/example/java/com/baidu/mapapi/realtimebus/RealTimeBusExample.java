/*
 * Runs each of the three real-time bus searches once against a local BusServer and prints every
 * result as it arrives on the main looper. The server's address goes into the system property that
 * DomainConfig reads on every call. The shared listener appends each result to results, and
 * awaitResults drives the main looper until that list reaches a count, so each search is awaited
 * before the next one starts. After updateLocation moves the rider, the looper clock is advanced
 * 12 s so one repeat of each search arrives, six results in all. The three destroy calls then run,
 * and 30 more seconds of looper time show how many results still come.
 */
package com.baidu.mapapi.realtimebus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusDirectionInfo;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusLineInfo;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusStationInfo;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusVehicleInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusDirectionInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationLineInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationVehicleInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineStationInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.config.DomainConfig;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.busserver.BusServer;

/**
 * Example: starts the stand-in bus server on loopback, runs the nearby, line and station
 * searches for a rider near two stations of city 75, lets one repeat of each arrive after the
 * rider moved, then destroys the searches.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeBusExample {

    /**
     * Every result any callback receives, in arrival order. Its size is the only thing
     * awaitResults counts, so a callback that did not add here would leave the wait running to its
     * 10 s limit.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * One listener serves all three searches. Results come on the main thread, so nothing prints
     * until awaitResults or idleFor runs the main looper.
     */
    private final RealTimeBusDataListener listener = new RealTimeBusDataListener() {
        @Override
        public void onGetRealTimeNearbyBusDataListener(RealTimeNearbyBusResult result) {
            results.add(result);
            System.out.println("nearby (" + result.error + ", interval " + result.getUpdateInterval() + " s):");
            // Walks station, then line, then direction, then vehicle, and prints one line per
            // direction with all of that direction's vehicles joined onto it.
            for (RealTimeNearbyBusStationInfo station : result.getRealTimeNearByBusStationInfo()) {
                System.out.println("  " + station.getStationName() + " [" + station.getUid() + "] " + station.getDistance() + " m");
                for (RealTimeNearbyBusLineInfo line : station.getRealTimeNearbyBusLineInfo()) {
                    for (RealTimeNearbyBusDirectionInfo d : line.getRealTimeNearByBusDirectionInfo()) {
                        StringBuilder buses = new StringBuilder();
                        for (RealTimeNearbyBusVehicleInfo v : d.getRealTimeNearbyBusVehicleInfo()) {
                            // With the test's numbers for Market, bus 102 prints as " #102 1
                            // stops/289 m/36 s".
                            buses.append(" #").append(v.getVehicleId()).append(' ').append(v.getRemainStops())
                                    .append(" stops/").append(v.getRemainDis()).append(" m/").append(v.getRemainTime()).append(" s");
                        }
                        System.out.println("    " + line.getLineName() + " " + d.getDirectionName() + ":" + buses);
                    }
                }
            }
        }

        @Override
        public void onGetRealTimeBusLineDataListener(RealTimeBusLineResult result) {
            results.add(result);
            // Start and end time, headway, nearest station index and pair line uid all come from
            // the line answer's content object as BusLineParser reads it.
            System.out.println("line " + result.getBusLineName() + " " + result.getBusLineDirection() + " (" + result.error
                    + ", " + result.getStartTime() + "-" + result.getEndTime() + ", every " + result.getHeadway()
                    + ", nearest station " + result.getNearestStationIdx() + ", pair "
                    + result.getRealTimeBusLinePairLineInfo().getUid() + ", interval " + result.getUpdateInterval() + " s):");
            for (RealTimeBusLineStationInfo station : result.getRealTimeBusLineStationInfo()) {
                StringBuilder buses = new StringBuilder();
                for (RealTimeBusLineVehicleInfo v : station.getVehicleInfo()) {
                    buses.append(" #").append(v.getVehicleId()).append(" (").append(v.getRemainTip()).append(')');
                }
                System.out.println("  " + station.getStationName() + ":" + buses);
            }
        }

        @Override
        public void onGetRealTimeBusStationDataListener(RealTimeBusStationInfoListResult result) {
            results.add(result);
            System.out.println("stations (" + result.error + "):");
            for (RealTimeBusStationInfo station : result.getRealTimeBusStationInfo()) {
                System.out.println("  " + station.getRtBusLineNum() + " lines, first station: " + station.getIsFPStation()
                        + ", interval " + station.getRtBusUpdateInterval() + " s");
                for (RealTimeBusStationLineInfo line : station.getRealTimeBusStationLineInfo()) {
                    for (RealTimeBusDirectionInfo d : line.getBusDirectionInfo()) {
                        StringBuilder buses = new StringBuilder();
                        // Unlike the nearby and line printers, this one checks the vehicle list
                        // for null first, so a direction without one prints only its name and
                        // station uid.
                        if (d.getRealTimeBusInfo() != null) {
                            for (RealTimeBusStationVehicleInfo v : d.getRealTimeBusInfo()) {
                                buses.append(' ').append(v.getRemainStops()).append(" stops/").append(v.getRemainTime()).append(" s");
                            }
                        }
                        System.out.println("    " + line.getLineName() + " " + d.getDirectionName() + " at " + d.getStationUid() + ":" + buses);
                    }
                }
            }
        }

        @Override
        public void onGetLocationTimeOut() {
            System.out.println("location timed out");
        }
    };

    /** Runs the main looper until n results have arrived, for at most 10 s. */
    private void awaitResults(int n) throws InterruptedException {
        // Runs at most 1000 rounds of idle plus a 10 ms sleep, about 10 s in all. The sleep gives
        // the HTTP worker thread time to hand its answer to the main looper, and idle then
        // delivers it. The loop returns quietly if n is never reached.
        for (int i = 0; i < 1000 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets BusServer pick a free port. The chosen address is read back with getBaseUrl
        // and must be in the property before the first search builds its URL.
        BusServer server = BusServer.start(0);
        System.setProperty(DomainConfig.BASE_URL_PROPERTY, server.getBaseUrl());
        System.out.println("stand-in server: " + server.getBaseUrl());
        try {
            RealTimeBusManager manager = RealTimeBusManager.getInstance();
            manager.registerRealTimeBusListener(listener);
            // Near Central Square; the test expects st03 first and st04 second in the nearby
            // answer for this point.
            LatLng rider = new LatLng(30.0008, 120.0140);
            System.out.println("== rider at " + rider);
            // Each search is awaited before the next one, so results holds the nearby, line and
            // station answers at indexes 0, 1 and 2.
            manager.realTimeNearbyBusSearch(new RealTimeNearbyBusOption().setCityID(75).setLatLng(rider));
            awaitResults(1);
            manager.realTimeBusLineSearch(new RealTimeBusLineOption().setCityID(75).setUid("l1east").setLatLng(rider));
            awaitResults(2);
            // Two station uids go in one request; the test expects 2 lines at st03 and 1 at st15.
            manager.realTimeStationSearch(new RealTimeBusStationOption().setCityID(75)
                    .setStationUid(Arrays.asList("st03", "st15")).setLatLng(rider));
            awaitResults(3);

            LatLng moved = new LatLng(30.0003, 120.0010);
            System.out.println("== rider moves to " + moved + "; the repeats come after interval + 2 s");
            // The repeats are sent from the new position. By the listener's contract, if the
            // position goes more than 5 minutes without an update, the repeats send nothing.
            manager.updateLocation(moved);
            // Moves the looper clock 12 s, past the 10 s update interval, so the scheduled repeats
            // are sent. awaitResults(6) then waits on the real worker threads for the three
            // answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            awaitResults(6);

            manager.destroyRealTimeNearbyBus();
            manager.destroyRealTimeBusLine();
            manager.destroyRealTimeBusStation();
            // The count is taken after destroying, so the printed difference is the number of
            // answers that still arrive. The 30 s spans three intervals, and the sleep plus the
            // last idle let any request already on a worker thread land.
            int before = results.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== destroyed; results in the next 30 s: " + (results.size() - before));
        } finally {
            // Stops the server even when a wait or a search throws.
            server.stop();
        }
    }
}
