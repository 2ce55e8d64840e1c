package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's location client. It reads the device's location from Android's
 * LocationManager (the newest last known fix of the enabled providers), so that under
 * Robolectric the location is set through ShadowLocationManager.
 * <p>
 * API: {@code new LocationClient(context)}; {@link #setLocOption} (its scan span in ms: from
 * 1000 on, a fix is read every span while started; below, by default, one fix per start);
 * {@link #registerLocationListener}; {@link #unRegisterLocationListener}; {@link #start};
 * {@link #stop}. Each fix reaches
 * {@link BDAbstractLocationListener#onReceiveLocation} on the main thread; with no fix (or no
 * permission) the BDLocation has the type {@link BDLocation#TypeCriteriaException}.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver(readLocation());
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private BDLocation readLocation() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!option.isOpenGps() && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setRadius(best.getAccuracy());
        result.setTime(best.getTime());
        return result;
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
