/*
 * Tests ShareUrlSearchImpl against a local share-URL server that is started once for the class,
 * with its base URL written into the property the requests read. A listener records each result by
 * kind, but only when it arrives on the main thread. Each test sends its requests, then polls
 * while idling the main looper until enough results are in. The tests check three things: each
 * short URL resolves to a body that echoes the request's parameters; a cleared listener blocks
 * sending altogether; and both a status error and an HTTP failure reach the listener as errors.
 */
package com.baidu.platform.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.shareserver.ShareUrlServer;

@RunWith(RobolectricTestRunner.class)
public class ShareUrlSearchImplTest {

    /**
     * Static so one server serves every test in the class; it is started in startServer and
     * stopped in stopServer.
     */
    private static ShareUrlServer server;

    /** Results by listener method; a value is left null when delivered off the main thread. */
    private final Map<String, ShareUrlResult> results = new ConcurrentHashMap<>();

    private final OnGetShareUrlResultListener listener = new OnGetShareUrlResultListener() {
        public void onGetPoiDetailShareUrlResult(ShareUrlResult result) { record("poi", result); }
        public void onGetLocationShareUrlResult(ShareUrlResult result) { record("location", result); }
        public void onGetRouteShareUrlResult(ShareUrlResult result) { record("route", result); }
    };

    private void record(String kind, ShareUrlResult result) {
        // Results delivered off the main thread are replaced by an empty result with no URL, so
        // later assertions on them fail.
        results.put(kind, Looper.myLooper() == Looper.getMainLooper() ? result : new ShareUrlResult());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShareUrlServer.start(0);
        System.setProperty(ShareUrlSearch.SHARE_HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ShareUrlSearch.SHARE_HOST_PROPERTY);
        server.stop();
    }

    private void awaitResults(int count) throws InterruptedException {
        // Waits up to 500 rounds of 20 ms, about 10 s, for the given number of distinct kinds to
        // be recorded.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last drain delivers anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the short URL and returns its body, which describes what the URL was made from.
     */
    private static String standsFor(ShareUrlResult result) throws Exception {
        return new String(new URL(result.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void eachRequestBringsTheListenerAShortUrlOfItsInputs() throws Exception {
        ShareUrlSearchImpl search = new ShareUrlSearchImpl();
        search.setResultListener(listener);
        // Each call returns true because a listener is set and the host property is present.
        assertTrue(search.requestPoiDetailShareUrl(new PoiDetailShareURLOption().poiUid("9a8b7c6d5e4f3021")));
        assertTrue(search.requestLocationShareUrl(new LocationShareURLOption()
                .location(new LatLng(39.9, 116.4)).name("Home").text("meet here")));
        assertTrue(search.requestRouteShareUrl(new RouteShareURLOption().from(new LatLng(39.9, 116.4))
                .to(new LatLng(40.0, 116.3)).mode(RouteShareURLOption.RouteShareMode.WALKING)));
        awaitResults(3);

        // The POI body also carries a name and a location for that uid, so the server has resolved
        // the uid rather than merely echoed it.
        assertTrue(standsFor(results.get("poi")).endsWith("/poi?uid=9a8b7c6d5e4f3021&name=Summer+Palace"
                + "&location=39.999982,116.275461"));
        // The space in "meet here" comes back encoded as "+".
        assertTrue(standsFor(results.get("location")).endsWith("/location?location=39.9,116.4&name=Home&text=meet+here"));
        // The WALKING mode comes back lower-cased, as RouteShareRequest sends it.
        assertTrue(standsFor(results.get("route")).endsWith("/route?start=39.9,116.4&end=40.0,116.3&mode=walking"));
    }

    @Test
    public void clearedListenerGetsNothing() throws Exception {
        ShareUrlSearchImpl search = new ShareUrlSearchImpl();
        search.setResultListener(listener);
        search.clearResultListener();
        // With no listener, BaseSearch returns false before sending anything.
        assertFalse(search.requestPoiDetailShareUrl(new PoiDetailShareURLOption().poiUid("9a8b7c6d5e4f3021")));
        // Waiting and then draining the looper shows that no result turns up later either.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void errorAnswersReachTheListenerAsErrors() throws Exception {
        ShareUrlSearchImpl search = new ShareUrlSearchImpl();
        search.setResultListener(listener);
        // An unknown uid is answered with a status; an empty name is refused with HTTP 400.
        search.requestPoiDetailShareUrl(new PoiDetailShareURLOption().poiUid("no-such-uid"));
        // The HTTP 400 takes the failure path, which turns into an inner error and reaches the
        // listener as REQUEST_ERROR.
        search.requestLocationShareUrl(new LocationShareURLOption().location(new LatLng(1, 2)).name("").text("x"));
        awaitResults(2);

        // A status error leaves the result without a URL.
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, results.get("poi").error);
        assertNull(results.get("poi").getUrl());
        assertEquals(SearchResult.ERRORNO.REQUEST_ERROR, results.get("location").error);
    }
}
