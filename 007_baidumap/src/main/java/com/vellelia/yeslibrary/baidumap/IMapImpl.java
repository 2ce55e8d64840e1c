package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.map.MapView;
import com.vellelia.yeslibrary.ui.base.IComponentImpl;
import com.vellelia.yeslibrary.ui.form.impl.viewgroup.IViewGroupImpl;

/**
 * The map component's view: a view group whose child 0 is the map view.
 */
public interface IMapImpl extends IComponentImpl, IViewGroupImpl {

    MapView getMap();
}
