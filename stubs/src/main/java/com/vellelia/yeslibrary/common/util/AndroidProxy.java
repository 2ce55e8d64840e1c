package com.vellelia.yeslibrary.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the form host's Android proxy of a form: its Android context and the permission
 * check run before a task that needs permissions. A task runs only when every permission is
 * granted; otherwise the error callback gets a SecurityException naming the first one missing
 * (the host would ask the user first; under Robolectric, permissions are granted through
 * ShadowApplication).
 */
public class AndroidProxy {

    private final Context context;

    public AndroidProxy(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void checkPermission(Runnable task, IOnError onError, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                onError.onError(new SecurityException("Permission denied: " + permission));
                return;
            }
        }
        task.run();
    }
}
