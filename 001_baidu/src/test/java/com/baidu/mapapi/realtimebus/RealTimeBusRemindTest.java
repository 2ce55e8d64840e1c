/*
 * Exercises boarding and alighting reminders from end to end against a local BusServer, whose base
 * URL is published under DomainConfig.BASE_URL_PROPERTY before any test runs. Each test registers
 * a subscription whose listener records every callback as "on …", "off …" or "error …" in events.
 * The test then drives the rider's location and the Robolectric main looper poll by poll, and
 * compares the exact recorded sequence. Tests run in name order, and @After drops both kinds of
 * subscription before the next test starts.
 */
package com.baidu.mapapi.realtimebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.config.DomainConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import stubs.busserver.BusServer;

/**
 * Boarding and alighting reminders through RealTimeBusManager against the stand-in server: Line 1
 * eastbound (l1east) of city 75, whose station 3 (Market) has bus 102 36 s and one stop away.
 * The monitors are singletons, so the alighting test runs first (names in order) to see the first
 * subscription's line data.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RealTimeBusRemindTest {

    /**
     * The alighting test expects DeviateBusLine from here, before the rider is moved.
     */
    private static final LatLng OFF_THE_LINE = new LatLng(30.0200, 120.0150);
    /**
     * BEFORE_MARKET and PAST_MARKET share latitude 30.0001 and differ only in longitude (120.0150
     * against 120.0210); the alighting test expects reminders at the first and OverStationIndex at
     * the second.
     */
    private static final LatLng BEFORE_MARKET = new LatLng(30.0001, 120.0150);
    private static final LatLng PAST_MARKET = new LatLng(30.0001, 120.0210);

    /**
     * Static, so one server serves every test in the class.
     */
    private static BusServer server;

    /**
     * The manager is a process-wide instance, so a subscription left behind by one test would keep
     * reporting into later ones.
     */
    private final RealTimeBusManager manager = RealTimeBusManager.getInstance();
    /**
     * JUnit makes a fresh test instance per test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final RealtimeBusNotifyListener listener = new RealtimeBusNotifyListener() {
        @Override
        public void getOnBusNotify(RealTimeBusStatus status) {
            events.add("on " + status);
        }

        @Override
        public void getOffBusNotify(RealTimeBusStatus status) {
            events.add("off " + status);
        }

        @Override
        public void errorMessage(SearchResult.ERRORNO error) {
            events.add("error " + error);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = BusServer.start(0);
        System.setProperty(DomainConfig.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unregister() throws InterruptedException {
        // Both kinds are dropped even though each test registers only the ones it needs.
        manager.unregisterGetOnBusSubscription();
        manager.unregisterGetOffBusSubscription();
        // Lets work posted while unregistering run out before the next test starts.
        settle();
    }

    private static Subscriber at(LatLng location) {
        Subscriber subscriber = new Subscriber();
        subscriber.setLocation(location);
        return subscriber;
    }

    /** Runs the main looper until n notifications have arrived, for at most 10 s. */
    private void await(int n) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; it returns early once n events exist and never
        // fails itself, leaving that to the caller's assertEquals.
        for (int i = 0; i < 1000 && events.size() < n; i++) {
            // idle runs only tasks already due; the sleep gives the network threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the next line poll (update interval 10 s + 2 s) go out and any answer come back. */
    private void nextPoll() throws InterruptedException {
        // Moves the looper clock 12 s ahead, so a poll scheduled at a 10 s interval plus 2 s falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        settle();
    }

    private static void settle() throws InterruptedException {
        // 30 rounds of 10 ms, about 300 ms of sleeping and idling.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getOffBusFollowsRiderOntoLineAndEndsPastTarget() throws Exception {
        // Starting off the line, the first notification is DeviateBusLine, hence await(1).
        assertTrue(manager.registerGetOffBusSubscription(at(OFF_THE_LINE), 3, "l1east", 75, listener));
        await(1);
        // On the line before Market, the next poll yields FitToBusLine and ArriveAfterOneMinute
        // (bus 102 is 36 s away), bringing the total to 3.
        manager.updateLocation(BEFORE_MARKET);
        nextPoll();
        await(3);
        manager.updateLocation(PAST_MARKET);
        // Past Market, the next poll adds FitToBusLine and OverStationIndex; the poll after that
        // must add nothing, as the exact list below checks.
        nextPoll();
        await(5);
        nextPoll();
        assertEquals(Arrays.asList("off DeviateBusLine", "off FitToBusLine", "off ArriveAfterOneMinute",
                "off FitToBusLine", "off OverStationIndex"), events);
    }

    @Test
    public void getOnBusRemindsEachKindOncePerBus() throws Exception {
        // With bus 102 at 36 s and one stop away, the first poll gives ArriveAfterOneMinute and
        // the second ArriveAfterOneStation; the third poll must not repeat either kind for the
        // same bus.
        assertTrue(manager.registerGetOnBusSubscription(at(OFF_THE_LINE), 3, "l1east", 75, listener));
        await(1);
        nextPoll();
        await(2);
        nextPoll();
        assertEquals(Arrays.asList("on ArriveAfterOneMinute", "on ArriveAfterOneStation"), events);
    }

    @Test
    public void stationIndexPastLineIsIndexErrorAndEndsSubscription() throws Exception {
        // Index 9 lies past the last station of l1east, and both kinds are registered together.
        assertTrue(manager.registerGetOnBusSubscription(at(BEFORE_MARKET), 9, "l1east", 75, listener));
        assertTrue(manager.registerGetOffBusSubscription(at(BEFORE_MARKET), 9, "l1east", 75, listener));
        await(2);
        nextPoll();
        // Sorted because the order of the two callbacks is not fixed.
        Collections.sort(events);
        assertEquals(Arrays.asList("off IndexError", "on IndexError"), events);
        // Ended inside the result callback, the line polling stays stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void subscriptionWithoutListenerLocationOrStationIsRefused() {
        Subscriber nowhere = new Subscriber();
        // onBus 0 checks alighting and 1 checks boarding, in turn.
        for (int onBus = 0; onBus < 2; onBus++) {
            // Three refusals for each kind: a null listener, a subscriber with no location, and a
            // negative station index.
            assertFalse(register(onBus == 1, at(BEFORE_MARKET), 3, null));
            assertFalse(register(onBus == 1, nowhere, 3, listener));
            assertFalse(register(onBus == 1, at(BEFORE_MARKET), -1, listener));
        }
    }

    private boolean register(boolean onBus, Subscriber subscriber, int index, RealtimeBusNotifyListener l) {
        return onBus ? manager.registerGetOnBusSubscription(subscriber, index, "l1east", 75, l)
                : manager.registerGetOffBusSubscription(subscriber, index, "l1east", 75, l);
    }
}
