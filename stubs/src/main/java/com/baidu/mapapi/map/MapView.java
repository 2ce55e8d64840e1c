package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the map SDK's map view: an Android View that holds the map (a {@link BaiduMap})
 * and draws nothing.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }
}
