package com.vellelia.yeslibrary.baidumap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Locates the device every scan span and, when the map shows my location, puts each fix on the
 * map as its my-location data.
 */
public class MyBaidLocation {

    private final boolean showMyLocation;
    private MapView mapView;

    public MyBaidLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
    }

    /** Starts locating, one fix every scanSpan ms (below 1000, a single fix). */
    public void init(Context context, MapView mapView, int scanSpan) {
        this.mapView = mapView;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setScanSpan(scanSpan);
        LocationClient client = new LocationClient(context);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
        client.start();
    }

    private void onLocation(BDLocation location) {
        // A failed fix has no position to show.
        if (!showMyLocation || location.getLocType() == BDLocation.TypeCriteriaException) {
            return;
        }
        mapView.getMap().setMyLocationData(new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .accuracy(location.getRadius())
                .build());
    }
}
