/*
 * Turns a numeric server error code into a localized message string and, by default, shows it as a
 * toast. Eight known codes map to their own string resources. Any other code falls back to a
 * generic "operation failed" template that carries the code.
 */
package com.elvator.gamecenter.controls

import android.content.Context
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.toast

object ErrorCodeTipsUtils {
    /**
     * 根据code获取对应的msg
     * @param context 上下文
     * @param code 要根据code获取的msg
     * @param isShowToast 是否要显示toast
     * */
    fun getErrorMsgIdFromCode(context: Context?, code: Int?, isShowToast: Boolean = true): String? {
        var msg: String? = null
        // With no code or no context, the method returns null before any lookup and shows no
        // toast.
        if (code == null || context == null)
            return null
        // The id stays null for any code outside the eight listed, which selects the generic
        // template below.
        val id = when (code) {
            110042 -> {
                //渠道账号已绑定
                R.string.star_gc_channelHasBeenBound_tips
            }
            110043 -> {
                //渠道账号未绑定
                R.string.star_gc_theChannelAccountIsNotTiedToTheGame_tips
            }
            110084 -> {
                //验证码已达上限
                R.string.star_gc_verificationCodeReachCeiling_tips
            }
            110088 -> {
                //验证码发送过于频繁
                R.string.star_gc_vCodesAreFrequentlySent_tips
            }
            110091 -> {
                //验证码失效
                R.string.star_gc_vCodeFailure_tips
            }
            110093 -> {
                //验证码错误
                R.string.star_gc_verificationCodeError_tips
            }
            110094 -> {
                //邮箱登录邮箱格式错误
                R.string.star_abnormalMailboxFormat
            }
            110095 -> {
                //密码错误
                R.string.star_gc_incorrectPassword_tips
            }
            else -> null
        }
        try {
            msg = if (id != null) {
                context.getString(id)
            } else {
                // For example, code 999 has no mapping, so the message is the operationFailed
                // string formatted with "999".
                context.getString(R.string.star_gc_operationFailed_tips, code.toString())
            }
            if (isShowToast)
                toast(msg, context)
        } catch (e: Exception) {
            WCommonUtils.wLog("根据code匹配对应的msg异常：${e.message}")
        }
        return msg
    }
}
