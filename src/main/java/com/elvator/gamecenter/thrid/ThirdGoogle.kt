/*
 * Drives Google account login, bind, unbind and verification through one shared instance. init
 * stores the Activity, checks Play services and builds a GetGoogleIdOption from a manifest
 * meta-data client ID. login records type and source in fields; it reports failure to every
 * listener when Play services are missing, sends type 5 to ThirdGPG or switchAccount using the
 * stored token, and otherwise starts auth. The auth result callback reads the same type and source
 * fields to choose which GameCenterSDK call or listener method runs. onActivityResult forwards
 * Activity results to ThirdGoogleAuthor.
 */
package com.elvator.gamecenter.thrid

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.credentials.CredentialManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.utils.Logger
import com.elvator.gamecenter.utils.ElvaTorUtil

 class ThirdGoogle {
     /**
      * init must run before login, because isGooglePlayServicesAvailable dereferences this with
      * !!.
      */
     private var mActivity: Activity? = null
     /**
      * Read by the auth result callback rather than captured, so it reflects the latest login
      * call.
      */
     private var type = -1 // 操作类型
     private var source = 0 // 来源 0 or 1：SDK 2：游戏
     /**
      * Set by setAuthToken and on every auth success; type 5 logins send this value without asking
      * for new authorization.
      */
     private var newToken: String? = ""
     private var enterUserId = ""
     private var email:String?=""
     private var name = ""
     private var phone = ""

     /**
      * 初始化
      * @param activity Activity
      */
     fun init(activity: Activity) {
         mActivity = activity
         // Returning early here leaves googleIdOption null.
         if (!isGooglePlayServicesAvailable(activity)) {
             Logger.d("google service is not available")
             return
         }
         // The check is given a fully qualified class name; when it fails, only an error is
         // logged.
         if (!ElvaTorUtil.isPresent("com.google.android.libraries.identity.googleid.GetGoogleIdOption")) {
             Logger.e("google授权依赖缺失，授权功能不可用！！")
         } else {
             // An empty or missing meta-data value also leaves googleIdOption null.
             val clientId = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID")
             if (TextUtils.isEmpty(clientId)) {
                 Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值")
                 return
             }
             // Every Google account on the device is offered, not just previously authorized ones,
             // and the user must pick one.
             googleIdOption = GetGoogleIdOption.Builder()
                 .setFilterByAuthorizedAccounts(false)
                 .setServerClientId(clientId!!)
                 .setAutoSelectEnabled(false)
                 .build()
         }
     }

     fun login(type: Int) {
         // Uses the Activity stored by init and source 0.
         this.login(mActivity, type, 0)
     }

    /**
     * NEW_TOKEN---重新拉起授权去验证操作 网页:拿来设置 NEW_TOKEN
     */
     fun setAuthToken(token:String?){
         this.newToken = token
     }

    /**
     * 账号登录
     * @param type //操作方式;1-绑定,2-解绑,3-账号切换,4-账号验证,5-首次游戏登录
     * @param source //来源 0 or 1：SDK 2：游戏
     */
    fun login(activity: Activity?, type:Int, source:Int) {
        // Stored before any check so that the failure loop and the later auth callback see this
        // call's values.
        this.source = source
        this.type = type
        // Checks the stored mActivity, not the activity parameter.
        if (!isGooglePlayServicesAvailable(mActivity)) {
            val listeners = GameCenterSDK.getInstance().elvaTorListeners!!
            // Listeners are notified while holding the list's lock. Type 5 fails as a login does.
            synchronized(listeners) {
                val size = listeners.size
                for (i in 0 until size) {
                    // Types without a branch, such as 8, notify no listener; verifyFailed takes no
                    // source.
                    when (type) {
                        1 -> {//绑定
                            listeners[i].bindFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg,source)
                        }

                        2 -> {//解绑
                            listeners[i].unBindFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg,source)
                        }

                        4 -> {//账号验证
                            listeners[i].verifyFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg)
                        }

                        3, 5, 7 -> {//账号切换 or game-一键登录
                            listeners[i].loginFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg,source)
                        }
                    }
                }
            }
            return
        }
        // Type 5 never calls auth; it uses newToken as it stands.
        if (type == 5) {//game 登录
            if (GameCenterSDK.getInstance().isOpenPGS){//gpg登录--游戏登录 type=5
                ThirdGPG.getInstance().setThirdParam(newToken,ThirdConstants.ThirdType.GOOGLE.name,ThirdConstants.ThirdType.GOOGLE.type,"")
                ThirdGPG.getInstance().login(8,source)
            }else{//游戏一键登录or账号切换
                GameCenterSDK.getInstance().switchAccount(newToken,"","$email",enterUserId,ThirdConstants.ThirdType.GOOGLE.type,name,"",source)
            }
        }
        // Type 5 and any unlisted type stop here; the listed types also need a non-null activity.
        if ((type == 1 || type == 2 || type == 3 || type == 4 || type == 7) && activity != null) {
            auth(activity)
        }
    }
    private fun auth(context: Activity) {
        // The listener is set on the shared author before authorize() starts, so a later auth call
        // replaces it. type and source are read when the result arrives, so a login call made in
        // between changes which branch runs.
        ThirdGoogleAuthor.getInstance().setAuthResultListener(object : ThirdGoogleAuthor.OnAuthResultListener {
            override fun onSuccess(accessToken: String) {
                // Keeping the fresh token lets a later type 5 login reuse it.
                newToken = accessToken
                when (type) {
                    1 -> {// 绑定
                        GameCenterSDK.getInstance().bind(accessToken,"","$email","",ThirdConstants.ThirdType.GOOGLE.type,name,"",source)
                    }
                    2 -> {//解绑
                        GameCenterSDK.getInstance().unBind(accessToken,"","$email","",ThirdConstants.ThirdType.GOOGLE.type,name,"",source)
                    }
                    3 -> {//账号切换
                        GameCenterSDK.getInstance().switchAccount(accessToken,"","$email","",ThirdConstants.ThirdType.GOOGLE.type,name,"",source)
                    }
                    4->{//账号验证
                        GameCenterSDK.getInstance().authAccount(accessToken,"","$email","",ThirdConstants.ThirdType.GOOGLE.type,name,"")
                    }
                    // Type 7 ends like type 5 with PGS enabled: the token goes to ThirdGPG with
                    // mode 8.
                    7 -> {//一键登录
                        ThirdGPG.getInstance().setThirdParam(accessToken,ThirdConstants.ThirdType.GOOGLE.name,ThirdConstants.ThirdType.GOOGLE.type,"")
                        ThirdGPG.getInstance().login(8,source)
                    }
                }
            }
            override fun onFailure(errorCode: Int, message: String?) {
                val listeners = GameCenterSDK.getInstance().elvaTorListeners!!
                synchronized(listeners) {
                    val size = listeners.size
                    for (i in 0 until size) {
                        // 12501：用户取消授权
                        if (errorCode == 12501) {
                            // Cancellation and failure map to the same operations, but cancel
                            // methods receive no error code.
                            when (type) {
                                1 -> {//绑定
                                    listeners[i].cancelBind(source)
                                }
                                2 -> {//解绑
                                    listeners[i].cancelUnBind(source)
                                }
                                4 -> {//账号验证
                                    listeners[i].verifyCancel()
                                }
                                3, 7 -> {//一键登录 or game-一键登录
                                    listeners[i].loginCancel(source)
                                }
                            }
                        } else {
                            when (type) {
                                1 -> {//绑定
                                    listeners[i].bindFailed(errorCode,message,source)
                                }
                                2 -> {//解绑
                                    listeners[i].unBindFailed(errorCode,message,source)
                                }
                                4 -> {//账号验证
                                    listeners[i].verifyFailed(errorCode,message)
                                }
                                3, 7 -> {//一键登录 or game登录
                                    listeners[i].loginFailed(errorCode,message,source)
                                }
                            }
                        }
                    }
                }
            }
        })
        // authorize is called only after the listener is set, so the result reaches this call's
        // callback.
        ThirdGoogleAuthor.getInstance().authorize(context)
    }

    private fun isGooglePlayServicesAvailable(activity: Activity?): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // A null activity throws here instead of returning false.
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity!!)
        return status == ConnectionResult.SUCCESS
    }

     private var credentialManager: CredentialManager? = null
     /**
      * Assigned only when Play services, the dependency class and the client ID are all present.
      */
     private var googleIdOption: GetGoogleIdOption? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the host Activity's result through unchanged.
        ThirdGoogleAuthor.getInstance().onActivityResult(requestCode, resultCode, data)
    }

     companion object{
         private var instance:ThirdGoogle?=null
             /**
              * Same lazily created singleton as the email helper; getInstance's !! cannot throw
              * because this getter assigns the field first.
              */
             @Synchronized @JvmName("createdInstance")
             get() {
                 if(null == field) field = ThirdGoogle()
                 return field
             }
         @Synchronized
         fun getInstance(): ThirdGoogle {
             return instance!!
         }
     }
}
