/*
 * Only a shared string constant; the class holds no state or methods.
 */
package com.elvator.gamecenter.net;

/**
 * 请求构建约定：tag 中含有此值的请求只请求一次，不切换网关重试
 */
public class StarBuildRequest {
    public static final String tagDisablingRouteSwitchover = "disabling_route_switchover";
}
