/*
 * Runs one location request: it builds a new location client, waits for the first callback, and
 * then either resumes the executor with a JSON fix or terminates it with an error. The listener
 * detaches itself on that first callback, so later callbacks do not reach the executor.
 */
package com.vellelia.yeslibrary.baidumap.fun.job;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.vellelia.yeslibrary.baidumap.R;
import com.vellelia.yeslibrary.common.util.LogUtils;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;
import com.vellelia.yigo.parser.IExecutor;

import org.json.JSONObject;

/**
 * Reads the device's location once, after the location permissions are granted, and resumes the
 * pending call with its "latitude", "longitude", "radius" (m) and "time" (ms); with no location
 * the call ends with an error.
 */
public class GetBDLocationTask implements Runnable {

    private final ViewEvalContext context;
    private final IExecutor executor;

    public GetBDLocationTask(ViewEvalContext context, IExecutor executor) {
        this.context = context;
        this.executor = executor;
    }

    @Override
    public void run() {
        // Each run gets a new client. No LocationClientOption is set, so the client's defaults
        // apply.
        final LocationClient client = new LocationClient(context.getContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener detaches and stops the client before anything else, so this
                // callback is the only one that can resume or terminate the call.
                client.unRegisterLocationListener(this);
                client.stop();
                // TypeCriteriaException marks a fix without a usable position. The call then ends
                // with the localized failure text instead of a result.
                if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    executor.terminate(null, new Exception(context.getAppContext().getString(R.string.message_location_failed)));
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("latitude", location.getLatitude());
                    result.put("longitude", location.getLongitude());
                    result.put("radius", location.getRadius());
                    result.put("time", location.getTime());
                    executor.resume(result);
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                    executor.terminate(null, e);
                }
            }
        });
        // start only begins locating. run returns at once, and the result arrives later through
        // the listener.
        client.start();
    }
}
