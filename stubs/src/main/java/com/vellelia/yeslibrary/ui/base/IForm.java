package com.vellelia.yeslibrary.ui.base;

import com.vellelia.yeslibrary.common.util.AndroidProxy;
import com.vellelia.yigo.meta.base.MetaBaseScript;

/**
 * Stand-in for the form host's form: holds its components by key and runs the scripts that
 * components post.
 */
public interface IForm {

    void addComponent(BaseComponent<?, ?> component);

    BaseComponent<?, ?> getComponent(String key);

    /** Runs a script that a component posted (an event of the component). */
    void runScript(BaseComponent<?, ?> source, MetaBaseScript script, Object[] arguments);

    /** The form's Android context and permission check. */
    AndroidProxy getAndroidProxy();
}
