/*
 * Risk flags for account, device, IP and role, plus nullable restrictions that default to null.
 */
package com.elvator.gamecenter.domain.result

data class RiskControl(
    var account_is_risk_control: Boolean=false,
    var device_is_risk_control: Boolean=false,
    var ip_is_risk_control: Boolean=false,
    var role_is_risk_control: Boolean=false,
    var risk_control_action: ControlAction?=null,
)
