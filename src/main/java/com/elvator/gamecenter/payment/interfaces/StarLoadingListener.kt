/*
 * Declares one callback that receives whether loading is in progress.
 */
package com.elvator.gamecenter.payment.interfaces

interface StarLoadingListener {
    fun onLoading(isLoading: Boolean)
}
