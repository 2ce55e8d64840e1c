/*
 * Starts the share-URL server, points the share requests at it through a system property, and asks
 * for a POI, a location and a route share URL. Each result reaches the listener on the main
 * thread; print fetches the short URL and prints what its body says. The test thread keeps idling
 * the main looper until all three results have come in or the wait ends. The property and the
 * server are torn down in finally, even when a request throws.
 */
package com.baidu.platform.core.share;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlResult;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.shareserver.ShareUrlServer;

/** Example: starts the share-URL stand-in, asks for a POI, a location and a route share URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlExample {

    /**
     * Counts results received; the wait loop stops once it reaches three.
     */
    private final AtomicInteger received = new AtomicInteger();

    private void print(String kind, ShareUrlResult result) {
        try {
            // A result with an error has no URL, so "-" is printed instead of fetching.
            String standsFor = result.getUrl() == null ? "-" : new String(
                    new URL(result.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(kind + ": " + result.error + " " + result.getUrl() + "\n    stands for " + standsFor);
        } catch (Exception e) {
            System.out.println(kind + ": " + e);
        }
        // Counted even when the fetch fails, so the wait loop can still end.
        received.incrementAndGet();
    }

    @Test
    public void run() throws Exception {
        ShareUrlServer server = ShareUrlServer.start(0);
        // Request constructors read this property, so it must be set before any request is made;
        // otherwise toUrlString is null and sending is skipped.
        System.setProperty(ShareUrlSearch.SHARE_HOST_PROPERTY, server.baseUrl());
        try {
            ShareUrlSearchImpl search = new ShareUrlSearchImpl();
            search.setResultListener(new OnGetShareUrlResultListener() {
                public void onGetPoiDetailShareUrlResult(ShareUrlResult result) { print("POI", result); }
                public void onGetLocationShareUrlResult(ShareUrlResult result) { print("location", result); }
                public void onGetRouteShareUrlResult(ShareUrlResult result) { print("route", result); }
            });
            search.requestPoiDetailShareUrl(new PoiDetailShareURLOption().poiUid("a1b2c3d4e5f60718"));
            search.requestLocationShareUrl(new LocationShareURLOption()
                    .location(new LatLng(39.915, 116.404)).name("Office").text("Meet me here at 9"));
            search.requestRouteShareUrl(new RouteShareURLOption().from(new LatLng(39.89492, 116.3219))
                    .to(new LatLng(39.90374, 116.397827)).mode(RouteShareURLOption.RouteShareMode.TRANSIT));
            // Polls for up to 500 rounds of 20 ms, about 10 s, idling the main looper each round
            // so posted results get delivered.
            for (int i = 0; i < 500 && received.get() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            System.clearProperty(ShareUrlSearch.SHARE_HOST_PROPERTY);
            server.stop();
        }
    }
}
