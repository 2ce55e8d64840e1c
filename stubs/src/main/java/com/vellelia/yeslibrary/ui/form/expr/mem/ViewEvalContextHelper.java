package com.vellelia.yeslibrary.ui.form.expr.mem;

import com.vellelia.yeslibrary.ui.base.BaseComponent;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;

/**
 * Stand-in for the form host's lookup of a script's component: the component of the context's
 * form under the key, which must be of the given class.
 */
public class ViewEvalContextHelper {

    public static <T> T findComponent(ViewEvalContext context, String key, Class<T> type, String funName) {
        BaseComponent<?, ?> component = key == null ? null : context.getForm().getComponent(key);
        if (!type.isInstance(component)) {
            throw new RuntimeException(funName + ": no " + type.getSimpleName() + " component with key " + key);
        }
        return type.cast(component);
    }
}
