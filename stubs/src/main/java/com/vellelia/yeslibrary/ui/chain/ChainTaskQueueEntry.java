package com.vellelia.yeslibrary.ui.chain;

import android.os.Handler;
import android.view.View;

import com.vellelia.yeslibrary.ui.base.BaseComponent;
import com.vellelia.yigo.meta.base.MetaBaseScript;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the form host's chain of script tasks. Posting runs the chain later on the view's
 * main thread: each script added is handed, with its arguments, to the component's form, where
 * the host would run it, and then its callback runs. A null script has nothing to run.
 */
public class ChainTaskQueueEntry {

    private final Handler handler;
    private final List<Object[]> entries = new ArrayList<>();
    private BaseComponent<?, ?> component;

    private ChainTaskQueueEntry(View view) {
        handler = new Handler(view.getContext().getMainLooper());
    }

    public static ChainTaskQueueEntry newInstance(View view) {
        return new ChainTaskQueueEntry(view);
    }

    public void setComponent(BaseComponent<?, ?> component) {
        this.component = component;
    }

    public void addBaseScript(MetaBaseScript script, Object[] arguments, Runnable callback) {
        entries.add(new Object[] { script, arguments, callback });
    }

    public void post() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object[] entry : entries) {
                    if (entry[0] != null) {
                        component.getForm().runScript(component, (MetaBaseScript) entry[0], (Object[]) entry[1]);
                    }
                    if (entry[2] != null) {
                        ((Runnable) entry[2]).run();
                    }
                }
            }
        });
    }
}
