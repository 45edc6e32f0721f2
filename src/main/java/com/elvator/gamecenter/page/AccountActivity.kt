/*
 * Shows the signed-in player's account screen: the latest role, the email binding and one row per
 * third-party channel, each of which can be bound or unbound. onCreate shows loading, wires click
 * handlers and registers an SDK listener, then initData fetches bind info and bindData renders it;
 * loading is dismissed in that fetch callback. Bind and unbind actions go to provider singletons,
 * and their outcomes return through the listener, which dismisses loading and, on success, calls
 * initData again to re-render every row. The listener is removed in onDestroy, and activity
 * results are forwarded to StarAccount.
 */
package com.elvator.gamecenter.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.controls.ErrorCodeTipsUtils
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.dialog.PublicTipsDialog
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.domain.result.BindResult
import com.elvator.gamecenter.listener.StarAccountListener
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.thrid.ThirdConstants
import com.elvator.gamecenter.thrid.ThirdEmail
import com.elvator.gamecenter.thrid.ThirdFB
import com.elvator.gamecenter.thrid.ThirdGPG
import com.elvator.gamecenter.thrid.ThirdGoogle
import com.elvator.gamecenter.thrid.ThirdHW
import com.elvator.gamecenter.thrid.ThirdLine
import com.elvator.gamecenter.thrid.ThirdNewVK
import com.elvator.gamecenter.thrid.ThirdTwitter
import com.elvator.gamecenter.utils.StarAccount
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.WViewUtils
import com.elvator.gamecenter.vm.PublicVM

class AccountActivity : BaseActivity() {

    companion object {
        /**
         * Launches the screen only when the SDK already holds account info; otherwise it just logs
         * an error, and the caller gets no result either way.
         */
        fun start(activity: Activity) {
            if (GameCenterSDK.getInstance().accountInfo != null) {
                val intent = Intent(activity, AccountActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                WCommonUtils.startActivityAnimation(activity, intent)
            } else {
                WCommonUtils.wLog("请先执行登录", isError = true)
            }
        }

        /**
         * Same guard as start, but launches with a plain startActivity instead of the animated
         * helper.
         */
        fun startV2(activity: Activity) {
            if (GameCenterSDK.getInstance().accountInfo != null) {
                val intent = Intent(activity, AccountActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } else {
                WCommonUtils.wLog("请先执行登录", isError = true)
            }
        }
    }

    /**
     * Every view field is resolved lazily on first read, so none of them may be touched before
     * setContentView in onCreate has inflated the layout.
     */
    private val tvRoleIdTitle: TextView by lazy {
        findViewById(R.id.tv_roleId_title)
    }

    private val tvResetPassword: TextView by lazy {
        findViewById(R.id.tv_resetPassword)
    }

    private val tvUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_untieOrBind)
    }

    private val tvEmailValue: TextView by lazy {
        findViewById(R.id.tv_email_value)
    }

    private val tvRoleId: TextView by lazy {
        findViewById(R.id.tv_roleId)
    }

    private val tvSwitchRoles: TextView by lazy {
        findViewById(R.id.tv_switchRoles)
    }

