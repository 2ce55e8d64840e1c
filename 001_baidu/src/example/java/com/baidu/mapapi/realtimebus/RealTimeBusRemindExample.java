package com.baidu.mapapi.realtimebus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.config.DomainConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.busserver.BusServer;

/**
 * Example: starts the stand-in bus server on loopback, subscribes a rider to the boarding and
 * alighting reminders for Market (station 3) of Line 1 eastbound in city 75, moves the rider onto
 * the line and then past Market with updateLocation, and prints every notification of each poll.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeBusRemindExample {

    private final RealtimeBusNotifyListener listener = new RealtimeBusNotifyListener() {
        @Override
        public void getOnBusNotify(RealTimeBusStatus status) {
            System.out.println("  get on:  " + status);
        }

        @Override
        public void getOffBusNotify(RealTimeBusStatus status) {
            System.out.println("  get off: " + status);
        }

        @Override
        public void errorMessage(SearchResult.ERRORNO error) {
            System.out.println("  error:   " + error);
        }
    };

    /** Lets the main looper deliver the answers of the current poll. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the rider, then lets the next poll (update interval 10 s + 2 s) arrive. */
    private static void poll(RealTimeBusManager manager, LatLng rider, String where) throws InterruptedException {
        if (rider != null) {
            manager.updateLocation(rider);
        }
        System.out.println("== 12 s later" + (rider != null ? ", rider at " + rider : "") + (where != null ? " (" + where + ")" : ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        settle();
    }

    @Test
    public void run() throws Exception {
        BusServer server = BusServer.start(0);
        System.setProperty(DomainConfig.BASE_URL_PROPERTY, server.getBaseUrl());
        System.out.println("stand-in server: " + server.getBaseUrl());
        try {
            RealTimeBusManager manager = RealTimeBusManager.getInstance();
            Subscriber rider = new Subscriber();
            rider.setLocation(new LatLng(30.0200, 120.0150));
            System.out.println("== rider at " + rider.getLocation() + " (2.2 km north of Line 1)");
            System.out.println("  register get-on at station 3: "
                    + manager.registerGetOnBusSubscription(rider, 3, "l1east", 75, listener));
            System.out.println("  register get-off at station 3: "
                    + manager.registerGetOffBusSubscription(rider, 3, "l1east", 75, listener));
            System.out.println("  register get-off at station -1: "
                    + manager.registerGetOffBusSubscription(rider, -1, "l1east", 75, listener));
            settle();
            poll(manager, new LatLng(30.0001, 120.0150), "on the bus, between Central Square and Market");
            poll(manager, new LatLng(30.0001, 120.0210), "past Market");
            poll(manager, null, null);
            manager.unregisterGetOnBusSubscription();
            manager.unregisterGetOffBusSubscription();
            poll(manager, null, "unregistered");
            System.out.println("== done");
        } finally {
            server.stop();
        }
    }
}
