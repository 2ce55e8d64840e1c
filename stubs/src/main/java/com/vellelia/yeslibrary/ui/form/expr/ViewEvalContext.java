package com.vellelia.yeslibrary.ui.form.expr;

import android.content.Context;

import com.vellelia.yeslibrary.ui.base.IForm;
import com.vellelia.yigo.parser.IEvalContext;

/**
 * Stand-in for the form host's evaluation context of a form: the form a script runs in and the
 * form's Android context.
 */
public class ViewEvalContext implements IEvalContext {

    private final IForm form;

    public ViewEvalContext(IForm form) {
        this.form = form;
    }

    public IForm getForm() {
        return form;
    }

    public Context getContext() {
        return form.getAndroidProxy().getContext();
    }

    public Context getAppContext() {
        return getContext().getApplicationContext();
    }
}
