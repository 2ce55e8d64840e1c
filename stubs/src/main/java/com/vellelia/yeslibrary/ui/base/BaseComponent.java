package com.vellelia.yeslibrary.ui.base;

import android.content.Context;
import android.view.View;

import com.vellelia.yeslibrary.ui.form.internal.component.handler.IViewHandler;
import com.vellelia.yigo.meta.form.component.MetaComponent;

/**
 * Stand-in for the form host's component: its meta, its form, and its view, which the view
 * handler creates. Creating the view binds it to the component ({@link #onBindImpl}) and then
 * runs the view load of the component's meta-data behaviours.
 */
public abstract class BaseComponent<M extends MetaComponent, V extends IComponentImpl> {

    private final M meta;
    private final IForm form;
    private IViewHandler<V, M> viewHandler;
    private ComponentMetaData cmd;
    private V impl;

    protected BaseComponent(M meta, IForm form, IListComponent listComp) {
        this.meta = meta;
        this.form = form;
    }

    public M getMetaComp() {
        return meta;
    }

    public IForm getForm() {
        return form;
    }

    public String getKey() {
        return meta.getKey();
    }

    public void setViewHandler(IViewHandler<V, M> viewHandler) {
        this.viewHandler = viewHandler;
    }

    void setComponentMetaData(ComponentMetaData cmd) {
        this.cmd = cmd;
    }

    /** Creates the component's view in the given context, as the host does when it shows the form. */
    @SuppressWarnings("unchecked")
    public V createImpl(Context context) {
        impl = viewHandler.createImpl(context, meta, cmd);
        onBindImpl(impl);
        cmd.loadView(impl);
        return impl;
    }

    /** Called when the component's view is created and bound to it. */
    protected void onBindImpl(V impl) {
    }

    /** The component's view; null until it is created. */
    public View getView() {
        return (View) impl;
    }
}
