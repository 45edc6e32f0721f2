/*
 * Request body with an account id and a game_id that defaults to the SDK params' gameName.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

data class BindInfoRqBean(

    /*
    账号id
     */
    val account_id: Long? = null,

    /*
    游戏id
     */
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
}
