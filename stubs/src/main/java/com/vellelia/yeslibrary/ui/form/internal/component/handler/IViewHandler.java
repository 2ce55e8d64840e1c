package com.vellelia.yeslibrary.ui.form.internal.component.handler;

import android.content.Context;

import com.vellelia.yeslibrary.ui.base.ComponentMetaData;

/**
 * Stand-in for the form host's view handler of a component: creates the component's view.
 */
public interface IViewHandler<V, M> {

    V createImpl(Context context, M meta, ComponentMetaData cmd);
}
