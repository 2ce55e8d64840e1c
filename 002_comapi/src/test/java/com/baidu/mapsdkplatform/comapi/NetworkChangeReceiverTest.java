/*
 * Checks under Robolectric that a connectivity broadcast makes the app copy the active network's
 * proxy into the JVM proxy settings, and removes them when that network has no proxy.
 * broadcastWithProxy first puts the proxy on the active network's shadow, then sends the
 * broadcast, then drains the main looper so the receiver has run before any assertion. Both tests
 * read the result through System properties and the default ProxySelector, which are process-wide,
 * so clearProxy wipes them after every test.
 */
package com.baidu.mapsdkplatform.comapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest-declared receiver refreshes the process proxy on a connectivity broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);

    private void broadcastWithProxy(ProxyInfo proxy) {
        shadowOf(cm).setProxyForNetwork(cm.getActiveNetwork(), proxy);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper, so without this idle the assertions
        // would run before the receiver does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearProxy() {
        // The list includes http.nonProxyHosts because the first test relies on the exclusion list
        // being carried over.
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost",
                "https.proxyPort", "http.nonProxyHosts"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void broadcastSetsProxyOfActiveNetwork() throws Exception {
        // The exclusion list "*.local" should let hosts under .local bypass the proxy, as the last
        // assertion checks.
        broadcastWithProxy(ProxyInfo.buildDirectProxy("127.0.0.1", 8118, Arrays.asList("*.local")));

        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        assertEquals("8118", System.getProperty("https.proxyPort"));
        // The expected address is unresolved, so equality holds only when the selector returns it
        // unresolved too.
        assertEquals(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", 8118)),
                ProxySelector.getDefault().select(new URI("http://example.com/")).get(0));
        assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(new URI("http://a.local/")).get(0));
    }

    @Test
    public void networkWithoutProxyClearsIt() {
        // Stale values are set first so the test shows the receiver removes them, not merely that
        // it never set them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "8118");
        broadcastWithProxy(null);

        assertNull(System.getProperty("http.proxyHost"));
        assertNull(System.getProperty("https.proxyPort"));
    }
}
