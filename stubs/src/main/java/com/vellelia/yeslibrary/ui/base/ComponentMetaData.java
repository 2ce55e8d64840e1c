package com.vellelia.yeslibrary.ui.base;

import com.vellelia.yeslibrary.ui.css.AttrsMap;
import com.vellelia.yigo.meta.form.component.MetaComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the form host's meta data of a component: its meta and the behaviours that the
 * builder adds. The build runs, in this order, every behaviour's progress, then its load of the
 * component, and, once the view is created, its load of the view.
 */
public class ComponentMetaData<C extends BaseComponent, V extends IComponentImpl> {

    private final MetaComponent meta;
    private final List<ComponentMetaDataBehavior<C, V>> behaviors = new ArrayList<>();

    public ComponentMetaData(MetaComponent meta) {
        this.meta = meta;
    }

    public MetaComponent getMeta() {
        return meta;
    }

    public void addMetaDataBehavior(ComponentMetaDataBehavior<C, V> behavior) {
        behaviors.add(behavior);
    }

    public void progress(IForm form, AttrsMap attrs) throws Exception {
        for (ComponentMetaDataBehavior<C, V> behavior : behaviors) {
            behavior.progress(this, form, attrs);
        }
    }

    public void load(C component) {
        component.setComponentMetaData(this);
        for (ComponentMetaDataBehavior<C, V> behavior : behaviors) {
            behavior.load(this, component);
        }
    }

    void loadView(V view) {
        for (ComponentMetaDataBehavior<C, V> behavior : behaviors) {
            behavior.load(this, view);
        }
    }
}
