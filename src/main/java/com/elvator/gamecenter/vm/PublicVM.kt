/*
 * Runs the SDK's account, email and language requests off the calling thread. Each method builds a
 * request bean, calls NetWorkUtil on the SDK's pool, then posts the response to its callback
 * through runOnUIThread. Language state lives in MConstant: getLanguageConfig stores the fetched
 * config, then syncGameLanguage maps the game's language code onto it.
 */
package com.elvator.gamecenter.vm

import android.content.Context
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.request.BindInfoRqBean
import com.elvator.gamecenter.domain.request.EmailBindRqBean
import com.elvator.gamecenter.domain.request.EmailIsBindRqBean
import com.elvator.gamecenter.domain.request.LoginRequestBean
import com.elvator.gamecenter.domain.request.ResetPwdRqBean
import com.elvator.gamecenter.domain.request.SwitchRoleLogin
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.domain.result.EmailIsBindBeanResult
import com.elvator.gamecenter.domain.result.VerifyCodeResult
import com.elvator.gamecenter.net.NetWorkUtil
import com.elvator.gamecenter.utils.LanguageUtil
import com.elvator.gamecenter.utils.MConstant

object PublicVM {
    /**
     * Both are resolved on first use. Every request here runs on pool.
     */
    private val gameCenterSDK by lazy { GameCenterSDK.getInstance() }
    private val pool by lazy { gameCenterSDK.pool }
    /**
     * 获取语言配置
     *
     * @param context
     */
    fun getLanguageConfig(context: Context){
        pool.execute {
            val languageConfig = NetWorkUtil.getLanguageConfig()
            // The config is stored before syncing because syncGameLanguage reads it back from
            // MConstant to look up the code.
            MConstant.languageConfigBean = languageConfig.`object`.game_language_conf
            syncGameLanguage(context)
        }
    }

