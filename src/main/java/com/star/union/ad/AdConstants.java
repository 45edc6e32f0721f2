/*
 * Two enums that StarAdListener reports: the load progress of a reward slot and its playback
 * events.
 */
package com.star.union.ad;

/**
 * 广告状态常量
 */
public class AdConstants {

    /**
     * 广告加载状态
     */
    public enum RewardLoadState {
        INIT, LOADING, CACHED, LOAD_FAILED, PLAYING
    }

    /**
     * 广告播放状态
     */
    public enum RewardPlayState {
        PLAY_SUCCESS, PLAY_END, PLAY_CLOSE, PLAY_CLICK, PLAY_FAILED, PLAY_USER_REWARD
    }
}
