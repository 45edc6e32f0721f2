/*
 * Drives one email dialog whose mode is held in dialogType: 0 password login, 1 code login, 2
 * forgot password, 3 reset password, 4 bind, 5 unbind. init attaches every listener, and
 * switchingDialogModel shows or hides views for a mode and sets sendType, which sendCode passes
 * along when requesting a verification code. A tap on tvVerify goes through submit to emailLogin,
 * resetPwdEmail or bindOrUnBindEmail, selected by mode. Each of these checks the fields locally
 * before calling PublicVM and reacting in its callback. The shared flags isValidEmail and
 * isCountDownTimer govern the send-code RadioButton: validation enables it only while no countdown
 * runs, and a successful send disables it until the timer's onFinish restores it.
 */
package com.elvator.gamecenter.controls

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.thrid.ThirdConstants
import com.elvator.gamecenter.thrid.ThirdGPG
import com.elvator.gamecenter.utils.MConstant
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.WCommonUtils.wLog
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.vm.PublicVM

/**
 * Every widget is looked up lazily from rootView on first use, so rootView must contain all these
 * ids by then; source is passed through to listener callbacks and to the ThirdGPG login.
 */
class EmailLoginControls(private val activity: Activity, private val dialog: EmailLoginDialog, private val rootView: View, var dialogType: Int = 0,
                         private val source: Int) {
    private val tvCodeLoginOrPwd: TextView by lazy {
        rootView.findViewById(R.id.tv_codeLoginOrPwd)
    }

    private val layoutSwitchMode: LinearLayout by lazy {
        rootView.findViewById(R.id.layout_switchMode)
    }

    private val tvForgotPwd: TextView by lazy {
        rootView.findViewById(R.id.tv_forgotPwd)
    }

    private val layoutVCode: LinearLayout by lazy {
        rootView.findViewById(R.id.layout_vCode)
    }

    private val edtPwd: EditText by lazy {
        rootView.findViewById(R.id.edt_pwd)
    }

    private val tvTitle: TextView by lazy {
        rootView.findViewById(R.id.tv_title)
    }

    private val tvSendCodeTips: TextView by lazy {
        rootView.findViewById(R.id.tv_sendCodeTips)
    }

    private val rbSendVCode: RadioButton by lazy {
        rootView.findViewById(R.id.rb_sendVCode)
    }

    private val edtEmail: EditText by lazy {
        rootView.findViewById(R.id.edt_email)
    }

    private val tvEmailFormatTips: TextView by lazy {
        rootView.findViewById(R.id.tv_emailFormatTips)
    }

    private val tvCurrentEmail: TextView by lazy {
        rootView.findViewById(R.id.tv_currentEmail)
    }

    private val tvVerify: TextView by lazy {
        rootView.findViewById(R.id.tv_verify)
    }
    private val edtVCode: EditText by lazy {
        rootView.findViewById(R.id.edt_vCode)
    }

    private val edtVerifyPwd: EditText by lazy {
        rootView.findViewById(R.id.edt_verifyPwd)
    }

    private val tvPwdErrorTips: TextView by lazy {
        rootView.findViewById(R.id.tv_pwdErrorTips)
    }

    private val imgSendCode: ImageView by lazy {
        rootView.findViewById(R.id.img_sendCode)
    }
    /**
     * The single resend timer; it is replaced in startCountDownTimer and canceled on dismiss and
     * on entering mode 2.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Visibility toggles for edtPwd and edtVerifyPwd; they start false to match the masked state.
     */
    private var isVisiblePwd1 = false
    private var isVisiblePwd2 = false
    /**
     * While true, isValidEmail leaves rbSendVCode alone, so typing cannot re-enable sending during
     * a countdown.
     */
    private var isCountDownTimer = false//是否正在倒计时
    /**
     * Result of the latest validation, read again inside the posted UI runnable.
     */
    private var isValidEmail = false
    private val gson: Gson by lazy { Gson() }
    /**
     * Only modes 1 to 5 set this; mode 0 keeps whatever value an earlier mode left, or 0 if none
     * ran.
     */
    private var sendType = 0//1绑定，2解绑，3忘记或重置密码，4验证码登录

    /**
     * Blocks a second send while a request is pending; the send callback clears it on both success
     * and failure.
     */
    private var clickSendCode = false

    fun init() {

        // Canceling here stops further ticks from posting to the views of a closed dialog.
        dialog.setOnDismissListener {
            countDownTimer?.cancel()
        }
        // Switches between modes 0 and 1, choosing by the link's current text.
        tvCodeLoginOrPwd.setOnClickListener {
            clickPwdOrCodeLogin()
        }
        // Forgot-password link moves to mode 2.
        tvForgotPwd.setOnClickListener {
            dialogType = 2
            switchingDialogModel()
        }
        // The image and the radio button both trigger a send, but only while rbSendVCode is
        // checked; isValidEmail and the countdown keep checked in step with enabled.
        imgSendCode.setOnClickListener {
            "准备发送验证码-imgSendCode isChecked:${rbSendVCode.isChecked}".wLog()
            if (rbSendVCode.isChecked)
                sendCode()
        }
        rbSendVCode.setOnClickListener {
            "准备发送验证码-rbSendVCode isChecked:${rbSendVCode.isChecked}".wLog()
            if (rbSendVCode.isChecked)
                sendCode()
        }

        // Gaining or losing focus revalidates with isUpdate true, so the error look can appear;
        // this is skipped while the field is hidden in modes 3 and 5.
        edtEmail.setOnFocusChangeListener { _, hasFocus ->
            "邮件输入框是否获取到焦点hasFocus：$hasFocus".wLog()
            if (edtEmail.visibility == View.VISIBLE) {
                isValidEmail(edtEmail.text.toString(), true)
            }
        }

        // Typing revalidates without isUpdate, so edits can only switch the field back to the
        // normal look once the address is valid; the red error style appears only on a focus
        // change.
        edtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                isValidEmail(s.toString())
            }
        })

        edtVerifyPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Compares only once the confirmation is at least as long as the password. Example:
            // password "abc123" with "abc" typed shows no tip; at six characters the two are
            // compared.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val pwd = edtPwd.text.toString()
                    if (s.length >= pwd.length) {
                        isShowPwdErrorTips()
                    }
                }

            }
        })
        //切换明文或者是密文
        //密码是否可见
        edtPwd.setOnTouchListener { v, event ->
            if (event.actionMasked == (MotionEvent.ACTION_UP)) {
                // On finger-up over the end drawable (relative index 2) the mask toggles. For "ar"
                // and "fa" the end drawable sits on the left, so the hit zone is x ≤ paddingEnd +
                // drawable width; otherwise x ≥ width − paddingEnd − drawable width. Example:
                // width 600, padding 20, icon 48 → taps at x ≥ 532.
                if (v.isEnabled) {
                    val drawable = edtPwd.compoundDrawablesRelative[2]
                    val languageCode = MConstant.LANGUAGE_CODE
                    if (languageCode == "ar" || languageCode == "fa") {
                        if (drawable != null) {
                            if (event.x <= v.paddingEnd + drawable.intrinsicWidth) {
                                isVisiblePwd1 = !isVisiblePwd1
                                switchPwdIsVisible(edtPwd, isVisiblePwd1)
                            }
                        }
                    } else if (drawable != null) {
                        if (event.x >= v.width - v.paddingEnd - drawable.intrinsicWidth) {
                            isVisiblePwd1 = !isVisiblePwd1
                            switchPwdIsVisible(edtPwd, isVisiblePwd1)
                        }
                    }

                }
            }
            // Returning false lets the EditText still handle the touch normally for focus and
            // cursor placement.
            false
        }

        edtVerifyPwd.setOnTouchListener { v, event ->

            if (event.actionMasked == (MotionEvent.ACTION_UP)) {
                // Same hit test for the confirmation field, using its own toggle flag.
                if (v.isEnabled) {
                    val drawable = edtVerifyPwd.compoundDrawablesRelative[2]
                    val languageCode = MConstant.LANGUAGE_CODE
                    if (languageCode == "ar" || languageCode == "fa") {
                        if (drawable != null) {
                            if (event.x <= v.paddingEnd + drawable.intrinsicWidth) {
                                isVisiblePwd2 = !isVisiblePwd2
                                switchPwdIsVisible(edtVerifyPwd, isVisiblePwd2)
                            }
                        }
                    } else if (drawable != null) {
                        if (event.x >= v.width - v.paddingEnd - drawable.intrinsicWidth) {
                            isVisiblePwd2 = !isVisiblePwd2
                            switchPwdIsVisible(edtVerifyPwd, isVisiblePwd2)
                        }
                    }

                }
            }
            // Again false so normal touch handling continues.
            false
        }


        // The action button runs whatever the current mode requires.
        tvVerify.setOnClickListener {
            submit()
        }
        // Only a non-zero starting mode is applied here; for mode 0 the views keep the state they
        // already have.
        if (dialogType != 0)
            switchingDialogModel()
    }

    /**
     * 提交数据
     */
    private fun submit() {
        "提交数据-dialogType：$dialogType".wLog()
        // Mode to action: 0 sends verifyType 0x01 and 1 sends 0x02; 2 and 3 both reset, differing
        // only in what follows success; 4 binds and 5 unbinds. Any other value does nothing.
        when (dialogType) {
            0 -> {
                emailLogin(0x01)

            }
            1 -> {
                emailLogin(0x02)
            }
            2 -> {
                resetPwdEmail(true)
            }
            3 -> {
                resetPwdEmail(false)

            }
            4 -> {
                bindOrUnBindEmail(true)
            }
            5 -> {
                bindOrUnBindEmail(false)
            }
        }
    }

    /**
     * 绑定或者解绑邮箱
     * @param isBind true:绑定,false：解绑
     */
    private fun bindOrUnBindEmail(isBind: Boolean) {
        // Email, password and code are checked in that order, and the first empty one gets its
        // toast. In mode 5, edtEmail is hidden but already filled with the bound address.
        val email = edtEmail.text.toString()
        val pwd = edtPwd.text.toString()
        val vCode = edtVCode.text.toString()
        if (TextUtils.isEmpty(email)) {
            toast(R.string.star_pleaseEnterEmail, activity)
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.star_pleaseEnterPwd, activity)
            return
        }
        if (TextUtils.isEmpty(vCode)) {
            toast(R.string.star_pleaseEnterVerificationCode, activity)
            return
        }
        // The confirmation match is required only for binding; mode 5 hides edtVerifyPwd.
        if (isBind && isShowPwdErrorTips()) {
            "提交数据-isBind：$isBind-显示密码错误".wLog()
            return
        }
        // Success needs both the SUCCESS code and a non-null object; a success code with a null
        // object does nothing. On success the SDK stores the account info, then a toast is shown,
        // the dialog is dismissed and listeners are notified.
        PublicVM.bindOrUnBindEmail(isBind, email, pwd, vCode) { responseBase ->
            if (responseBase != null && responseBase.code == ErrorCode.Server.SUCCESS.code) {
                val accountInfo = responseBase.`object`
                if (accountInfo != null) {
                    "完成邮箱绑定或者解绑操作：${gson.toJson(accountInfo)}".wLog()
                    GameCenterSDK.getInstance().setAccountInfo(accountInfo)
                    if (isBind) {
                        toast(R.string.star_successfulOperation, activity)
                    } else {
                        toast(R.string.star_gc_unboundSuccessfully, activity)
                    }
                    dialog.dismiss()
                    sendNotified(isBind, responseBase)
                }
            } else {
                "提交数据-绑定解绑：${responseBase?.code}".wLog()
                // Code 110042 gets the already-bound tip; any other code or a null response goes
                // to ErrorCodeTipsUtils.
                if (responseBase?.code == 110042) {
                    toast(R.string.star_emailIsBindTips, activity)
                } else {
                    ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, responseBase?.code)
                }
            }
        }


    }

    /**
     * 通知监听者绑定或解绑成功
     * @param isBind :true：绑定；false：解绑
     */
    private fun sendNotified(isBind: Boolean, responseBase: BaseResponse<AccountInfo>) {
        // Each non-null listener gets the full response plus the source passed to this class.
        if (isBind) {
            GameCenterSDK.getInstance()?.elvaTorListeners?.forEach {
                if (it != null)
                    it.bindSuccess(responseBase, source)
            }
        } else {
            GameCenterSDK.getInstance()?.elvaTorListeners?.forEach {
                if (it != null)
                    it.unBindSuccess(responseBase, source)
            }
        }
    }

    /**
     * 0x01:表示密码登录，0x02：表示验证码登录
     */
    private fun emailLogin(verifyType: Int) {
        // Anything other than 0x01 reads the verification code field as the credential.
        val credentialField = if (verifyType == 0x01) edtPwd else edtVCode
        val credential = credentialField.text.toString()
        val email = edtEmail.text.toString()
        if (TextUtils.isEmpty(email)) {
            toast(R.string.star_pleaseEnterEmail, activity)
            return
        }
        if (TextUtils.isEmpty(credential)) {
            if (verifyType == 0x01)
                toast(R.string.star_pleaseEnterPwd, activity)
            else
                toast(R.string.star_pleaseEnterVerificationCode, activity)

            return
        }

        // When isOpenPGS is true, the dialog, mode and credentials are handed to ThirdGPG instead
        // of PublicVM, and no result is handled here.
        if (GameCenterSDK.getInstance().isOpenPGS()) {
            ThirdGPG.getInstance().setEmailParams(dialog, verifyType, email, credential, ThirdConstants.ThirdType.EMAIL.name,
                ThirdConstants.ThirdType.EMAIL.type)
            ThirdGPG.getInstance().login(ThirdConstants.PGS_SWITCH, source)
        } else {
            PublicVM.emailLogin(verifyType, email, credential) {
                // For 110097 and 110096, password_remain_cnt defaults to 0 when absent. Example: a
                // count of 2 shows the remaining-attempts message with "2"; a count of 0 shows the
                // freeze message with the wrong-attempt count and freeze time.
                when (it?.code) {
                    110097, 110096 -> {
                        val accountInfo = it?.`object`
                        val pwdRemainCount = accountInfo?.password_remain_cnt ?: 0

                        if (pwdRemainCount > 0) {
                            val msg = activity.getString(R.string.star_pwdErrorTipsXX, pwdRemainCount.toString())
                            msg.toast(activity)
                        } else {
                            val msg = activity.getString(R.string.star_accountFreezingTipsXX, accountInfo?.password_incorrectly_cnt.toString(),
                                accountInfo?.identity_freeze_time.toString())
                            msg.toast()
                        }

                    }
                    // Code 110043 has its own dedicated tip.
                    110043 -> {
                        toast(R.string.star_gc_theGameHasNotBeenBound_tips, activity)
                    }
                    // Success acts only when an object is present; the work is posted to edtEmail
                    // so dismissal and listener calls run on the UI thread.
                    ErrorCode.Server.SUCCESS.code -> {
                        if (it?.`object` != null) {
                            "完成邮箱登录".wLog()
                            edtEmail.post {
                                dialog.dismiss()
                                GameCenterSDK.getInstance()?.elvaTorListeners?.forEach { listener ->
                                    if (listener != null) {
                                        listener.switchAccountSuccess(it)
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Every other code, including a null response, goes to ErrorCodeTipsUtils.
                        ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
                    }
                }

            }
        }
    }

    /**
     * Both password fields must be non-empty before the code is checked, and they must match
     * before any request is sent. In mode 3 the email comes from edtEmail, which is filled with
     * the bound address.
     */
    private fun resetPwdEmail(isForgotPwd: Boolean) {
        val email = edtEmail.text.toString()
        val pwd = edtPwd.text.toString()
        val vCode = edtVCode.text.toString()
        val verifyPwd = edtVerifyPwd.text.toString()
        if (TextUtils.isEmpty(email)) {
            toast(R.string.star_pleaseEnterEmail, activity)
            return
        }

        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verifyPwd)) {
            toast(R.string.star_pleaseEnterPwd, activity)
            return
        }
        if (TextUtils.isEmpty(vCode)) {
            toast(R.string.star_pleaseEnterVerificationCode, activity)
            return
        }
        if (isShowPwdErrorTips()) return
        // The result is handled on the UI thread. On success in forgot mode, the fields are
        // cleared, the dialog returns to mode 0, then GameCenterSDK.clear() runs; in reset mode
        // the dialog just closes.
        PublicVM.resetPwdEmail(email, pwd, vCode) {
            edtPwd.post {
                if (it != null) {
                    if (it.code == ErrorCode.Server.SUCCESS.code) {
                        toast(R.string.star_successfulOperation, activity)
                        if (isForgotPwd) {
                            edtPwd.setText("")
                            edtVCode.setText("")
                            dialogType = 0
                            switchingDialogModel()
                            GameCenterSDK.getInstance().clear()
                        } else {
                            dialog.dismiss()
                        }
                    } else {
                        ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it.code)
                    }
                } else {
                    ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
                }
            }
        }
    }

    /**
     * Resets both the start icon and the eye icon; the end drawable set here is what the touch
     * listeners hit-test. HideReturnsTransformationMethod shows the text in plain form.
     */
    private fun switchPwdIsVisible(editText: EditText, isVisiblePwd: Boolean) {
        "密码是否可见$isVisiblePwd".wLog()
        val image = if (isVisiblePwd) R.mipmap.star_visible else R.mipmap.star_invisible
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.star_pwd, 0, image, 0)
        editText.transformationMethod = if (isVisiblePwd) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
    }

    /**
     * 验证邮箱格式是否合法
     */
    private fun isValidEmail(str: String?, isUpdate: Boolean = false) {
        // A null string counts as invalid. Styling runs only if isUpdate is set or the address is
        // valid, and the error look also needs non-empty text, so an empty field keeps the normal
        // look even on focus change.
        isValidEmail = if (str != null) WCommonUtils.isValidEmail(str) else false
        if (isUpdate || isValidEmail) {
            edtEmail.post {
                if (!isValidEmail && !TextUtils.isEmpty(str)) {
                    tvEmailFormatTips.visibility = View.VISIBLE
                    edtEmail.setBackgroundResource(R.drawable.star_shape_fff1f1_5dp)
                    edtEmail.setTextColor(ContextCompat.getColor(activity, R.color.star_color_FF4D4F))
                } else {
                    tvEmailFormatTips.visibility = View.GONE
                    edtEmail.setBackgroundResource(R.drawable.star_shape_f5_5dp)
                    edtEmail.setTextColor(ContextCompat.getColor(activity, R.color.star_color_303133))
                }
            }
            // In bind mode, once the field no longer has focus, the server is asked whether the
            // address is bound, and is_bind == 1 shows a tip.
            if (dialogType == 4 && !edtEmail.hasFocus()) {
                PublicVM.emailIsBind(str) {
                    if (it != null && it.code == ErrorCode.Server.SUCCESS.code) {
                        val obj = it.`object`
                        if (obj?.is_bind == 1) {
                            toast(R.string.star_emailIsBindTips, activity)
                        }
                    }
                }
            }
        }
        // Without a running countdown, the send control's enabled and checked states both follow
        // validity; an invalid address leaves it disabled and unchecked, so neither click handler
        // sends.
        if (!isCountDownTimer) {
            rbSendVCode.post {
                rbSendVCode.isEnabled = isValidEmail
                rbSendVCode.isChecked = isValidEmail
            }
        }

    }

    private fun sendCode() {
        "准备发送验证码 clickSendCode:$clickSendCode---isFinishing:${activity.isFinishing}\n是否在主线程：${WCommonUtils.isMainThread()}".wLog()
        // Re-entrancy guard while a request is in flight.
        if (clickSendCode)
            return
        clickSendCode = true
        val str = edtEmail.text.toString()
        // Reads edtEmail even in modes 3 and 5, where it is hidden but holds the bound address.
        PublicVM.sendEmailVerifyCode(str, sendType) {
            clickSendCode = false
            "验证码发送结果:${it?.`object`?.interval_second}---是否在主线程：${WCommonUtils.isMainThread()}".wLog()
            // On success with an object, starts a countdown of interval_second seconds and raises
            // the flag, then disables the control on the UI thread; failures show an error tip and
            // leave the control as it was.
            if (it?.code == ErrorCode.Server.SUCCESS.code && it?.`object` != null) {
                it.`object`?.let {
                    startCountDownTimer(it.interval_second)
                    isCountDownTimer = true
                    rbSendVCode.post {
                        rbSendVCode.isEnabled = false
                        rbSendVCode.isChecked = false
                    }
                }
            } else {
                ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
            }
        }
    }

    /**
     * 切换验证码和密码登录
     */
    private fun clickPwdOrCodeLogin() {
        // The link shows the code-login string only in mode 0, so a match switches to mode 1 and
        // anything else returns to mode 0.
        val text = tvCodeLoginOrPwd.text.toString()
        dialogType = if (activity.getString(R.string.star_verificationCodeLogin) == text) 1 else 0

        switchingDialogModel()

    }

    /**
     * Public way back to mode 0; it first clears the red styling that isShowPwdErrorTips may have
     * left on the confirmation field.
     */
    fun forgotPwdToLogin() {
        edtVerifyPwd.setBackgroundResource(R.drawable.star_shape_f5_5dp)
        edtVerifyPwd.setTextColor(ContextCompat.getColor(activity, R.color.star_color_303133))
        dialogType = 0
        switchingDialogModel()
    }

    /**
     * 0登录，1验证码登录，2忘记密码。3重置密码，4绑定，5解绑
     */
    private fun switchingDialogModel() {
        // Every switch hides the mismatch tip first. Each case sets only the views it cares about,
        // so the result depends on the previous mode; for example, mode 4 never touches edtPwd or
        // edtEmail visibility.
        tvPwdErrorTips.visibility = View.GONE
        when (dialogType) {
            0 -> {
                tvForgotPwd.visibility = View.VISIBLE
                tvCodeLoginOrPwd.text = activity.getString(R.string.star_verificationCodeLogin)
                layoutVCode.visibility = View.GONE
                edtPwd.visibility = View.VISIBLE
                edtPwd.hint = activity.getString(R.string.star_pleaseEnterPwd)
                edtVerifyPwd.visibility = View.GONE
                edtEmail.visibility = View.VISIBLE
                tvTitle.text = activity.getString(R.string.star_loginViaEmail)
                layoutSwitchMode.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.GONE

                tvCurrentEmail.visibility = View.GONE
            }
            1 -> {
                // Mode 1 keeps the title and email field left by mode 0.
                sendType = 4
                tvCodeLoginOrPwd.text = activity.getString(R.string.star_passwordLogin)
                tvForgotPwd.visibility = View.GONE
                layoutVCode.visibility = View.VISIBLE
                edtPwd.visibility = View.GONE
                edtVerifyPwd.visibility = View.GONE
                tvSendCodeTips.visibility = View.VISIBLE
            }
            2 -> {
                // Any running countdown is dropped so the control is usable right away; the
                // current email is then revalidated to set its enabled state.
                sendType = 3
                tvTitle.text = activity.getString(R.string.star_forgotPassword)
                layoutSwitchMode.visibility = View.GONE
                layoutVCode.visibility = View.VISIBLE
                edtPwd.visibility = View.VISIBLE
                edtPwd.hint = activity.getString(R.string.star_gc_pleaseEnterANewPassword)
                edtVerifyPwd.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.VISIBLE
                countDownTimer?.cancel()
                rbSendVCode.text = ""
                imgSendCode.visibility = View.VISIBLE
                isCountDownTimer = false
                isValidEmail(edtEmail.text.toString(), false)
            }
            // In mode 3 the email field is hidden; the address from the first bind_infos entry
            // with identity_type 10 is shown and copied into edtEmail for sendCode and
            // resetPwdEmail. The send control is enabled without validation.
            3 -> {
                sendType = 3
                tvTitle.text = activity.getString(R.string.star_resetEmailPassword)
                tvCurrentEmail.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.VISIBLE
                edtEmail.visibility = View.GONE
                layoutVCode.visibility = View.VISIBLE
                layoutSwitchMode.visibility = View.GONE
                edtPwd.hint = activity.getString(R.string.star_gc_pleaseEnterANewPassword)
                edtVerifyPwd.visibility = View.VISIBLE
                rbSendVCode.isChecked = true
                rbSendVCode.isEnabled = true
                val email = GameCenterSDK.getInstance()
                    ?.accountInfo?.bind_infos?.find { it?.identity_type == 10 }?.email
                tvCurrentEmail.text = activity.getString(R.string.star_emailXX, email)
                edtEmail.setText(email)


            }
            // Bind mode uses sendType 1 and shows the confirmation field that bindOrUnBindEmail
            // checks.
            4 -> {
                sendType = 1
                tvTitle.text = activity.getString(R.string.star_bindMailbox)
                tvSendCodeTips.visibility = View.VISIBLE
                layoutVCode.visibility = View.VISIBLE
                layoutSwitchMode.visibility = View.GONE
                edtVerifyPwd.visibility = View.VISIBLE
            }
            // Unbind mode uses sendType 2 and fills the bound address as mode 3 does; the
            // confirmation field is hidden, matching the skipped check in bindOrUnBindEmail.
            5 -> {
                sendType = 2
                tvTitle.text = activity.getString(R.string.star_unbindMailbox)
                tvCurrentEmail.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.VISIBLE
                layoutVCode.visibility = View.VISIBLE
                edtEmail.visibility = View.GONE
                layoutSwitchMode.visibility = View.GONE
                edtVerifyPwd.visibility = View.GONE
                rbSendVCode.isChecked = true
                rbSendVCode.isEnabled = true
                val email = GameCenterSDK.getInstance()
                    ?.accountInfo?.bind_infos?.find { it?.identity_type == 10 }?.email
                tvCurrentEmail.text = activity.getString(R.string.star_emailXX, email)
                edtEmail.setText(email)
                edtPwd.hint = activity.getString(R.string.star_pleaseEnterPwd)

            }
        }
    }


    /**
     * 返回true表示两个输入框是否不一致
     */
    private fun isShowPwdErrorTips(): Boolean {
        // Plain string comparison, so two empty fields count as equal; both submit paths and the
        // confirmation watcher use the result and the styling.
        val isNotSame = edtPwd.text.toString() != edtVerifyPwd.text.toString()

        if (isNotSame) {
            edtVerifyPwd.setBackgroundResource(R.drawable.star_shape_fff1f1_5dp)
            edtVerifyPwd.setTextColor(ContextCompat.getColor(activity, R.color.star_color_FF4D4F))
            tvPwdErrorTips.visibility = View.VISIBLE
        } else {
            tvPwdErrorTips.visibility = View.GONE
            edtVerifyPwd.setBackgroundResource(R.drawable.star_shape_f5_5dp)
            edtVerifyPwd.setTextColor(ContextCompat.getColor(activity, R.color.star_color_303133))
        }
        return isNotSame
    }


    /**
     * Any earlier timer is canceled first; seconds become milliseconds, e.g. 60 → 60000 ms with
     * 1000 ms ticks.
     */
    private fun startCountDownTimer(countDownTime: Long) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        val ml = 1000L * countDownTime
        "开始倒计时：$ml".wLog()
        countDownTimer = object : CountDownTimer(ml, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                imgSendCode.post {
                    // Shows whole seconds left, padded to two digits: 59999 ms → "59", 9000 ms →
                    // "09"; the image is hidden so the number shows in its place.
                    val num = millisUntilFinished / 1000
                    val str = if (num < 10) "0$num" else num.toString()
                    imgSendCode.visibility = View.GONE
                    rbSendVCode.text = str
                }

            }

            // Clears the flag and restores the image. With the email visible, re-enabling depends
            // on validity; in modes 3 and 5 the control is enabled directly.
            override fun onFinish() {
                rbSendVCode.post {
                    isCountDownTimer = false
                    rbSendVCode.text = ""
                    imgSendCode.visibility = View.VISIBLE
                    if (edtEmail.visibility == View.VISIBLE) {
                        isValidEmail(edtEmail.text.toString(), false)
                    } else {
                        rbSendVCode.isChecked = true
                        rbSendVCode.isEnabled = true
                    }

                }

            }
        }
        // Starts ticking; the first onTick arrives right after this call.
        countDownTimer?.start()
    }
}
