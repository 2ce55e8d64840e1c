package com.vellelia.yeslibrary.ui.base;

import android.content.Context;

import com.vellelia.yeslibrary.common.util.AndroidProxy;
import com.vellelia.yigo.meta.base.MetaBaseScript;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the form host's form. It has no script engine: the scripts that components post
 * are kept, in order, where the host would run them, so one can see which were posted.
 */
public class Form implements IForm {

    private final Context context;
    private final java.util.Map<String, BaseComponent<?, ?>> components = new LinkedHashMap<>();
    private final List<MetaBaseScript> runScripts = new ArrayList<>();

    public Form(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void addComponent(BaseComponent<?, ?> component) {
        components.put(component.getKey(), component);
    }

    @Override
    public BaseComponent<?, ?> getComponent(String key) {
        return components.get(key);
    }

    @Override
    public void runScript(BaseComponent<?, ?> source, MetaBaseScript script, Object[] arguments) {
        runScripts.add(script);
    }

    /** The scripts handed to this form, in the order they were posted. */
    public List<MetaBaseScript> getRunScripts() {
        return runScripts;
    }

    @Override
    public AndroidProxy getAndroidProxy() {
        return new AndroidProxy(context);
    }
}
