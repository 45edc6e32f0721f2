/*
 * Request body carrying a token, game id and identity type.
 */
package com.elvator.gamecenter.domain.request

data class LoadFbFriendRequest(
    var auth_token: String? = null,   //Token
    var game_id: Int = 0,  //游戏 id
    var identity_type: Int = 0,       //身份类型
) {
    /**
     * Overwrites all three fields in place and returns this same instance, not a copy.
     */
    fun create(auth_token: String?, game_id: Int, identity_type: Int): LoadFbFriendRequest {
        this.auth_token = auth_token
        this.game_id = game_id
        this.identity_type = identity_type
        return this
    }
}
