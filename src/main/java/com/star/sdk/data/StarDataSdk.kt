/*
 * Buffers analytics events on disk and sends them to the data gateway named in a JSON asset read
 * at init. Report calls build each record on the caller's thread, stamped with the device id and a
 * copy of the current account fields, then leave storage and upload to the pool. Touch counters
 * from the server configs are written back to the database after each collected touch. A request
 * counts as sent only on HTTP 200 with body code 20000.
 */
package com.star.sdk.data

import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.view.MotionEvent
import com.elvator.gamecenter.bean.ClientConfigBean
import com.elvator.gamecenter.net.SignUtil
import com.google.gson.Gson
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogW
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 数据SDK入口。事件先存入本地 SQLiteDB（uid = 初始化传入的 distinctId），再上报数据服务，成功后按 uid
 * 删除；服务不可达时保留，下次上报或初始化时一并补发。屏幕打点按服务下发的事件配置采集：每个周期
 * （interval 秒）最多 collection_limit 次，达到上限或进入新周期时以配置的事件名上报。
 * 库读写与网络请求都在单线程 pool 上按提交顺序执行，所以查询、上报、删除之间不会插入新记录。
 */
class StarDataSdk private constructor() {
    companion object {
        const val DEFAULT_CONFIG = "starrycloud-client-config.json"
        const val PATH_EVENT = "/data/event/report"
        const val PATH_USER_EVENT = "/data/user_event/report"
        const val PATH_EVENT_CONFIG = "/data/event/config"
        private const val SDK_VERSION = "1.0.0"
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
        private var api: StarDataSdk? = null

        @JvmStatic
        @Synchronized
        fun getSdkApi(): StarDataSdk = api ?: StarDataSdk().also { api = it }
    }

    /**
     * One daemon thread runs all database and network work in submission order and does not keep
     * the process alive.
     */
    private val pool = Executors.newSingleThreadExecutor { Thread(it, "star-data").apply { isDaemon = true } }
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    private val account = ConcurrentHashMap<String, String>()
    private var touchConfigs = listOf<EventConfigBean>() // 只在 pool 上读写
    @Volatile
    private var db: SQLiteDB? = null
    @Volatile
    private var distinctId: String? = null
    private var gateway = ""
    private var signKey = ""
    private var deviceId: String? = null

    fun init(application: Application, token: String, configFileName: String?) {
        try {
            // A missing asset, bad JSON or an empty open_gateway list lands in the catch, which
            // returns before db and distinctId are set, so later events are dropped.
            val name = if (configFileName.isNullOrEmpty()) DEFAULT_CONFIG else configFileName
            val text = application.assets.open(name).bufferedReader().use { it.readText() }
            val config = Gson().fromJson(text, ClientConfigBean::class.java).init()
            gateway = config.open_gateway?.firstOrNull() ?: throw IllegalStateException("open_gateway 为空")
            signKey = config.sign_key.orEmpty()
            SignUtil.setPublicKey(config.sign_pub_key)
            deviceId = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            "数据SDK初始化失败(配置:$configFileName)：$e".wLogW(debugEnable = true)
            return
        }
        // db is set before distinctId, so any save that sees a non-null distinctId also finds db
        // ready on the pool.
        db = SQLiteDB.getInstance(application)
        distinctId = token
        "数据SDK初始化 distinctId:$token gateway:$gateway".wLogD()
        pool.execute {
            // Configs load first so touchConfigs is set before leftover touches are sent; the two
            // flushes resend events that were saved but not delivered earlier.
            loadEventConfigs(token)
            flush(false)
            flush(true)
            touchConfigs.forEach { sendTouches(it) }
        }
    }

    fun setAccountInfo(enterId: String?, cpAccountId: String?, cpActivePlayerId: String?) =
        putAccount("enter_id" to enterId, "cp_account_id" to cpAccountId, "cp_active_player_id" to cpActivePlayerId)

    fun setBindInfo(bindSuAccountId: String?, bindCpAccountId: String?, bindCpActivePlayerId: String?) =
        putAccount(
            "bind_su_account_id" to bindSuAccountId, "bind_cp_account_id" to bindCpAccountId,
            "bind_cp_active_player_id" to bindCpActivePlayerId
        )

    /** json 为事件属性（JSON对象字符串），不是JSON时抛出 JSONException，事件不保存 */
    fun reportEventData(eventName: String, json: String?) = save(record(eventName, properties(json)), false)

    fun reportUserEvent(json: String?) = save(record(null, properties(json)), true)

    fun dispatchTouchEvent(ev: MotionEvent) {
        // Only ACTION_DOWN counts, once per gesture, and nothing counts before init; the time is
        // taken here so that periods follow the touch, not the moment the pool runs.
        if (ev.actionMasked != MotionEvent.ACTION_DOWN || distinctId == null) return
        val touch = JSONObject().put("x", ev.rawX.toDouble()).put("y", ev.rawY.toDouble())
        val now = System.currentTimeMillis()
        pool.execute { collectTouch(touch, now) }
    }

    /** 通过链接（OneLink 等）打开时上报该链接 */
    fun onNewIntent(intent: Intent?) {
        val link = intent?.dataString ?: return
        save(record("deep_link", JSONObject().put("url", link)), false)
    }

    fun isShowLog(showLog: Boolean) {
        MConstant.showLog = showLog
    }

    /**
     * A null or empty value removes the key, so setBindInfo(null, "c1", null) leaves only
     * bind_cp_account_id among the bind keys.
     */
    private fun putAccount(vararg values: Pair<String, String?>) = values.forEach { (key, value) ->
        if (value.isNullOrEmpty()) account.remove(key) else account[key] = value
    }

    private fun properties(json: String?) = if (json.isNullOrEmpty()) JSONObject() else JSONObject(json)

