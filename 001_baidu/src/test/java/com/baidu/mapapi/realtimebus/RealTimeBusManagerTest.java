/*
 * Checks the real-time bus searches of the RealTimeBusManager singleton against a local BusServer
 * started once per class. Covered are the nearby, line and station results, repeat and destroy
 * timing, errors for an unreachable server and for incomplete options, Parcel round trips, the
 * dated log file, and the manager in the search package. Each callback asserts it runs on the main
 * looper before it adds to results. await pumps that looper until a given count is reached, so
 * every test counts its results from 1. The @After method destroys all three searches after every
 * test.
 */
package com.baidu.mapapi.realtimebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusStationInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.config.DomainConfig;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.busserver.BusServer;

/**
 * The real-time bus searches through RealTimeBusManager against the stand-in server (city 75).
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeBusManagerTest {

    /**
     * Two rider points. The nearby answer puts st03 first for the first point and st01 first for
     * the second, which is how the first test tells that a repeat used the moved position.
     */
    private static final LatLng NEAR_CENTRAL_SQUARE = new LatLng(30.0008, 120.0140);
    private static final LatLng NEAR_WEST_GATE = new LatLng(30.0003, 120.0010);

    /**
     * Shared by all tests; started on a free port in startServer and stopped once in stopServer.
     */
    private static BusServer server;

    private final RealTimeBusManager manager = RealTimeBusManager.getInstance();
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list even
     * though the manager is a singleton.
     */
    private final List<SearchResult> results = new ArrayList<>();

    private final RealTimeBusDataListener listener = new RealTimeBusDataListener() {
        @Override
        public void onGetRealTimeNearbyBusDataListener(RealTimeNearbyBusResult result) {
            add(result);
        }

        @Override
        public void onGetRealTimeBusLineDataListener(RealTimeBusLineResult result) {
            add(result);
        }

        @Override
        public void onGetRealTimeBusStationDataListener(RealTimeBusStationInfoListResult result) {
            add(result);
        }

        @Override
        public void onGetLocationTimeOut() {
        }

        private void add(SearchResult result) {
            // Fails the test if a result is delivered on any thread other than the main looper's.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            results.add(result);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = BusServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Stops all three kinds of repeat after each test, whether it passed or failed.
     */
    @After
    public void destroy() {
        manager.destroyRealTimeNearbyBus();
        manager.destroyRealTimeBusLine();
        manager.destroyRealTimeBusStation();
    }

    /** Runs the main looper until n results have arrived (at most 10 s); returns the last one. */
    private SearchResult await(int n) throws InterruptedException {
        // Works like the example's wait: idle delivers what the worker threads posted, and the
        // sleep gives them time. It then asserts the count is exactly n, so an extra result also
        // fails the test.
        for (int i = 0; i < 1000 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, results.size());
        return results.get(n - 1);
    }

    private void register(String baseUrl) {
        // The property is read on every request, so this points the next search at any address,
        // even a stopped server's. The listener is registered again for each test because each
        // test instance has its own listener.
        System.setProperty(DomainConfig.BASE_URL_PROPERTY, baseUrl);
        manager.registerRealTimeBusListener(listener);
    }

    @Test
    public void nearbySearchRepeatsAtMovedPositionUntilDestroyed() throws Exception {
        register(server.getBaseUrl());
        manager.realTimeNearbyBusSearch(new RealTimeNearbyBusOption().setCityID(75).setLatLng(NEAR_CENTRAL_SQUARE));
        RealTimeNearbyBusResult first = (RealTimeNearbyBusResult) await(1);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, first.error);
        assertEquals(10, first.getUpdateInterval());
        List<RealTimeNearbyBusStationInfo> stations = first.getRealTimeNearByBusStationInfo();
        assertEquals(Arrays.asList("st03", "st04"), Arrays.asList(stations.get(0).getUid(), stations.get(1).getUid()));
        // The distance to st03 must be within 2 m of 212.
        assertEquals(212, stations.get(0).getDistance(), 2);
        assertEquals(30.0, stations.get(0).getLocation().latitude, 1e-6);
        // Market, Line 1 eastbound: bus 102 is 289 m (36 s at 8 m/s) away, one stop.
        assertEquals(36, stations.get(1).getRealTimeNearbyBusLineInfo().get(0).getRealTimeNearByBusDirectionInfo()
                .get(0).getRealTimeNearbyBusVehicleInfo().get(0).getRemainTime());

        // The position moves before the clock does, so the repeat is sent from West Gate. After 11
        // s of looper time, a sleep and an idle, there is still only one result. One more second
        // brings the second, so with the 10 s interval the repeat comes between 11 and 12 s.
        manager.updateLocation(NEAR_WEST_GATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RealTimeNearbyBusResult repeat = (RealTimeNearbyBusResult) await(2);
        assertEquals("st01", repeat.getRealTimeNearByBusStationInfo().get(0).getUid());

        // After destroy, 30 s of looper time spans three intervals, and the count must stay at 2.
        manager.destroyRealTimeNearbyBus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
    }

    @Test
    public void lineSearchGivesStationsVehiclesAndPairLine() throws Exception {
        register(server.getBaseUrl());
        manager.realTimeBusLineSearch(new RealTimeBusLineOption().setCityID(75).setUid("l1east").setLatLng(NEAR_CENTRAL_SQUARE));
        RealTimeBusLineResult line = (RealTimeBusLineResult) await(1);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, line.error);
        assertEquals("Line 1", line.getBusLineName());
        assertEquals("2", line.getNearestStationIdx());
        assertEquals("l1west", line.getRealTimeBusLinePairLineInfo().getUid());
        assertEquals(5, line.getPoints().size());
        assertEquals("Market", line.getRealTimeBusLineStationInfo().get(3).getStationName());
        List<RealTimeBusLineVehicleInfo> atMarket = line.getRealTimeBusLineStationInfo().get(3).getVehicleInfo();
        assertEquals(Arrays.asList(102L, 101L), Arrays.asList(atMarket.get(0).getVehicleId(), atMarket.get(1).getVehicleId()));
        assertEquals(Arrays.asList(1, 2), Arrays.asList(atMarket.get(0).getRemainStop(), atMarket.get(1).getRemainStop()));
        // Bus 102 runs half way from Central Square to Market.
        assertEquals(120.015, atMarket.get(0).getLocation().longitude, 1e-6);

        // An unknown uid; its result is the second entry and must be RESULT_NOT_FOUND.
        manager.realTimeBusLineSearch(new RealTimeBusLineOption().setCityID(75).setUid("nope").setLatLng(NEAR_CENTRAL_SQUARE));
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, await(2).error);
    }

    @Test
    public void stationSearchGivesLinesAtEachStation() throws Exception {
        register(server.getBaseUrl());
        manager.realTimeStationSearch(new RealTimeBusStationOption().setCityID(75)
                .setStationUid(Arrays.asList("st03", "st15")).setLatLng(NEAR_CENTRAL_SQUARE));
        List<RealTimeBusStationInfo> stations = ((RealTimeBusStationInfoListResult) await(1)).getRealTimeBusStationInfo();
        // st03 serves 2 lines and st15 serves 1; getIsFPStation must be 0 for st03 and 1 for st15.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(stations.get(0).getRtBusLineNum(), stations.get(1).getRtBusLineNum()));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(stations.get(0).getIsFPStation(), stations.get(1).getIsFPStation()));
        assertEquals("st15", stations.get(1).getRealTimeBusStationLineInfo().get(0).getBusDirectionInfo().get(0).getStationUid());
    }

    @Test
    public void unreachableServerGivesNetworkErrorAndNoRepeat() throws Exception {
        // Starting and then stopping a server gives an address where nothing listens, so the
        // connection fails and HttpClient2 reports NETWORK_ERROR.
        BusServer gone = BusServer.start(0);
        gone.stop();
        register(gone.getBaseUrl());
        manager.realTimeNearbyBusSearch(new RealTimeNearbyBusOption().setCityID(75).setLatLng(NEAR_CENTRAL_SQUARE));
        assertEquals(SearchResult.ERRORNO.NETWORK_ERROR, await(1).error);
        // 30 s of looper time after the failure must bring no second result, so a failed search is
        // not repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void optionsWithoutCityLineOrStationAreRefused() {
        register(server.getBaseUrl());
        LatLng at = NEAR_CENTRAL_SQUARE;
        // Each option lacks one required value: city 0, an empty line uid, or an empty station
        // list. Each search must throw IllegalArgumentException.
        List<Runnable> refused = Arrays.asList(
                () -> manager.realTimeNearbyBusSearch(new RealTimeNearbyBusOption().setCityID(0).setLatLng(at)),
                () -> manager.realTimeBusLineSearch(new RealTimeBusLineOption().setCityID(75).setUid("").setLatLng(at)),
                () -> manager.realTimeStationSearch(new RealTimeBusStationOption().setCityID(75)
                        .setStationUid(Collections.emptyList()).setLatLng(at)));
        for (Runnable search : refused) {
            try {
                search.run();
                // Thrown outside the catch, so a search that is not refused fails the test instead
                // of passing it.
                throw new AssertionError("not refused");
            } catch (IllegalArgumentException expected) {
                // refused by the URL builder
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        // Writes the value, rewinds to position 0 so the creator reads from the start, and
        // recycles the parcel once the copy is built.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void resultsSurviveParcel() throws Exception {
        register(server.getBaseUrl());
        // The three searches are sent together, so their results may come in any order; the loop
        // picks the check by the result's type.
        manager.realTimeNearbyBusSearch(new RealTimeNearbyBusOption().setCityID(75).setLatLng(NEAR_CENTRAL_SQUARE));
        manager.realTimeBusLineSearch(new RealTimeBusLineOption().setCityID(75).setUid("l2south").setLatLng(NEAR_CENTRAL_SQUARE));
        manager.realTimeStationSearch(new RealTimeBusStationOption().setCityID(75)
                .setStationUid(Collections.singletonList("st04")).setLatLng(NEAR_CENTRAL_SQUARE));
        await(3);
        for (SearchResult result : results) {
            if (result instanceof RealTimeNearbyBusResult) {
                // toString must match for the original and the copy, and bus 102 must still be the
                // first vehicle at the second station.
                RealTimeNearbyBusResult copy = throughParcel((RealTimeNearbyBusResult) result, RealTimeNearbyBusResult.CREATOR);
                assertEquals(result.toString(), copy.toString());
                assertEquals(102, copy.getRealTimeNearByBusStationInfo().get(1).getRealTimeNearbyBusLineInfo().get(0)
                        .getRealTimeNearByBusDirectionInfo().get(0).getRealTimeNearbyBusVehicleInfo().get(0).getVehicleId());
            } else if (result instanceof RealTimeBusLineResult) {
                // l2south is expected to have at least five route points and a vehicle at its
                // third station; end time, pair uid, remain tip and a point's latitude must all
                // survive the parcel.
                RealTimeBusLineResult line = (RealTimeBusLineResult) result;
                RealTimeBusLineResult copy = throughParcel(line, RealTimeBusLineResult.CREATOR);
                assertEquals(line.getEndTime(), copy.getEndTime());
                assertEquals(line.getRealTimeBusLinePairLineInfo().getUid(), copy.getRealTimeBusLinePairLineInfo().getUid());
                assertEquals(line.getRealTimeBusLineStationInfo().get(2).getVehicleInfo().get(0).getRemainTip(),
                        copy.getRealTimeBusLineStationInfo().get(2).getVehicleInfo().get(0).getRemainTip());
                assertEquals(line.getPoints().get(4).latitude, copy.getPoints().get(4).latitude, 1e-9);
            } else {
                // Any other result is taken as the station list; the first vehicle's remain
                // distance on the second line at st04 must survive.
                RealTimeBusStationInfoListResult list = (RealTimeBusStationInfoListResult) result;
                RealTimeBusStationInfoListResult copy = throughParcel(list, RealTimeBusStationInfoListResult.CREATOR);
                assertEquals(list.getRealTimeBusStationInfo().get(0).getRealTimeBusStationLineInfo().get(1).getBusDirectionInfo()
                                .get(0).getRealTimeBusInfo().get(0).getRemainDis(),
                        copy.getRealTimeBusStationInfo().get(0).getRealTimeBusStationLineInfo().get(1).getBusDirectionInfo()
                                .get(0).getRealTimeBusInfo().get(0).getRemainDis());
            }
        }
    }

    @Test
    public void logWritesErrorLinesToDayFileOnceEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file is named with today's date as yyyy-MM-dd and sits under the app's external
        // files directory.
        File file = new File(context.getExternalFilesDir(null),
                "sync_log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".log");
        // Logged before logging is enabled, so this line must not appear in the file.
        BDSDKLog.e("Tag", "before enable");
        BDSDKLog.setLogEnable(true, context);
        BDSDKLog.e("Tag", "bus 102 late");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Logging is turned off before the asserts, so a failing assert still leaves it off for
        // later tests.
        BDSDKLog.setLogEnable(false, null);
        // The line must end with a space, the tag, the message and a newline; whatever the logger
        // writes before that is not checked.
        assertTrue(text, text.endsWith(" Tag bus 102 late\n"));
        assertTrue(text, !text.contains("before enable"));
    }

    @Test
    public void otherVersionEntryRunsTheSameSearch() throws Exception {
        // This manager does not go through register, so the property is set here directly.
        // setListener hands it the same listener, which writes into the same results list.
        System.setProperty(DomainConfig.BASE_URL_PROPERTY, server.getBaseUrl());
        com.baidu.mapsdkplatform.realtimebus.search.RealTimeBusManager other =
                new com.baidu.mapsdkplatform.realtimebus.search.RealTimeBusManager();
        other.setListener(listener);
        other.startLineSearch(new RealTimeBusLineOption().setCityID(75).setUid("l2north").setLatLng(NEAR_WEST_GATE));
        RealTimeBusLineResult line = (RealTimeBusLineResult) await(1);
        // The @After destroy calls go to the singleton, not to this separate instance, so its line
        // search is stopped here right after the first result.
        other.stopLineSearch();
        assertEquals("To North Park", line.getBusLineDirection());
        assertEquals("Market", line.getRealTimeBusLineStationInfo().get(1).getStationName());
    }
}