    private val tvGoogleUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_google_untieOrBind)
    }

    private val tvFbUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_fb_untieOrBind)
    }

    private val tvVkUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_vk_untieOrBind)
    }

    private val tvPlayGamesUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_playGames_untieOrBind)
    }

    private val tvGoogleVlu: TextView by lazy {
        findViewById(R.id.tv_google_vlu)
    }

    private val tvFbVlu: TextView by lazy {
        findViewById(R.id.tv_fb_vlu)
    }

    private val tvVkVlu: TextView by lazy {
        findViewById(R.id.tv_vk_vlu)
    }

    private val tvPlayGamesVlu: TextView by lazy {
        findViewById(R.id.tv_playGames_vlu)
    }

    private val layoutGoogle: LinearLayout by lazy {
        findViewById(R.id.layout_google)
    }

    private val layoutFB: LinearLayout by lazy {
        findViewById(R.id.layout_fb)
    }

    private val layoutVK: LinearLayout by lazy {
        findViewById(R.id.layout_vk)
    }

    private val layoutPlayGames: LinearLayout by lazy {
        findViewById(R.id.layout_playGames)
    }

    private val layoutEmail: ConstraintLayout by lazy {
        findViewById(R.id.layout_email)
    }

    private val imgHeader: ImageView by lazy {
        findViewById(R.id.img_header)
    }

    private val layoutRoleInfo: LinearLayout by lazy {
        findViewById(R.id.layout_roleInfo)
    }

    private val tvTripartiteAccountInfo: TextView by lazy {
        findViewById(R.id.tv_tripartiteAccountInfo)
    }

    private val layoutTwitter: LinearLayout by lazy {
        findViewById(R.id.layout_twitter)
    }

    private val tvTwitterVlu: TextView by lazy {
        findViewById(R.id.tv_twitter_vlu)
    }

    private val tvTwitterUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_twitter_untieOrBind)
    }

    private val layoutLine: LinearLayout by lazy {
        findViewById(R.id.layout_line)
    }


    private val tvLineVlu: TextView by lazy {
        findViewById(R.id.tv_line_vlu)
    }

    private val tvLineUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_line_untieOrBind)
    }
    private val layoutHw: LinearLayout by lazy {
        findViewById(R.id.layout_hw)
    }

    private val tvHwVlu: TextView by lazy {
        findViewById(R.id.tv_hw_vlu)
    }

    private val tvHwUntieOrBind: TextView by lazy {
        findViewById(R.id.tv_hw_untieOrBind)
    }

    /**
     * The bound email record, or null when no email is bound or the email channel is unsupported;
     * the email button reads it at click time, so it always reflects the last bindData pass.
     */
    private var emailBindInfo: BindResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WCommonUtils.setEnterTransition(this)
        setContentView(R.layout.star_act_account)
        // Loading is shown before the first fetch and is dismissed only inside initData's
        // callback, after rendering.
        showLoading()
        initView()
        initData()
    }

    private fun initView() {
        WViewUtils.setOnApplyWindowInsetsListener(findViewById<View>(R.id.layout_topBar))

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            WCommonUtils.finishTransition(this)
        }

        findViewById<ImageView>(R.id.img_switchAccount).setOnClickListener {
            SwitchAccountActivity.start(this)
        }

        tvSwitchRoles.setOnClickListener {
            SwitchRolesActivity.start(this)
        }

        tvResetPassword.setOnClickListener {
            resetPassword()
        }

        // Unlike the third-party rows, this handler does not capture the bind state when it is
        // set; it checks emailBindInfo on each click.
        tvUntieOrBind.setOnClickListener {
            // 4 绑定邮箱、5 解绑邮箱
            ThirdEmail.getInstance()?.bindOrUnBindEmail(this, if (emailBindInfo == null) {
                4
            } else {
                5
            })
        }

        // Pairs with the removal in onDestroy; between the two, every bind, unbind, login and role
        // result from the SDK reaches the listener below.
        GameCenterSDK.getInstance().setElvaTorListener(listener)
    }

    /**
     * Reloads bind info and re-renders the whole screen; it runs on create, after each bind or
     * unbind success and whenever the reset-password dialog closes. If the callback delivers null,
     * the SDK's cached account info is used instead; if that is null too, bindData closes the
     * screen.
     */
    private fun initData() {
        PublicVM.getBindInfo {
            val accountInfo = it ?: GameCenterSDK.getInstance()?.accountInfo
            bindData(accountInfo)
            loadingDismiss()
        }
    }

    /**
     * Expression body: it yields null after finishing or Unit after rendering, and the caller
     * ignores the value.
     */
    private fun bindData(accountInfo: AccountInfo?) = if (null === accountInfo) {
        toast(R.string.star_pleaseLogInFirst, this)
        finish()
        null
    } else {
        bindRoleInfo(accountInfo)
        val bindInfos = accountInfo.bind_infos
        val channelInfos = accountInfo.channel_infos ?: mutableListOf()
        // The third-party heading is hidden only when both lists are empty; for example, no
        // bindings but channels of type 2 keeps it visible.
        tvTripartiteAccountInfo.visibility = if (bindInfos.isEmpty() && channelInfos.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Identity type 10 is the email channel. A bound email is looked up only when that channel
        // is supported, so an email binding without the channel renders as not bound.
        val supportEmailChannel = channelInfos.find {
            it.identity_type == 10
        }
        val bindEmail = if (supportEmailChannel != null) {
            bindInfos.find {
                it.identity_type == 10
            }
        } else {
            null
        }
        //邮箱
        updateEmailBindStates(supportEmailChannel, bindEmail)

        //Google
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutGoogle, tvGoogleUntieOrBind, tvGoogleVlu, 2)
        //Facebook
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutFB, tvFbUntieOrBind, tvFbVlu, 3)
        //VK
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutVK, tvVkUntieOrBind, tvVkVlu, 11)
        //PlayGames
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutPlayGames, tvPlayGamesUntieOrBind, tvPlayGamesVlu, 12)
        //Twitter
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutTwitter, tvTwitterUntieOrBind, tvTwitterVlu, 6)
        //Line
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutLine, tvLineUntieOrBind, tvLineVlu, 5)
        //Huawei
        tripartiteAccountBindInfo(channelInfos, bindInfos, layoutHw, tvHwUntieOrBind, tvHwVlu, 14)
    }

    /**
     * 角色信息绑定，只有切换角色功能开启或当前正在游戏角色不为 null 的时候才显示
     */
    private fun bindRoleInfo(accountInfo: AccountInfo) {
        //最后登录的角色
        val curRole = if (accountInfo.role_infos.isNullOrEmpty()) {
            null
        } else {
            // Takes the first role flagged is_latest == 1; with no such role, curRole stays null.
            accountInfo.role_infos.find {
                it.is_latest == 1
            }
        }

        // With no latest role, tvRoleId keeps whatever text it already had; only its title is
        // hidden.
        if (null != curRole) {
            tvRoleId.text = curRole.role_id
        }
        //当前正在游玩角色信息
        tvRoleIdTitle.visibility = if (curRole == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        //切换角色配置
        val roleSwitch = accountInfo.role_switch
        tvSwitchRoles.visibility = if (roleSwitch == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        //如果切换角色配置隐藏 且 当前正在游玩角色为null的时候都隐藏头像和角色信息容器
        val roleVisibility = if ((roleSwitch != 1) && (curRole == null)) View.GONE else View.VISIBLE
        imgHeader.visibility = roleVisibility
        layoutRoleInfo.visibility = roleVisibility
    }

    /**
     * 三方账号绑定情况
     */
    private fun tripartiteAccountBindInfo(channelBindInfo: List<BindResult>?,
                                          bindInfos: List<BindResult>?,
                                          layoutRoot: LinearLayout,
                                          tvUntieOrBind: TextView,
                                          tvVlu: TextView,
                                          identityType: Int) {

        //先判断是否支持该渠道
        val supportChannel = channelBindInfo?.find {
            identityType == it.identity_type
        }

        val bindInfo = if ((supportChannel == null) || bindInfos.isNullOrEmpty()) {
            null
        } else {
            bindInfos.find {
                identityType == it.identity_type
            }
        }
        // This value is captured by the click listener set below, so a row's action changes only
        // when a later initData pass re-renders it.
        val isBind =  bindInfo != null

        // Unsupported channels return before the label, value or click listener are set.
        if (null == supportChannel) {
            //是不支持的渠道，隐藏
            layoutRoot.visibility = View.GONE
            return
        }

        layoutRoot.visibility = View.VISIBLE
        if (null == bindInfo) {
            tvUntieOrBind.text = getString(R.string.star_bind)
            tvUntieOrBind.setTextColor(ContextCompat.getColor(this, R.color.star_color_217DFF))
        } else {
            tvUntieOrBind.text = getString(R.string.star_untie)
            tvUntieOrBind.setTextColor(ContextCompat.getColor(this, R.color.star_color_FF4D4F))
        }

        // Prefers the email and falls back to the name; for example, email "" and name "player1"
        // shows "player1". When unbound, both are null and the value text is cleared.
        val email = bindInfo?.email
        tvVlu.text = if (TextUtils.isEmpty(email)) {
            bindInfo?.name
        } else {
            email
        }

        // Each render replaces the previous listener, so the captured isBind matches the label
        // just set.
        tvUntieOrBind.setOnClickListener {
            accountBindOrUnBind(identityType, isBind)
        }
    }

    /**
     * 三方账号绑定或解绑
     * @param identityType 渠道类型
     * @param bind 是否已经绑定
     */
    private fun accountBindOrUnBind(identityType: Int, bind: Boolean) {
        // Binding starts at once, while unbinding first needs the player to confirm in
        // unBindDialog.
        if (!bind) {
            bindOrUnBind(identityType, ThirdConstants.BIND_ACCOUNT)
        } else {
            unBindDialog {
                bindOrUnBind(identityType, ThirdConstants.UNBIND_ACCOUNT)
            }
        }
    }

    /**
     * @param type 2 Google、3 Facebook、5 Line、6 Twitter、11 VK、12 Playgames、14 Hms
     * @param action 1 bind、2 unbind
     */
    private fun bindOrUnBind(type: Int, action: Int) {
        // Loading is shown for every type except 3 (Facebook); the listener's bind, unbind,
        // failure and cancel callbacks dismiss it.
        if (type != 3) {
            showLoading()
        }

        // Each provider gets the action and a trailing 1; Play Games is the only one called
        // without the activity. The handled types match those passed from bindData.
        when (type) {
            2 -> {//google
                ThirdGoogle.getInstance().login(this, action, 1);
            }
            3 -> {//facebook
                ThirdFB.getInstance().login(this, action, 1)
            }
            5 -> {//line
                ThirdLine.getInstance().login(this, action, 1)
            }
            6 -> {//Twitter
                ThirdTwitter.getInstance().login(this, action, 1)
            }
            11 -> {//vk
                ThirdNewVK.getInstance().login(this, action, 1)
            }
            12 -> {//playgames
                ThirdGPG.getInstance().login(action, 1)
            }
            14 ->{//hms
                ThirdHW.getInstance().login(this, action, 1)
            }
        }
    }

    /**
     * 绑定邮箱
     * @param emailChannel 邮箱渠道
     * @param bindInfo 邮箱绑定信息
     */
    private fun updateEmailBindStates(emailChannel: BindResult?, bindInfo: BindResult?) {
        // Stored before the channel check; bindData passes null here whenever the channel is
        // unsupported, so emailBindInfo is null in that case.
        emailBindInfo = bindInfo

        // The email views are changed only when the channel exists; otherwise layoutEmail keeps
        // its current visibility.
        emailChannel?.run {
            layoutEmail.visibility = View.VISIBLE
            if (bindInfo == null) {
                tvUntieOrBind.text = getString(R.string.star_bind)
                tvUntieOrBind.setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.star_color_217DFF))
                tvResetPassword.visibility = View.GONE
                tvEmailValue.text = getString(R.string.star_mailboxIsNotBound)
            } else {
                tvUntieOrBind.text = getString(R.string.star_untie)
                tvUntieOrBind.setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.star_color_ff4d4f))
                // The reset-password link is shown only while an email is bound, and
                // bindInfo.email fills the value text.
                tvResetPassword.visibility = View.VISIBLE
                tvEmailValue.text = bindInfo.email
            }
        }
    }

    /**
     * 重置密码 3
     */
    private fun resetPassword() {
        // The dialog is opened with arguments 3 and 1; closing it for any reason triggers a fresh
        // fetch and render.
        EmailLoginDialog(this, 3, 1).apply {
            setOnDismissListener {
                initData()
            }
            dialogShow()
        }
    }

    private fun unBindDialog(callback: () -> Unit) {
        // Only a dialog result of type 2 runs the callback; any other type, and the second
        // argument, are ignored.
        PublicTipsDialog(this) { type, _ ->
            if (type == 2) {
                callback.invoke()
            }
        }.show(getString(R.string.star_tips), getString(R.string.star_unBindTips))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same listener instance that initView registered.
        GameCenterSDK.getInstance().removeElvaTorListener(listener)
    }

    /**
     * Initialized during construction, so it already exists when onCreate registers it.
     */
    private val listener = object : StarAccountListener {
        // A successful login reported by the SDK closes this screen.
        override fun loginSuccess(response: BaseResponse<*>?) {
            super.loginSuccess(response)
            loadingDismiss()
            finish()
        }

        // Closes only on the server success code with no ban_info; the payload is cast to
        // AccountInfo, so a success response must carry that type.
        override fun switchAccountSuccess(response: BaseResponse<*>?) {
            super.switchAccountSuccess(response)
            response?.run {
                if (code == ErrorCode.Server.SUCCESS.code) {
                    val accountInfo = `object` as AccountInfo
                    if (accountInfo.ban_info == null) {
                        finish()
                    }
                }
            }
        }

        // Shows a toast and re-fetches, so the bound row flips from bind to untie with its new
        // value.
        override fun bindSuccess(response: BaseResponse<*>?, source: Int) {
            WCommonUtils.wLog("绑定成功")
            loadingDismiss()
            toast(R.string.star_successfulOperation, this@AccountActivity)
            initData()
        }

        // The error code is passed to ErrorCodeTipsUtils and loading is dismissed; no re-fetch
        // happens, so every row keeps its previous state.
        override fun bindFailed(code: Int, msg: String?, source: Int) {
            super.bindFailed(code, msg, source)
            WCommonUtils.wLog("绑定失败 code：$code msg:$msg")
            ErrorCodeTipsUtils.getErrorMsgIdFromCode(this@AccountActivity, code)
            loadingDismiss()
        }

        // A cancelled bind only dismisses loading; nothing is re-fetched.
        override fun cancelBind(source: Int) {
            super.cancelBind(source)
            WCommonUtils.wLog("取消绑定")
            loadingDismiss()
        }

        // Mirrors bindSuccess: toast, dismiss loading, then re-fetch so the row returns to its
        // bind state.
        override fun unBindSuccess(response: BaseResponse<*>?, source: Int) {
            super.unBindSuccess(response, source)
            WCommonUtils.wLog("解绑成功 code：${response?.code}")
            toast(R.string.star_gc_unboundSuccessfully, this@AccountActivity)
            loadingDismiss()
            initData()
        }

        // Like bindFailed, the screen is not reloaded after a failed unbind.
        override fun unBindFailed(code: Int, msg: String?, source: Int) {
            super.unBindFailed(code, msg, source)
            WCommonUtils.wLog("解绑失败 code：$code msg:$msg")
            ErrorCodeTipsUtils.getErrorMsgIdFromCode(this@AccountActivity, code)
            loadingDismiss()
        }

        // Closes the screen only when role creation returns the success code; other codes leave it
        // open.
        override fun createRole(response: BaseResponse<*>?) {
            super.createRole(response)
            response?.let {
                if (it.code == ErrorCode.Server.SUCCESS.code) {
                    finish()
                }
            }
        }

        // Same rule as createRole: only a successful role switch closes the screen.
        override fun switchRoleSuccess(response: BaseResponse<*>?) {
            super.switchRoleSuccess(response)
            response?.let {
                if (it.code == ErrorCode.Server.SUCCESS.code) {
                    finish()
                }
            }
        }

        // These callbacks are part of the listener contract but need no handling on this screen.
        override fun afEventResult(eventName: String?, code: Int, message: String?) {
        }

        override fun loadFriendData(friendData: String?) {
        }

        override fun activityResult(result: String?) {
        }
    }

    /**
     * Every result is forwarded unchanged to StarAccount after the base class has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StarAccount.getInstance().onActivityResult(requestCode, resultCode, data)
    }

}