    /**
     * org.json drops keys put with null, so a user event has no event key, and a missing device id
     * leaves out device_id.
     */
    private fun record(event: String?, properties: JSONObject, time: Long = System.currentTimeMillis()) =
        JSONObject().put("event", event).put("time", time).put("device_id", deviceId)
            .put("account", JSONObject(account.toMap())).put("properties", properties)

    private fun save(record: JSONObject, isUserEvent: Boolean) {
        // The uid is read on the caller's thread, so a record is stored under the distinctId that
        // was current when it was reported.
        val uid = distinctId
        if (uid == null) {
            "数据SDK未初始化，事件未保存：$record".wLogW(debugEnable = true)
            return
        }
        pool.execute {
            db?.saveEventDataInfo(DataReportBean(data = record.toString(), uid = uid), isUserEvent)
            flush(isUserEvent)
        }
    }

    /** 上报表中全部记录（按 uid 分批），成功的那批删除 */
    private fun flush(isUserEvent: Boolean) {
        val db = db ?: return
        // Grouping gives one request per token: rows for A, A and B make two posts, and if only B
        // fails, only A's rows are deleted and B's wait for the next flush.
        db.queryAllEventData(isUserEvent).groupBy { it.uid }.forEach { (uid, rows) ->
            val body = JSONObject().put("token", uid).put("events", JSONArray(rows.map { JSONObject(it.data!!) }))
            if (post(if (isUserEvent) PATH_USER_EVENT else PATH_EVENT, body) != null) db.deleteByUid(uid, isUserEvent)
        }
    }

    /** 取服务下发的打点配置，存入本地（已有的保留计数，只更新下发的字段） */
    private fun loadEventConfigs(token: String) {
        val data = post(PATH_EVENT_CONFIG, JSONObject().put("token", token)) ?: return
        val db = db ?: return
        val now = System.currentTimeMillis()
        val configs = Gson().fromJson(data.optJSONArray("configs")?.toString() ?: "[]", Array<EventConfigBean>::class.java)
        // Configs without configId are skipped; rereading stores the saved counters in
        // touchConfigs, and only status true survives the filter, with null counting as off.
        touchConfigs = configs.mapNotNull { c ->
            val id = c.configId ?: return@mapNotNull null
            val old = db.queryEventConfig(id)
            if (old == null) db.saveEventConfig(c.copy(uid = token, starDate = now))
            else db.updateEventConfig(old.copy(status = c.status, interval = c.interval, collection_limit = c.collection_limit))
            db.queryEventConfig(id)
        }.filter { it.status == true }
    }

    private fun collectTouch(touch: JSONObject, now: Long) {
        val db = db ?: return
        touchConfigs.forEach { c ->
            val id = c.eventConfigId ?: return@forEach
            // Example: interval 60, starDate 1000000 and a touch at 1061000 give 61000 >= 60000,
            // so the old period's touches are sent and a new period starts at the touch time.
            if (now - c.starDate >= c.interval * 1000L) {
                sendTouches(c) // 上个周期未达上限的打点
                c.starDate = now
                c.clickRnk = 0
            }
            // With collection_limit 3, the first three touches of a period are stored and the
            // third also triggers a send; later touches are skipped until the period ends, and a
            // limit of 0 collects nothing.
            if (c.clickRnk >= c.collection_limit) return@forEach
            c.clickRnk++
            c.totalClickRnk++
            val record = record(c.event, JSONObject(touch.toString()).put("event_config_id", id), now)
            // totalClickRnk keeps growing across periods and is stored as the row's clickRnk;
            // updateEventConfig persists the counters so a restart continues from them.
            db.saveEventScreenTouch(DataReportBean(data = record.toString(), uid = distinctId), c.totalClickRnk, id)
            db.updateEventConfig(c)
            if (c.clickRnk == c.collection_limit) sendTouches(c)
        }
    }

    private fun sendTouches(c: EventConfigBean) {
        val id = c.eventConfigId ?: return
        val db = db ?: return
        db.queryAllWithPaging(id) { page ->
            val body = JSONObject().put("token", page[0].uid).put("events", JSONArray(page.map { JSONObject(it.data!!) }))
            if (post(PATH_EVENT, body) != null) db.deleteEventScreenTouch(page.first().clickRnk, page.last().clickRnk, id)
        }
    }

    /** 签名方式同中台请求（SignUtil）；返回 code 20000 时的 data，失败返回 null */
    private fun post(path: String, body: JSONObject): JSONObject? = try {
        val text = body.toString()
        // Each call gets a fresh Request-Id, and Sign is added only when SignUtil returns a
        // signature for the body and these headers.
        val headers = Headers.Builder().add("Sign-Version", "3.0.1").add("Xh-Source", "starData")
            .add("Xh-Os", "android").add("Key", signKey).add("Request-Id", UUID.randomUUID().toString())
            .add("Xh-Sdk-Version", SDK_VERSION).build()
        val builder = Request.Builder().url(gateway + path).headers(headers).post(text.toRequestBody(JSON_TYPE))
        SignUtil.getSignStr(text, headers)?.let { builder.header("Sign", it) }
        client.newCall(builder.build()).execute().use { resp ->
            val reply = JSONObject(resp.body?.string().orEmpty())
            // A missing data object becomes an empty one, so callers still see success; an empty
            // or non-JSON body throws and ends in the catch as null.
            if (resp.code == 200 && reply.optInt("code") == 20000) reply.optJSONObject("data") ?: JSONObject()
            else null.also { "上报失败 $path：${resp.code} $reply".wLogW(debugEnable = true) }
        }
    } catch (e: Exception) {
        "请求失败 $path：$e".wLogW(debugEnable = true)
        null
    }
}
