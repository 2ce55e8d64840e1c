package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.map.MapView;
import com.vellelia.yeslibrary.ui.base.BaseComponent;
import com.vellelia.yeslibrary.ui.base.IForm;
import com.vellelia.yeslibrary.ui.base.IListComponent;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;

/**
 * The map component. When its view is bound, it gets the marker manager of that map and the
 * tap and map-centre handlers (ClickLocationImpl, SelectMapCenter).
 */
public class Map extends BaseComponent<MetaMapDraw, IMapImpl> {

    private MyBaidLocation myBaidLocation;
    private MarkerManager markerManager;

    public Map(MetaMapDraw meta, IForm form, IListComponent listComp) {
        super(meta, form, listComp);
    }

    public void setMyBaidLocation(MyBaidLocation myBaidLocation) {
        this.myBaidLocation = myBaidLocation;
    }

    /** The markers of the bound map view; null until the view is created. */
    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    @Override
    protected void onBindImpl(IMapImpl impl) {
        MapView mapView = impl.getMap();
        markerManager = new MarkerManager(mapView.getMap());
        new ClickLocationImpl(this, mapView, markerManager);
        // SelectMapCenter reads the marker manager, so it comes after it.
        new SelectMapCenter(mapView, this);
    }
}
