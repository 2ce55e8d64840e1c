package com.vellelia.yeslibrary.ui.base;

import android.content.Context;

/**
 * Stand-in for the form host's view of a component (an Android View).
 */
public interface IComponentImpl {

    Context getContext();
}
