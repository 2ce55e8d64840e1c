package com.baidu.location;

/**
 * Stand-in for the location client's listener: receives each fix on the main thread.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
