/*
 * Prints how a connectivity broadcast changes the proxy the default ProxySelector picks. For each
 * network setting, it puts that proxy on the active network of the shadow ConnectivityManager and
 * prints the proxy in use. It then sends CONNECTIVITY_ACTION, runs the main looper so registered
 * receivers handle it, and prints the proxy again.
 */
package com.baidu.mapsdkplatform.comapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.ProxySelector;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: the device's network reports a proxy, a connectivity broadcast reaches the
 * manifest-declared NetworkChangeReceiver, and the process's HTTP requests then use it; then the
 * same with a network that has no proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkExample {

    private static String proxyInUse() throws Exception {
        // The first choice of the default ProxySelector for an http URI, printed as DIRECT when no
        // proxy applies.
        return ProxySelector.getDefault().select(new URI("http://example.com/")).get(0).toString();
    }

    private static void changeNetwork(Context context, ConnectivityManager cm, ProxyInfo proxy) throws Exception {
        shadowOf(cm).setProxyForNetwork(cm.getActiveNetwork(), proxy);
        System.out.println("network proxy: " + (proxy == null ? "none" : proxy.getHost() + ":" + proxy.getPort()));
        System.out.println("  before broadcast: " + proxyInUse());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so without idle the second print would come
        // before any receiver has run.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  after broadcast:  " + proxyInUse());
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        changeNetwork(context, cm, ProxyInfo.buildDirectProxy("127.0.0.1", 8118));
        // Passing null removes the proxy from the active network.
        changeNetwork(context, cm, null);
    }
}
