package com.vellelia.yeslibrary.ui.form.builder.internal.component;

import com.vellelia.yeslibrary.ui.base.BaseComponent;
import com.vellelia.yeslibrary.ui.base.ComponentMetaData;
import com.vellelia.yeslibrary.ui.base.IComponentImpl;
import com.vellelia.yeslibrary.ui.base.IForm;
import com.vellelia.yeslibrary.ui.base.IListComponent;
import com.vellelia.yeslibrary.ui.css.AttrsMap;
import com.vellelia.yigo.meta.form.component.MetaComponent;

/**
 * Stand-in for the form host's component builder. {@link #build} processes the meta data (the
 * subclass adds its behaviours), runs each behaviour's progress, creates the component, runs each
 * behaviour's load of the component and puts the component on the form. The view is created
 * later by {@link BaseComponent#createImpl}.
 */
public abstract class BaseComponentBuilder<C extends BaseComponent<M, V>, M extends MetaComponent, V extends IComponentImpl> {

    protected abstract C create(M metaComponent, IForm form, IListComponent listComp);

    protected void onProcessMetaData(IForm form, MetaComponent parent, M meta, ComponentMetaData<C, V> cmd) throws Exception {
    }

    public C build(IForm form, MetaComponent parent, M meta, IListComponent listComp) throws Exception {
        ComponentMetaData<C, V> cmd = new ComponentMetaData<>(meta);
        onProcessMetaData(form, parent, meta, cmd);
        cmd.progress(form, new AttrsMap());
        C component = create(meta, form, listComp);
        cmd.load(component);
        form.addComponent(component);
        return component;
    }
}
