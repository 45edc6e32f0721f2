package com.elvator.gamecenter.listener

import com.elvator.gamecenter.domain.BaseResponse

import org.json.JSONObject

interface StarAccountListener : IElvaTorListener {

    override fun loginSuccess(response: BaseResponse<*>) {
    }

    override fun verifySuccess(baseResponse: BaseResponse<*>) {
    }

    override fun bindSuccess(response: BaseResponse<*>, source: Int) {
    }

    override fun unBindSuccess(baseResponse: BaseResponse<*>, source: Int) {
    }

    override fun loginFailed(code: Int, msg: String, source: Int) {
    }

    override fun loginCancel(source: Int) {
    }

    override fun verifyFailed(code: Int, error: String) {
    }

    override fun verifyCancel() {
    }

    override fun cancelBind(source: Int) {
    }

    override fun realNameFinish() {
    }

    override fun onNewToken(token: String) {
    }

    override fun bindFailed(code: Int, msg: String, source: Int) {
    }

    override fun unBindFailed(code: Int, msg: String, source: Int) {
    }

    override fun cancelUnBind(source: Int) {
    }

    override fun switchAccountSuccess(response: BaseResponse<*>) {
    }

    override fun switchRoleSuccess(response: BaseResponse<*>) {
    }

    override fun onInit(code: Int, msg: String) {
    }

    override fun unReadMessage(message: String) {
    }

    override fun conversionData(json: JSONObject) {
    }

    override fun deviceLevelCallback(code: Int, msg: String, levelCode: String) {

    }

    override fun checkVersion(responseWrapper: BaseResponse<*>) {
    }

    override fun createRole(baseResponse: BaseResponse<*>) {
    }

    override fun changeRole(baseResponse: BaseResponse<*>) {
    }

    override fun serverStatus(responseWrapper: BaseResponse<*>) {
    }

    override fun openCustom() {

    }

    override fun loadServerList(responseWrapper: BaseResponse<*>) {
    }

    override fun loadActivityList(responseWrapper: BaseResponse<*>) {
    }

    override fun mdaResponse(mdaStatus: Int, step: Int) {
    }

    override fun unityAdsInitResult(code: Int, msg: String) {

    }

    override fun onRefresh() {

    }
}
