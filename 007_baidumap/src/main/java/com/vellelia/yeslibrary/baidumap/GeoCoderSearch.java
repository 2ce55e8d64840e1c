package com.vellelia.yeslibrary.baidumap;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.vellelia.yeslibrary.common.util.LogUtils;
import com.vellelia.yigo.parser.IExecutor;

/**
 * Looks up the address of a point and resumes the pending call with it as JSON (see
 * JSONHelper.reverseGeoCodeResult2Json); a point with no address ends the call with an error.
 */
public class GeoCoderSearch {

    private final Context context;

    public GeoCoderSearch(Context context) {
        this.context = context;
    }

    public void search(LatLng point, final IExecutor executor) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // One request per geocoder.
                geoCoder.destroy();
                if (TaskUtils.checkResult(context, result, executor)) {
                    try {
                        executor.resume(JSONHelper.reverseGeoCodeResult2Json(result));
                    } catch (Throwable e) {
                        LogUtils.printStackTrace(e);
                        executor.terminate(null, e);
                    }
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }
}
