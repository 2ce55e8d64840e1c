package com.vellelia.yeslibrary.baidumap;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapView;

/**
 * The map component's view: a frame holding the map view as its only child, filling it.
 */
public class MapImpl extends FrameLayout implements IMapImpl {

    private final MapView mapView;

    public MapImpl(Context context) {
        super(context);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public MapView getMap() {
        return mapView;
    }
}
