package com.baidu.mapsdkplatform.comapi.util;

import android.os.Build;

/**
 * Device information sent with each request.
 */
public class SyncSysInfo {

    /**
     * @return a query fragment starting with '&amp;'
     */
    public static String getPhoneInfo() {
        return "&os=android&sv=" + Build.VERSION.SDK_INT;
    }
}
