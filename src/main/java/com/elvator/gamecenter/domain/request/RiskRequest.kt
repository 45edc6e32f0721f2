/*
 * Builds a risk-check request from shared GameCenterSDK state: device id from the activity, role
 * id from sdkParams, account id from accountInfo, and an emulator-or-android flag.
 */
package com.elvator.gamecenter.domain.request

import com.star.sdk.data.utils.EmulatorChecker
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils
import com.elvator.gamecenter.utils.ElvaTorUtil

data class RiskRequest(
    var account_id: String? = null,  //账号 Id
    var device_id: String? = null,   //设备 id
    var role_id: String? = null,  //角色 id
    var device_os: String? = null  //是否是模拟器

) {
    fun create(): RiskRequest {
        this.device_id = DeviceUtils.getDeviceId(GameCenterSDK.getInstance().activity)
        // If sdkParams or accountInfo is null, role_id or account_id is left unchanged rather than
        // cleared, so a reused instance keeps its earlier values.
        if (GameCenterSDK.getInstance().sdkParams != null) {
            this.role_id = GameCenterSDK.getInstance().sdkParams.role_id
        }

        if (GameCenterSDK.getInstance().accountInfo != null) {
            this.account_id = GameCenterSDK.getInstance().accountInfo.account_id.toString() + ""
        }

        // 模拟器检测库可选，缺失时按真机处理
        if (ElvaTorUtil.isPresent("com.star.sdk.data.utils.EmulatorChecker")) {
            if (EmulatorChecker.isEmulatorV3(GameCenterSDK.getInstance().activity, true)) {
                this.device_os = "emulator"
            } else {
                this.device_os = "android"
            }
        } else {
            this.device_os = "android"
        }

        return this
    }
}