    /**
     * app动态设置语言
     *
     * @param context
     */
    fun syncGameLanguage(context: Context?, gameLanguage:String?= MConstant.GAME_LANGUAGE_CODE) {
        // The default re-applies the current game language, so calling this with only a context
        // refreshes LANGUAGE_CODE against newly loaded config.
        MConstant.GAME_LANGUAGE_CODE = gameLanguage
        gameCenterSDK.runOnUIThread {
            // Reads GAME_LANGUAGE_CODE when the UI task runs, so a newer call made in between
            // wins. It picks the first entry whose source_language matches and takes its
            // elvator_uniform_code. If no config is loaded or nothing matches, LANGUAGE_CODE
            // becomes null. For example, game code "en" and an entry with source_language "en"
            // yield that entry's code.
            MConstant.LANGUAGE_CODE = MConstant.languageConfigBean?.firstOrNull { it.source_language == MConstant.GAME_LANGUAGE_CODE }?.elvator_uniform_code
            // A null context skips applying the language, but LANGUAGE_CODE is still updated.
            context?.let { LanguageUtil.updateLanguageCode(it, MConstant.LANGUAGE_CODE) }
        }
    }
    /**
     * 获取绑定信息
     */
    fun getBindInfo(callback: (it: AccountInfo?) -> Unit) {
        pool.execute {
            val bindInfoRqBean = BindInfoRqBean(gameCenterSDK.accountInfo.account_id)
            val bindInfo = NetWorkUtil.getBindInfo(bindInfoRqBean,gameCenterSDK.isV2)
            gameCenterSDK.runOnUIThread {
                // Only the response's object is passed on, and the callback must accept it as
                // null.
                callback(bindInfo.`object`)
            }
        }
    }
    /**
     * 提交用户在游戏中注册的邮箱并验证账号
     * @param email 邮箱
     * @param sendType 3:邮箱注册 4：邮箱登录 5：邮箱绑定 6：邮箱解绑 7：忘记密码
     * @param callback 由服务器返回是否提交成功
     */
    fun sendEmailVerifyCode(email: String?, sendType:Int, callback: (BaseResponse<VerifyCodeResult>) -> Unit){
        pool.execute {
            val response = NetWorkUtil.sendEmailVerifyCode(email, sendType)
            gameCenterSDK.runOnUIThread {
                callback(response)
            }
        }
    }
    /**
     * 提交用户在游戏中注册的邮箱验证码并验证账号
     *
     * @param verifyType 3:邮箱注册 4：邮箱登录
     * @param email 邮箱
     * @param credential 邮箱验证码
     * @param callback 登录结果
     */
    fun emailLogin(verifyType:Int,email:String?,credential:String?, callback: (BaseResponse<AccountInfo>) -> Unit){
        pool.execute {
            // Only credential, email and verify_type are set on the login request.
            val loginRequestBean = LoginRequestBean(credential = credential, email = email, verify_type = verifyType)
            val response = NetWorkUtil.emailLogin(loginRequestBean, gameCenterSDK.isV2)
            gameCenterSDK.runOnUIThread {
                callback(response)
            }
        }
    }
    /**
     * 判断邮箱是否绑定账号
     *
     * @param email 邮箱
     * @param callback 是否绑定账号
     */
    fun emailIsBind(email:String?,callback: (BaseResponse<EmailIsBindBeanResult>) -> Unit){
        pool.execute {
            val response = NetWorkUtil.emailIsBind(EmailIsBindRqBean(email))
            gameCenterSDK.runOnUIThread {
                callback(response)
            }
        }
    }
    /**
     * 提交用户在游戏中注册的邮箱验证码验证账号
     *
     * @param isBind true:绑定 false:解绑
     * @param email 邮箱
     * @param password 密码
     * @param verifyCode 邮箱验证码
     * @param callback
     */
    fun bindOrUnBindEmail(isBind: Boolean,email: String?,password:String?,verifyCode:String?, callback: (BaseResponse<AccountInfo>) -> Unit){
        pool.execute {
            val isV2 = gameCenterSDK.isV2
            val touristLoginRequest = gameCenterSDK.touristLoginRequest
            // The account id comes from the current SDK account. The second and fourth fields stay
            // null, and the password and code are sent as given.
            val emailBind = EmailBindRqBean(gameCenterSDK.accountInfo.account_id, null, email, null, password, verifyCode)
            // Binding also carries the tourist login request, placed in login_v2_req or
            // login_v1_req to match isV2. Unbinding sends neither.
            if (isBind) {
                if (isV2) {
                    emailBind.login_v2_req =touristLoginRequest
                } else {
                    emailBind.login_v1_req =touristLoginRequest
                }
            }
            // isBind chooses between the bind and unbind calls, and both receive the same bean and
            // isV2.
            val emailBindResult = if (isBind)
                NetWorkUtil.emailBind(emailBind,isV2)
            else NetWorkUtil.emailUnBind(emailBind,isV2)
            gameCenterSDK.runOnUIThread {
                callback(emailBindResult)
            }
        }
    }

    /**
     * 账号邮箱找回密码
     *
     * @param email
     * @param newPwd
     * @param verifyCode
     * @param callback
     */
    fun resetPwdEmail(email:String?,newPwd:String?,verifyCode:String?, callback: (BaseResponse<Any>) -> Unit){
        pool.execute {
            // The account id is null when no account info is set, so a reset can go out with only
            // the email, code and new password.
            val resetPwdRqBean = ResetPwdRqBean(gameCenterSDK.accountInfo?.account_id, null, email, verifyCode, null, newPwd)
            val resetPwdResult = NetWorkUtil.resetPwdEmail(resetPwdRqBean)
            gameCenterSDK.runOnUIThread {
                callback(resetPwdResult)
            }
        }
    }
    /**
     * Requests a login as another role of the current account and passes the account info response
     * to callback on the UI thread.
     */
    fun switchRoleLogin(roleId:String?, callback: (BaseResponse<AccountInfo>) -> Unit){
        pool.execute {
            // Only the account id and roleId are filled, and the fields between them are sent as
            // null.
            val switchRoleLogin = SwitchRoleLogin(gameCenterSDK.accountInfo.account_id, null, null, null, null, roleId)
            val accountInfoBaseResponse = NetWorkUtil.switchRoleLogin(switchRoleLogin)
            gameCenterSDK.runOnUIThread {
                callback(accountInfoBaseResponse)
            }
        }
    }
}
