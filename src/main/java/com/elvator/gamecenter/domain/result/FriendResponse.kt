/*
 * Wraps friend entries; list stays null when none are supplied.
 */
package com.elvator.gamecenter.domain.result

data class FriendResponse(
    var list: List<Friend>?=null
)
