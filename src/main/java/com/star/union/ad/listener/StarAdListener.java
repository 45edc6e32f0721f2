package com.star.union.ad.listener;

import com.star.union.ad.AdConstants;

/**
 * 广告加载与播放状态回调（广告位ID为游戏传入的 slot_id）
 */
public interface StarAdListener {

    void onRewardAdLoadStateChanged(String gameAdSlotId, AdConstants.RewardLoadState state);

    /**
     * @param reward      奖励数量（仅 PLAY_USER_REWARD）
     * @param rewardExtra 广告收益数据 JSON（仅 PLAY_USER_REWARD）
     */
    void onRewardAdPlayStateChanged(String gameAdSlotId, AdConstants.RewardPlayState state, boolean completed, int reward, String rewardExtra);
}
