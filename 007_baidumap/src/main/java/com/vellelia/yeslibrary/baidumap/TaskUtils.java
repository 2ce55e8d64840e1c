package com.vellelia.yeslibrary.baidumap;

import android.content.Context;

import com.baidu.mapapi.search.core.SearchResult;
import com.vellelia.yigo.parser.IExecutor;

/**
 * Checks of the searches behind the asynchronous map functions.
 */
public class TaskUtils {

    /**
     * True when the search found something. Otherwise the pending call ends with an error naming
     * the search's error, and false is returned.
     */
    public static boolean checkResult(Context context, SearchResult result, IExecutor executor) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            return true;
        }
        executor.terminate(null, new Exception(context.getString(R.string.message_search_failed,
                result == null ? null : result.error)));
        return false;
    }
}
