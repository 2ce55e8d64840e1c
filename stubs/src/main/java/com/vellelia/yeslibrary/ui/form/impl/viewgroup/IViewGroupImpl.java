package com.vellelia.yeslibrary.ui.form.impl.viewgroup;

import android.view.View;

/**
 * Stand-in for the form host's view of a component that holds child views.
 */
public interface IViewGroupImpl {

    View getChildAt(int index);
}
