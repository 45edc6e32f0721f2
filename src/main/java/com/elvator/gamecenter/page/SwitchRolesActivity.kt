/*
 * Lists the current account's game roles and lets the user create a new one. The role list comes
 * from the SDK's cached account info, or from PublicVM.getBindInfo when that cache has no roles.
 * The activity registers an account listener with the SDK when it builds its views and removes it
 * in onDestroy. Creating a role shows a loading state, and the listener's createRole callback
 * later dismisses it and reports the outcome.
 */
package com.elvator.gamecenter.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.adapter.SwitchRolesAdapter
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.Role
import com.elvator.gamecenter.listener.StarAccountListener
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.WViewUtils
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.vm.PublicVM
import com.elvator.gamecenter.widget.StarTopBar

class SwitchRolesActivity : BaseActivity() {

    /**
     * Both lazy views are resolved on first use, which is inside initView after setContentView, so
     * findViewById finds the inflated layout.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val txtBuildRole by lazy { findViewById<TextView>(R.id.txt_build_role) }

    private var adapter: SwitchRolesAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WCommonUtils.setEnterTransition(this)
        setContentView(R.layout.star_act_switch_roles)
        initView()
    }

    /**
     * A repeated launch reloads the role list and replaces the adapter instead of creating a
     * second screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.initData()
    }

    private fun initView() {
        // Registering the listener before any createRole request ensures the result callback
        // reaches this screen. onDestroy removes it so the SDK stops holding this activity.
        GameCenterSDK.getInstance().setElvaTorListener(listener)
        findViewById<StarTopBar>(R.id.topBar).setActivity(this)
        WViewUtils.setOnApplyWindowInsetsListener(findViewById<View>(R.id.layout_bottom), 1)
        txtBuildRole.setOnClickListener { createNewRoles() }
        initData()
    }

    private fun initData() {
        // The cached list is used whenever it has at least one role; a null or empty cache falls
        // back to the bind-info request.
        val roleInfoList = GameCenterSDK.getInstance()?.accountInfo?.role_infos
        if (!roleInfoList.isNullOrEmpty()) {
            bindData(roleInfoList)
        } else {
            // The callback may deliver null content, in which case bindData returns without
            // setting an adapter.
            PublicVM.getBindInfo { content ->
                bindData(content?.role_infos)
            }
        }
    }

    private fun bindData(roleInfoList: ArrayList<Role>?) {
        if (roleInfoList == null) return
        // The first role with is_latest == 1 is passed as the current role id. For roles
        // [A(is_latest 0), B(is_latest 1)] that is B's id; if no role matches, null is passed.
        val role = roleInfoList.firstOrNull { it.is_latest == 1 }
        adapter = SwitchRolesAdapter(this, roleInfoList, role?.role_id) {
            // The adapter calls back when a role is picked, and the screen then closes.
            finish()
        }
        recyclerView.adapter = adapter
    }

    private fun createNewRoles() {
        // The loading state stays visible until the listener's createRole callback calls
        // loadingDismiss.
        showLoading()
        GameCenterSDK.getInstance().createRole(GameCenterSDK.getInstance().language)
    }
       
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SwitchRolesActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            WCommonUtils.startActivityAnimation(activity, intent)
        }
    }

    private var listener: StarAccountListener = object : StarAccountListener {

        override fun loadFriendData(friendData: String?) {
        }

        override fun createRole(baseResponse: BaseResponse<*>?) {
            super.createRole(baseResponse)
            loadingDismiss()
            // Success is judged only by the response code; a null response counts as a failure.
            if (baseResponse?.code == ErrorCode.Server.SUCCESS.code) { // 成功
                toast(R.string.star_successfulOperation)
                finish()
            } else {
                // The failure message shows the server code, or an empty string when the response
                // is null.
                val msg = getString(R.string.star_gc_operationFailed_tips, baseResponse?.code ?: "")
                toast(msg)
            }
        }

        override fun afEventResult(eventName: String?, code: Int, message: String?) {
        }

        override fun activityResult(result: String?) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GameCenterSDK.getInstance().removeElvaTorListener(listener)
    }

}
