/*
 * Pins down when SearchDispatcher schedules repeat searches. setUp points DomainConfig at a
 * BusServer that has already stopped, so each request sent comes back as a result. Results are
 * also injected directly through onSearchResult, so the list counts requests sent plus results
 * injected. advance moves the main looper clock and then asserts the exact count, so a missing
 * repeat or an extra one both fail.
 */
package com.baidu.mapsdkplatform.realtimebus.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.config.DomainConfig;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.busserver.BusServer;

/**
 * When SearchDispatcher repeats a search. The server is unreachable, so every request ends in a
 * NETWORK_ERROR result: each one seen is a request sent (onSearchResult called here delivers its
 * own result at once).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDispatcherTest {

    /**
     * The search position used by both the nearby and the station options.
     */
    private static final LatLng AT = new LatLng(30.0008, 120.0140);

    private final List<SearchResult> results = new ArrayList<>();
    /**
     * Built anew in setUp, after the base URL property is set.
     */
    private SearchDispatcher dispatcher;

    private final RealTimeBusDataListener listener = new RealTimeBusDataListener() {
        @Override
        public void onGetRealTimeNearbyBusDataListener(RealTimeNearbyBusResult result) {
            results.add(result);
        }

        @Override
        public void onGetRealTimeBusLineDataListener(RealTimeBusLineResult result) {
            results.add(result);
        }

        @Override
        public void onGetRealTimeBusStationDataListener(RealTimeBusStationInfoListResult result) {
            results.add(result);
        }

        @Override
        public void onGetLocationTimeOut() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Starting and then stopping the server leaves a base URL whose port has nothing
        // listening.
        BusServer gone = BusServer.start(0);
        gone.stop();
        System.setProperty(DomainConfig.BASE_URL_PROPERTY, gone.getBaseUrl());
        dispatcher = new SearchDispatcher();
        dispatcher.setListener(listener);
    }

    @After
    public void tearDown() {
        // Stops both repeat loops, so no search outlives the test.
        dispatcher.stopNearbyThread();
        dispatcher.stopStationThread();
    }

    /** Advances the main looper clock, then waits up to 5 s for the results to reach n. */
    private void advance(int seconds, int n) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Polls for up to 50 × 100 ms, or 5 s; the extra 100 ms and idle that follow give a
        // surplus result the chance to show before the exact count is checked.
        for (int i = 0; i < 50 && results.size() < n; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, results.size());
    }

    /**
     * A result with only its interval set, for injecting through onSearchResult.
     */
    private static RealTimeNearbyBusResult nearby(int interval) {
        RealTimeNearbyBusResult result = new RealTimeNearbyBusResult();
        result.setUpdateInterval(interval);
        return result;
    }

    @Test
    public void errorOrZeroIntervalIsDeliveredButNotRepeated() throws Exception {
        dispatcher.startNearbySearch(new RealTimeNearbyBusOption().setCityID(75).setLatLng(AT));
        // The first search goes out at once, and its NETWORK_ERROR is not followed by a repeat.
        advance(0, 1);
        assertEquals(SearchResult.ERRORNO.NETWORK_ERROR, results.get(0).error);
        // An injected interval of 0 is delivered as result 2, and 60 s later nothing more has
        // arrived.
        dispatcher.onSearchResult(nearby(0), listener);
        advance(60, 2);
        // Passed with an object other than the registered listener, an interval of 5 is neither
        // delivered nor repeated, so the count stays 2.
        dispatcher.onSearchResult(nearby(5), new Object());
        advance(60, 2);
    }

    @Test
    public void repeatsAtIntervalPlusTwoUntilStopped() throws Exception {
        dispatcher.startNearbySearch(new RealTimeNearbyBusOption().setCityID(75).setLatLng(AT));
        advance(0, 1);
        // Interval 5 plus 2 gives 7 s: at 6 s only the injected result is there (2), at 7 s the
        // repeat arrives (3), and 7 s later another (4).
        dispatcher.onSearchResult(nearby(5), listener);
        advance(6, 2);
        advance(1, 3);
        advance(7, 4);
        // After stopping, 30 s of clock brings no further request.
        dispatcher.stopNearbyThread();
        advance(30, 4);
    }

    @Test
    public void stationSearchRepeatsAtTheLargestStationInterval() throws Exception {
        dispatcher.startStationSearch(new RealTimeBusStationOption().setCityID(75)
                .setStationUid(Collections.singletonList("st03")).setLatLng(AT));
        advance(0, 1);
        // Two stations with intervals 15 and 30: the repeat uses the larger, 30 + 2 = 32 s, so 31
        // s shows only the injected result and the 32nd second brings the repeat.
        RealTimeBusStationInfoListResult stations = new RealTimeBusStationInfoListResult();
        RealTimeBusStationInfo a = new RealTimeBusStationInfo();
        a.setRtBusUpdateInterval(15);
        RealTimeBusStationInfo b = new RealTimeBusStationInfo();
        b.setRtBusUpdateInterval(30);
        stations.setRealTimeBusStationInfo(Arrays.asList(a, b));
        dispatcher.onSearchResult(stations, listener);
        advance(31, 2);
        advance(1, 3);
    }
}
