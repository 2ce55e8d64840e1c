/*
 * Builds the Baidu map form component and applies its metadata parameters to the map view. create
 * makes the Map component, and onProcessMetaData adds a behavior whose three callbacks share two
 * fields. progress makes the view handler that creates a MapImpl, and load for the component hands
 * over that handler and a MyBaidLocation built from the ShowMyLocation flag. load for the view
 * turns on traffic, heat map and my-location display and starts the location helper. The callbacks
 * must run in that order, since each later one reads a field set by an earlier one.
 */
package com.vellelia.yeslibrary.baidumap;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.vellelia.yeslibrary.ui.base.ComponentMetaData;
import com.vellelia.yeslibrary.ui.base.ComponentMetaDataBehavior;
import com.vellelia.yeslibrary.ui.base.IForm;
import com.vellelia.yeslibrary.ui.base.IListComponent;
import com.vellelia.yeslibrary.ui.css.AttrsMap;
import com.vellelia.yeslibrary.ui.form.builder.internal.component.BaseComponentBuilder;
import com.vellelia.yeslibrary.ui.form.internal.component.handler.IViewHandler;
import com.vellelia.yigo.common.util.TypeConvertor;
import com.vellelia.yigo.meta.form.component.MetaComponent;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;

public class MapBuilder extends BaseComponentBuilder<Map, MetaMapDraw, IMapImpl> {

    @Override
    protected Map create(MetaMapDraw metaComponent, IForm form, IListComponent listComp) {
        return new Map(metaComponent, form, listComp);
    }

    @Override
    protected void onProcessMetaData(IForm form, MetaComponent parent, MetaMapDraw meta, ComponentMetaData<Map, IMapImpl> cmd) throws Exception {
        super.onProcessMetaData(form, parent, meta, cmd);

        cmd.addMetaDataBehavior(new ComponentMetaDataBehavior<Map, IMapImpl>() {
            // Null until load for the Map component has run; the view load calls init on it, so
            // running the view load first would fail.
            private MyBaidLocation myBaidLocation;
            private IViewHandler<IMapImpl, MetaMapDraw> viewHandler;

            @Override
            public void progress(ComponentMetaData cmd, IForm form, AttrsMap attrs) throws Exception {
                // Only stored here and handed to the component in load; createImpl ignores meta
                // and cmd and builds a MapImpl from the context alone.
                viewHandler = new IViewHandler<IMapImpl, MetaMapDraw>() {
                    @Override
                    public IMapImpl createImpl(Context context, MetaMapDraw meta, ComponentMetaData cmd) {
                        return new MapImpl(context);
                    }
                };

            }

            @Override
            public void load(ComponentMetaData cmd, Map component) {
                component.setViewHandler(viewHandler);
                // The ShowMyLocation parameter goes through TypeConvertor.toBoolean, so the helper
                // receives a plain flag.
                myBaidLocation = new MyBaidLocation(
                        TypeConvertor.toBoolean(((MetaMapDraw) cmd.getMeta()).getPara("ShowMyLocation")));
                component.setMyBaidLocation(myBaidLocation);
            }

            @Override
            public void load(ComponentMetaData cmd, IMapImpl view) {
                MetaMapDraw meta = (MetaMapDraw) cmd.getMeta();

                MapView mapView = view.getMap();
                BaiduMap baiduMap = mapView.getMap();
                baiduMap.setTrafficEnabled(TypeConvertor.toBoolean(meta.getPara("TrafficEnabled")));
                baiduMap.setBaiduHeatMapEnabled(TypeConvertor.toBoolean(meta.getPara("HeatMapEnabled")));

                baiduMap.setMyLocationEnabled(TypeConvertor.toBoolean(meta.getPara("MyLocationEnabled")));
                // MinTime is multiplied by 1000 before reaching init, with 3 passed to getPara as
                // the fallback, so a value of 5 becomes 5000 and the fallback becomes 3000.
                myBaidLocation.init(view.getContext(),
                        mapView,
                        TypeConvertor.toInteger(meta.getPara("MinTime", 3))
                                * 1000);
            }
        });
    }
}
