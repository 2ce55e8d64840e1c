package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.ProxyInfo;
import android.text.TextUtils;

/**
 * Keeps the process's HTTP proxy (the system properties HttpURLConnection reads) in step with
 * the device's current network.
 */
public class NetworkUtil
{
    private static final String[] SCHEMES = {"http", "https"};

    /**
     * Sets the proxy of the active network, or clears it when there is no network or it has no
     * proxy.
     */
    public static void updateNetworkProxy(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        ProxyInfo proxy = network == null ? null : cm.getProxyForNetwork(network);
        boolean hasProxy = proxy != null && !TextUtils.isEmpty(proxy.getHost());
        for (String scheme : SCHEMES) {
            if (hasProxy) {
                System.setProperty(scheme + ".proxyHost", proxy.getHost());
                System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getPort()));
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
        // Both schemes read http.nonProxyHosts.
        if (hasProxy && proxy.getExclusionList().length > 0) {
            System.setProperty("http.nonProxyHosts", TextUtils.join("|", proxy.getExclusionList()));
        } else {
            System.clearProperty("http.nonProxyHosts");
        }
    }
}
