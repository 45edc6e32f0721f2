/*
 * Routes email account actions to dialogs through one shared instance. init stores the Activity,
 * and login maps a type code to an EmailLoginDialog mode on the UI thread. Unbinding goes through
 * a confirmation dialog first, while binding opens directly.
 */
package com.elvator.gamecenter.thrid

import android.app.Activity
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.dialog.PublicTipsDialog
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.WCommonUtils

class ThirdEmail {
    /**
     * Null until init runs; login does nothing before that.
     */
    private var mActivity: Activity? = null

    /**
     * 初始化
     * @param activity Activity
     */
    fun init(activity:Activity){
        mActivity = activity
    }

    /**
     * 邮箱登录
     *
     * @param type 1-绑定(可选) 2-解绑(可选) 3-账号切换(可选)
     */
    fun login(type:Int){
        WCommonUtils.wLog("Email 登录-type:$type")
        mActivity?.let {
            it.runOnUiThread {
                // Type 1 opens mode 4, type 2 opens mode 5 after confirmation, and types 3, 7 and
                // 8 open mode 0; any other type shows nothing.
                when(type){
                    1 ->{//绑定
                        bindOrUnBindEmail(it,4)
                    }
                    2->{//解绑
                        bindOrUnBindEmail(it,5)
                    }
                    3,7,8->{//切换账户,一键登录,game-登录
                        EmailLoginDialog(it, 0, 0).dialogShow()
                    }
                }
            }
        }
    }

    /**
     * 解绑或绑定提示
     */
    fun bindOrUnBindEmail(activity: Activity, type:Int){
        // Only mode 4 opens at once; every other mode first waits for the confirmation dialog.
        if(type == 4){
            untieOrBindEmail(activity,type)
        }else{
            unBindDialog(activity){
                untieOrBindEmail(activity,type)
            }
        }

    }

    /**
     * 账户解除绑定提示
     */
    private fun unBindDialog(activity: Activity, callback: () -> Unit) {
        // The callback runs only for button index 2; other buttons and isCancel do nothing.
        val dialog = PublicTipsDialog(activity){btnIndex, isCancel ->
            if(2 == btnIndex){
                callback()
            }
        }
        val title = activity.getString(R.string.star_tips)
        val tips = activity.getString(R.string.star_unBindTips)
        dialog.show(title,tips)
    }
    private fun untieOrBindEmail(activity: Activity,type:Int) {
        EmailLoginDialog(activity, type, 0).dialogShow()
    }
    companion object{
        /**
         * The synchronized getter creates the instance on first access, and the JvmName keeps its
         * JVM getter from being named getInstance.
         */
        private var instance:ThirdEmail?=null
            @Synchronized @JvmName("createdInstance")
            get() {
                if(null == field) field = ThirdEmail()
                return field
            }
        /**
         * 获取实例
         */
        @Synchronized
        fun getInstance(): ThirdEmail {
            // The getter above always assigns the field first, so the !! cannot throw.
            return instance!!
        }
    }
}
