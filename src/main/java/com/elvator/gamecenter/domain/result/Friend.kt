/*
 * One friend entry; numeric ids default to zero and strings to null.
 */
package com.elvator.gamecenter.domain.result

data class Friend(
    var account_id: Long=0,
    var avatar: String?=null,
    var game_id: Int=0,
    var identity_credential: String?=null,
    var name: String?=null
)
