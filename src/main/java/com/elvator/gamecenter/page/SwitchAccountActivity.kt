/*
 * Shows a switch-account screen that lists only the sign-in channels already bound to the current
 * account and starts a login through the row the user taps. On each resume the bound channels come
 * from the SDK's cached account info, or are fetched through PublicVM, and initData toggles one
 * row per channel. Taps go to a third-party login helper chosen by isOpenPGS, or to
 * EmailLoginDialog, with a loading indicator covering the wait. Results arrive through the
 * StarAccountListener registered with GameCenterSDK in onCreate and removed in onDestroy. A login
 * success, or an account switch without ban info, finishes the activity.
 */
package com.elvator.gamecenter.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.controls.ErrorCodeTipsUtils
import com.elvator.gamecenter.dialog.BanDialog
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.domain.result.BindResult
import com.elvator.gamecenter.listener.StarAccountListener
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.thrid.ThirdConstants
import com.elvator.gamecenter.thrid.ThirdFB
import com.elvator.gamecenter.thrid.ThirdGPG
import com.elvator.gamecenter.thrid.ThirdGoogle
import com.elvator.gamecenter.thrid.ThirdHW
import com.elvator.gamecenter.thrid.ThirdLine
import com.elvator.gamecenter.thrid.ThirdNewVK
import com.elvator.gamecenter.thrid.ThirdPGS
import com.elvator.gamecenter.thrid.ThirdTwitter
import com.elvator.gamecenter.utils.StarAccount
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.WViewUtils
import com.elvator.gamecenter.vm.PublicVM
import com.elvator.gamecenter.widget.StarTopBar
import org.json.JSONObject

class SwitchAccountActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen in a new task through WCommonUtils.startActivityAnimation, which is
         * given the caller and the intent; startV2 builds the same intent but calls startActivity
         * directly.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, SwitchAccountActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            WCommonUtils.startActivityAnimation(activity, intent)
        }

        /** 不带转场动画启动 */
        fun startV2(activity: Activity) {
            val intent = Intent(activity, SwitchAccountActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    /**
     * Each row is looked up lazily on first use, which happens in initData after setContentView in
     * onCreate; a lazy keeps its first result, so reading one before the layout is set would keep
     * a null.
     */
    private val layoutEmail by lazy { findViewById<LinearLayout>(R.id.layout_login_email) }
    private val layoutGoogle by lazy { findViewById<LinearLayout>(R.id.layout_login_google) }
    private val layoutFb by lazy { findViewById<LinearLayout>(R.id.layout_login_fb) }
    private val layoutVk by lazy { findViewById<LinearLayout>(R.id.layout_login_vk) }
    private val layoutPg by lazy { findViewById<LinearLayout>(R.id.layout_login_playGames) }
    private val txtBuildAccount by lazy { findViewById<TextView>(R.id.txt_build_account) }
    private val layoutTwitter by lazy { findViewById<LinearLayout>(R.id.layout_login_twitter) }
    private val layoutLine by lazy { findViewById<LinearLayout>(R.id.layout_login_line) }
    private val layoutHw by lazy { findViewById<LinearLayout>(R.id.layout_login_hw) }

    /**
     * Kept so switchAccountSuccess can close the dialog once the switch completes; each email tap
     * replaces it with a new dialog.
     */
    private var emailLoginDialog: EmailLoginDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WCommonUtils.setEnterTransition(this)
        setContentView(R.layout.star_act_switch_account)
        initView()
    }

    private fun initView() {
        // The listener property is built when the activity is constructed, so it already exists
        // here; registering it in onCreate and removing it in onDestroy limits login and switch
        // results to this screen's lifetime.
        GameCenterSDK.getInstance().setElvaTorListener(listener)
        findViewById<StarTopBar>(R.id.topBar).setActivity(this)
        WViewUtils.setOnApplyWindowInsetsListener(findViewById<View>(R.id.layout_bottom), 1)

        findViewById<LinearLayout>(R.id.layout_login_email).setOnClickListener {
            emailLogin()
        }

        findViewById<TextView>(R.id.txt_build_account).setOnClickListener {
            // The loading indicator shown here is cleared by loadingDismiss in the listener's
            // login callbacks or in switchAccountSuccess.
            showLoading()
            // With PGS open, the build-account tap logs in through ThirdGPG with PGS_COVER_LOGIN;
            // otherwise return_Life is called with the SDK's current language.
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                ThirdGPG.getInstance().login(ThirdConstants.PGS_COVER_LOGIN, 2)
            } else GameCenterSDK.getInstance().return_Life(GameCenterSDK.getInstance().language, 2)
        }
    }

    /**
     * Shows a row only when the list has an entry with that row's identity_type and hides it
     * otherwise; a null list hides every row. For example, a list holding a single entry with
     * identity_type 3 leaves only layoutFb visible. Every row's visibility is set again on each
     * call, so a channel that leaves the list between resumes is hidden again.
     */
    private fun initData(channelBindInfo: List<BindResult>?) {
        layoutEmail.visibility =
            if (channelBindInfo?.find { it.identity_type == 10 } != null) View.VISIBLE else View.GONE
        layoutGoogle.visibility =
            if (channelBindInfo?.find { it.identity_type == 2 } != null) View.VISIBLE else View.GONE
        layoutFb.visibility =
            if (channelBindInfo?.find { it.identity_type == 3 } != null) View.VISIBLE else View.GONE
        layoutVk.visibility =
            if (channelBindInfo?.find { it.identity_type == 11 } != null) View.VISIBLE else View.GONE
        layoutPg.visibility =
            if (channelBindInfo?.find { it.identity_type == 12 } != null) View.VISIBLE else View.GONE
        layoutTwitter.visibility =
            if (channelBindInfo?.find { it.identity_type == 6 } != null) View.VISIBLE else View.GONE
        layoutLine.visibility =
            if (channelBindInfo?.find { it.identity_type == 5 } != null) View.VISIBLE else View.GONE
        layoutHw.visibility =
            if (channelBindInfo?.find { it.identity_type == 14 } != null) View.VISIBLE else View.GONE

        //游戏控制关闭switch build account
        txtBuildAccount.visibility =
            if (GameCenterSDK.getInstance().closeBuildAccount) View.GONE else View.VISIBLE
    }

    private fun emailLogin() {
        // A new dialog is built on every call rather than reused, and the field is then non-null
        // for the show call.
        emailLoginDialog =
            EmailLoginDialog(this, 0, 2)
        emailLoginDialog!!.dialogShow()
    }

    /**
     * Routes a tapped row by its view id. Every id except the Facebook row shows the loading
     * indicator first, including ids that match no branch. All branches except Play Games and
     * layout_login_hw choose LOGIN or PGS_LOGIN from isOpenPGS; layout_login_hw always uses LOGIN.
     */
    fun onClick(v: View?) {
        if (v?.id != R.id.layout_login_fb) {
            showLoading()
        }

        val openPGS = GameCenterSDK.getInstance().isOpenPGS()
        when (v?.id) {
            R.id.layout_login_playGames -> {
                // Without PGS open, the Play Games row logs in through ThirdPGS with LOGIN. With
                // PGS open, it first sets ThirdPGS's third-party parameters to the GPG type's name
                // and type, then logs in with PGS_SWITCH.
                if (!openPGS) {
                    ThirdPGS.getInstance().login(ThirdConstants.LOGIN, 2)
                } else {
                    ThirdPGS.getInstance().setThirdParam("", ThirdConstants.ThirdType.GPG.name,ThirdConstants.ThirdType.GPG.type,"")
                    ThirdPGS.getInstance().login(ThirdConstants.PGS_SWITCH, 2)
                }
            }

            R.id.layout_login_google -> {
                if (!openPGS) {
                    ThirdGoogle.getInstance().login(this, ThirdConstants.LOGIN, 2)
                } else {
                    ThirdGoogle.getInstance().login(this, ThirdConstants.PGS_LOGIN, 2)
                }
            }

            R.id.layout_login_fb -> {
                if (!openPGS) {
                    ThirdFB.getInstance().login(this, ThirdConstants.LOGIN, 2)
                } else {
                    ThirdFB.getInstance().login(this, ThirdConstants.PGS_LOGIN, 2)
                }
            }

            R.id.layout_login_vk -> {
                if (!openPGS) {
                    ThirdNewVK.getInstance().login(this, ThirdConstants.LOGIN, 2)
                } else {
                    ThirdNewVK.getInstance().login(this, ThirdConstants.PGS_LOGIN, 2)
                }
            }
            R.id.layout_login_twitter -> {
                if (!openPGS) {
                    ThirdTwitter.getInstance().login(this, ThirdConstants.LOGIN, 2)
                } else {
                    ThirdTwitter.getInstance().login(this, ThirdConstants.PGS_LOGIN, 2)
                }
            }
            R.id.layout_login_line -> {
                if (!openPGS) {
                    ThirdLine.getInstance().login(this, ThirdConstants.LOGIN, 2)
                } else {
                    ThirdLine.getInstance().login(this, ThirdConstants.PGS_LOGIN, 2)
                }
            }
            R.id.layout_login_hw -> {
                ThirdHW.getInstance().login(this, ThirdConstants.LOGIN, 2)
            }
        }
    }

    /**
     * This runs on every resume, so the rows are rebuilt after returning from another screen.
     * Cached channel_infos are used when present; otherwise the bind info is fetched and initData
     * runs in the callback. With no account (a forgotten password reset clears it) the rows stay.
     */
    override fun onResume() {
        super.onResume()
        val channel_infos = (GameCenterSDK.getInstance().accountInfo ?: return).channel_infos
        if (channel_infos != null) {
            initData(channel_infos)
        } else {
            // The callback may hand over a null result, which initData treats as no bound
            // channels, so every row is hidden.
            PublicVM.getBindInfo {
                initData(it?.channel_infos)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same instance registered in initView, so the SDK stops calling back into
        // this destroyed screen.
        GameCenterSDK.getInstance().removeElvaTorListener(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on to StarAccount after the base class has handled it.
        StarAccount.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Overrides that only call super or have empty bodies add nothing for this screen beyond the
     * interface's own behaviour; only the login and switch callbacks act on it.
     */
    private var listener: StarAccountListener = object : StarAccountListener {

        override fun onInit(code: Int, msg: String) {
            super.onInit(code, msg)
        }

        override fun customerSdkInit(code: Int, msg: String) {
            super.customerSdkInit(code, msg)
        }

        override fun unityAdsInitResult(code: Int, msg: String) {
            super.unityAdsInitResult(code, msg)
        }

        override fun afEventResult(eventName: String, code: Int, message: String) {
        }

        override fun loadActivityList(response: BaseResponse<Any>) {
            super.loadActivityList(response)
        }

        override fun loadServerList(response: BaseResponse<Any>) {
            super.loadServerList(response)
        }

        override fun serverStatus(response: BaseResponse<Any>) {
            super.serverStatus(response)
        }

        override fun loadFriendData(friendData: String) {
        }

        override fun checkVersion(response: BaseResponse<Any>) {
            super.checkVersion(response)
        }

        override fun conversionData(data: JSONObject) {
            super.conversionData(data)
        }

        override fun unReadMessage(message: String) {
            super.unReadMessage(message)
        }

        override fun activityResult(result: String) {
        }

        override fun cancelUnBind(source: Int) {
            super.cancelUnBind(source)
        }

        override fun bindFailed(code: Int, msg: String, source: Int) {
            super.bindFailed(code, msg, source)
        }

        override fun bindSuccess(response: BaseResponse<Any>, source: Int) {
            super.bindSuccess(response, source)
        }

        override fun unBindFailed(code: Int, msg: String, source: Int) {
            super.unBindFailed(code, msg, source)
        }

        override fun unBindSuccess(response: BaseResponse<Any>, source: Int) {
            super.unBindSuccess(response, source)
        }

        override fun loginCancel(source: Int) {
            super.loginCancel(source)
            // Each login outcome clears the loading indicator shown by onClick or by the
            // build-account tap.
            loadingDismiss()
            WCommonUtils.wLog("取消登录")
        }

        override fun loginSuccess(response: BaseResponse<Any>?){
            super.loginSuccess(response)
            loadingDismiss()
            WCommonUtils.wLog("登录成功 code："+response?.code)
            // A successful login shows the success toast and then closes the screen.
            toast(R.string.star_successfulOperation, this@SwitchAccountActivity)
            finish()
        }

        override fun loginFailed(code: Int, msg: String, source: Int) {
            //登录失败
            super.loginFailed(code, msg, source)
            loadingDismiss()
            WCommonUtils.wLog("登录失败 code："+code+ " msg:"+msg)
            // The failure code is passed to ErrorCodeTipsUtils with this activity, and the screen
            // stays open for another attempt.
            ErrorCodeTipsUtils.getErrorMsgIdFromCode(this@SwitchAccountActivity, code)
        }

        override fun verifySuccess(response: BaseResponse<Any>) {
            super.verifySuccess(response)
        }

        override fun verifyFailed(code: Int, msg: String) {
            super.verifyFailed(code, msg)
        }

        override fun verifyCancel() {
            super.verifyCancel()
        }

        override fun createRole(response: BaseResponse<Any>) {
            super.createRole(response)
        }

        override fun openCustom() {
            super.openCustom()
        }

        override fun changeRole(response: BaseResponse<Any>) {
            super.changeRole(response)
        }

        override fun onRefresh() {
            super.onRefresh()
        }

        override fun realNameFinish() {
            super.realNameFinish()
        }

        override fun onNewToken(token: String) {
            super.onNewToken(token)
        }

        override fun deviceLevelCallback(
            deviceLevel: Int,
            isRedirect: String,
            deviceLevelType: String
        ) {
            super.deviceLevelCallback(deviceLevel, isRedirect, deviceLevelType)
        }

        override fun mdaResponse(code: Int, status: Int) {
            super.mdaResponse(code, status)
        }

        override fun cancelBind(source: Int) {
            super.cancelBind(source)
        }

        override fun switchAccountSuccess(response: BaseResponse<*>?) {
            WCommonUtils.wLog ("切换账号成功")
            try {
                // The dismiss is posted with runOnUiThread, so it runs on the main thread
                // whichever thread delivers this callback.
                if (emailLoginDialog!=null && emailLoginDialog!!.isShowing()){
                    runOnUiThread{
                        emailLoginDialog?.dismiss()
                    }
                }
                // loadingDismiss runs before the response is unwrapped, so a null response, or an
                // object that is not an AccountInfo, ends in the catch with the indicator already
                // cleared.
                loadingDismiss()
                val accountInfo = response!!.`object` as AccountInfo
                val banInfo = accountInfo.ban_info
                // Only an account with no ban_info is stored as the SDK's current account and
                // closes the screen. A ban_info with a non-empty ban_id keeps the previous account
                // and shows BanDialog instead, and a ban_info with an empty ban_id leaves the
                // screen open with nothing shown.
                if(banInfo == null){
                    GameCenterSDK.getInstance().accountInfo = accountInfo
                    toast(R.string.star_successfulOperation, this@SwitchAccountActivity)
                    finish()
                }else if (!TextUtils.isEmpty(banInfo.ban_id)) {
                    BanDialog(this@SwitchAccountActivity).apply {
                        setBanInfo(banInfo)
                        setCanDisDialog(true)
                        show()
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun switchRoleSuccess(response: BaseResponse<*>) {
            super.switchRoleSuccess(response)
        }
    }
}
