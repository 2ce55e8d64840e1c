package com.baidu.mapapi.realtimebus;

import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

/**
 * 上下车提醒回调
 */
public interface RealtimeBusNotifyListener {

    /**
     * 上车提醒
     */
    void getOnBusNotify(RealTimeBusStatus status);

    /**
     * 下车提醒
     */
    void getOffBusNotify(RealTimeBusStatus status);

    /**
     * 线路数据检索错误
     */
    void errorMessage(SearchResult.ERRORNO error);
}
