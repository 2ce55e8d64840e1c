package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's navigation launcher: starts the navigation app (package
 * com.baidu.BaiduMap) with a view intent whose URI names the start, the end and the mode
 * (under Robolectric the started intent is recorded).
 */
public class BaiduMapNavigation {

    private static final String APP_PACKAGE = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        open(option, context, "driving");
    }

    public static void openBaiduMapWalkNavi(NaviParaOption option, Context context) {
        open(option, context, "walking");
    }

    public static void openBaiduMapBikeNavi(NaviParaOption option, Context context) {
        open(option, context, "riding");
    }

    private static void open(NaviParaOption option, Context context, String mode) {
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
                .appendQueryParameter("origin", node(option.startPoint, option.startName))
                .appendQueryParameter("destination", node(option.endPoint, option.endName))
                .appendQueryParameter("mode", mode)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(APP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String node(LatLng point, String name) {
        String latlng = "latlng:" + point.latitude + "," + point.longitude;
        return name == null ? latlng : "name:" + name + "|" + latlng;
    }
}
