package com.vellelia.yeslibrary.common.util;

/**
 * Stand-in for the form host's error callback.
 */
public interface IOnError {

    void onError(Throwable e);
}
