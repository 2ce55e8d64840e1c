package com.vellelia.yeslibrary.ui.base;

import com.vellelia.yeslibrary.ui.css.AttrsMap;

/**
 * Stand-in for the form host's behaviour of a component's meta data: it takes part in the build
 * (progress), then loads the component, then loads the component's view.
 */
public interface ComponentMetaDataBehavior<C extends BaseComponent, V extends IComponentImpl> {

    void progress(ComponentMetaData cmd, IForm form, AttrsMap attrs) throws Exception;

    void load(ComponentMetaData cmd, C component);

    void load(ComponentMetaData cmd, V view);
}
