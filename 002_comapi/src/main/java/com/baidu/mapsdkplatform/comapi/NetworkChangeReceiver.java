/*
 * Android broadcast receiver that, on every delivered broadcast, calls an overridable hook and
 * then has NetworkUtil refresh the network proxy using the received context.
 */
package com.baidu.mapsdkplatform.comapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.NetworkUtil;

public class NetworkChangeReceiver
    extends BroadcastReceiver
{
    public static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    public void onReceive(Context context, Intent intent)
    {
        // The base hook is empty, so this step does nothing unless a subclass overrides it.
        onNetworkChange(context);
        NetworkUtil.updateNetworkProxy(context);
    }

    // Hook for subclasses, called before the network proxy is refreshed.
    public void onNetworkChange(Context context) {}
}
