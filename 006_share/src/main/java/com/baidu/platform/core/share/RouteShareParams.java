package com.baidu.platform.core.share;

/**
 * Params of a route share request; its answer is parsed as any share answer.
 */
public class RouteShareParams extends ShareRequestParams {
}
