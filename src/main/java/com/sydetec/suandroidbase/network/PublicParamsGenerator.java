package com.sydetec.suandroidbase.network;

import java.util.Map;

/**
 * Description: 生成网络请求公共参数
 */
public interface PublicParamsGenerator<T, W> {
    /**
     * 公共参数
     *
     * @return 公共参数结果
     */
    Map<T, W> generate();
}
