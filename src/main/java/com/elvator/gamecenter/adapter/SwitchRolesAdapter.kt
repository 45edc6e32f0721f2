/*
 * Shows the player's roles in a RecyclerView and lets them switch the login to another role. The
 * row whose role_id matches loginRoleId is found once at construction; that row gets a disabled
 * "current role" button and every other row gets an enabled switch button. Clicking a switch
 * button opens a confirmation dialog, then asks PublicVM to switch the role. The server result
 * then leads to one of three outcomes: a ban dialog, a toast with the error, or storing the new
 * account in GameCenterSDK, notifying its listeners and calling callback(true).
 */
package com.elvator.gamecenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.dialog.BanDialog
import com.elvator.gamecenter.dialog.PublicTipsDialog
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.BanInfo
import com.elvator.gamecenter.domain.result.Role
import com.elvator.gamecenter.page.SwitchRolesActivity
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.vm.PublicVM

class SwitchRolesAdapter(
    private val activity: SwitchRolesActivity,
    private val itemList: List<Role>,
    private val loginRoleId: String?,
    private val callback: (Boolean) -> Unit
) : RecyclerView.Adapter<SwitchRolesAdapter.ViewHolder>() {

    // 当前登录角色的索引
    private var currentPosition = -1

    init {
        // This runs only once, so the marked row does not change if loginRoleId or itemList
        // changes after construction.
        queryLoginRole()
    }

    private fun queryLoginRole() {
        // Stays -1 when no role_id matches loginRoleId, so every row then gets an enabled switch
        // button.
        currentPosition = itemList.indexOfFirst { it.role_id == loginRoleId }
    }

    // 1. 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.star_item_switch_roles, parent, false)
        return ViewHolder(view)
    }

    // 2. 获取项目数量
    override fun getItemCount(): Int = itemList.size

    // 3. 绑定数据到ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]

        WCommonUtils.fromHtml(holder.tvRoleInfo, activity.getString(R.string.star_roleInfo_xxx, item.role_id ?: "", item.server_id ?: ""))
        // Checked means "not the current role": with currentPosition 1, rows 0 and 2 are checked
        // and enabled with the switch label, while row 1 is unchecked, disabled and labelled as
        // the current role.
        holder.rbSwitch.isChecked = currentPosition != position
        holder.rbSwitch.isEnabled = holder.rbSwitch.isChecked
        val id = if (holder.rbSwitch.isChecked) { R.string.star_switch }else{  R.string.star_currentRole }
        holder.rbSwitch.text = holder.rbSwitch.context.getString(id)

        // 切换角色账号
        holder.rbSwitch.setOnClickListener {
            WCommonUtils.wLog("切换到该角色账号上：${item.role_id}")
            PublicTipsDialog(activity) { result, data ->
                if (result == 2) {
                    switchRoleLogin(item.role_id)
                }
            }.show(activity.getString(R.string.star_confirmSwitch), activity.getString(R.string.star_switchRolesTips))

        }

    }

    private fun switchRoleLogin(roleId: String) {
        activity.showLoading()
        PublicVM.switchRoleLogin(roleId) { result ->
            activity.loadingDismiss()
            val data = result?.`object`
            // A null result also falls through to the toast, which then prints "null" for both the
            // code and the message.
            if (result?.code == ErrorCode.Server.SUCCESS.code && data != null) {
                // A ban_info whose ban_id is null counts as no ban, so the switch goes ahead.
                if (data.ban_info != null && data.ban_info?.ban_id != null) {
                    showBanDialog(data.ban_info!!)
                } else {
                    // The account is replaced before the listeners run, so a listener that reads
                    // accountInfo sees the new role.
                    GameCenterSDK.getInstance()?.accountInfo = data
                    val listeners = GameCenterSDK.getInstance()?.elvaTorListeners
                    listeners?.forEach { it?.switchRoleSuccess(result) }
                    // In this code the callback is only ever invoked with true.
                    callback.invoke(true)
                }
            } else {
                toast(activity.getString(R.string.star_errorCodeXX, "${result?.code}" +" errMsg:${result?.msg}"), activity)
            }
        }

    }

    private fun showBanDialog(data: BanInfo) {
        val banDialog = BanDialog(activity)
        banDialog.setBanInfo(data)
        banDialog.setCanDisDialog(true)
        banDialog.show()
    }

    // ViewHolder类：缓存视图引用
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvRoleInfo: TextView = itemView.findViewById(R.id.tv_roleInfo)
        val rbSwitch: RadioButton = itemView.findViewById(R.id.rb_switch)
    }

}
