package com.baidu.mapsdkplatform.comapi.util;

/**
 * Stand-in for the SDK's licence check. There is no licence here, so every check is refused:
 * permissionCheck never returns 0, and nothing can make it pass.
 */
public class PermissionCheck {

    /** The code a refused check gives. */
    public static final int REFUSED = -1;

    public static int permissionCheck() {
        return REFUSED;
    }
}
