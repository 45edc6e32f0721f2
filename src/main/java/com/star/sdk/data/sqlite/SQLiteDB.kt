/*
 * Wraps a single SQLite database holding four tables: buffered report events, user events,
 * per-event click configuration, and screen-touch records ranked by clickRnk. One shared instance
 * is built through getInstance, which opens a writable connection once; every method then works on
 * that connection and returns 0, null or an empty result when it is missing or a call fails.
 * Screen-touch records are written one at a time. They are read back in ascending clickRnk order,
 * either in pages of 100 or as a stream, and deleted by an inclusive clickRnk range. Paged reading
 * checks JVM and native heap use before each page and stops early when either is high.
 */
package com.star.sdk.data.sqlite

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Debug
import android.text.TextUtils
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogE
import com.star.sdk.data.utils.WCommonUtil.wLogW

/**
 * The constructor is private, so instances come only from getInstance, which keeps one
 * process-wide instance tied to the application context.
 */
class SQLiteDB private constructor(context: Context) {
    /**
     * Both fields stay null when opening the database throws SQLiteException, and every public
     * method checks db before using it.
     */
    private var dbHelper: OpenHelper? = null
    private var db: SQLiteDatabase? = null

    companion object {
        private const val MAX_JVM_HEAP_USAGE_RATIO = 0.85f
        private const val MAX_NATIVE_HEAP_TO_JVM_MAX_HEAP_RATIO = 0.5f
        const val VERSION = 1
        const val DB_NAME = "Star_Sdk_Data_Sqlite"
        const val TABLE_NAME = "sdk_data_table"
        const val TABLE_USER_EVENT = "sdk_data_table_user_event"
        const val TABLE_NAME_EVENT_CONFIG = "sdk_data_table_event_config"
        const val TABLE_NAME_SCREEN_TOUCH = "sdk_data_table_screen_touch"
        private var sqliteDB: SQLiteDB? = null

        /**
         * Synchronized, so concurrent first calls create only one instance. If construction
         * throws, null is returned, and the next call tries again because sqliteDB is still null.
         */
        @Synchronized
        fun getInstance(context: Context): SQLiteDB? {
            if (sqliteDB == null) {
                try {
                    sqliteDB = SQLiteDB(context.applicationContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return sqliteDB
        }
    }

    init {
        try {
            dbHelper = OpenHelper(context.applicationContext, DB_NAME, null, VERSION)
            // Opening happens eagerly here, so a schema creation or upgrade in the helper runs
            // during the first getInstance call.
            db = dbHelper!!.writableDatabase
        } catch (e: SQLiteException) {
            "无法打开或创建数据库。错误: ${e.message}".wLogE(debugEnable = true)
            db = null
            dbHelper = null
        }
    }

    /**保存页面点击事件配置*/
    fun saveEventConfig(bean: EventConfigBean): Long {
        // The return value is the row id from SQLiteDatabase.insert, which is -1 when the insert
        // fails, or 0 when there is no database or an exception is thrown.
        try {
            val values = ContentValues()
            // 核心字段
            values.put("eventConfigId", bean.eventConfigId ?: bean.configId)
            values.put("uid", bean.uid)
            values.put("event", bean.event)
            // A nullable Boolean is stored as an integer: only true becomes 1, and false or null
            // become 0.
            values.put("status", if (bean.status == true) 1 else 0)
            // 业务参数
            values.put("interval", bean.interval)
            values.put("collectionLimit", bean.collection_limit)
            values.put("starDate", bean.starDate)
            values.put("clickRnk", bean.clickRnk)
            values.put("totalClickRnk", bean.totalClickRnk)
            return db?.insert(TABLE_NAME_EVENT_CONFIG, null, values) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**查询页面点击事件配置*/
    fun queryEventConfig(eventConfigId: String): EventConfigBean? {
        var configBean: EventConfigBean? = null
        try {
            // 数据库状态校验
            val database = db ?: return null
            "事件配置查询eventConfigId:$eventConfigId".wLogD()
            // Only the first matching row is read, so if duplicate eventConfigId rows exist, the
            // rest are ignored.
            val cursor = database.rawQuery(
                "SELECT * FROM $TABLE_NAME_EVENT_CONFIG WHERE eventConfigId=?",
                arrayOf(eventConfigId)
            )
            if (cursor.moveToFirst()) {
                // 遍历所有字段（基础 + 业务参数）
                val uid = cursor.getString(cursor.getColumnIndex("uid"))
                val event = cursor.getString(cursor.getColumnIndex("event"))
                val interval = cursor.getInt(cursor.getColumnIndex("interval"))
                val collectionLimit =
                    cursor.getLong(cursor.getColumnIndex("collectionLimit"))
                val starDate = cursor.getLong(cursor.getColumnIndex("starDate"))
                val clickRnk = cursor.getLong(cursor.getColumnIndex("clickRnk"))
                val totalClickRnk =
                    cursor.getLong(cursor.getColumnIndex("totalClickRnk"))
                val statusValue = cursor.getInt(cursor.getColumnIndex("status"))
                // Any stored value other than 1 reads back as false, which mirrors how
                // saveEventConfig writes the flag.
                val status = statusValue == 1
                // 组装Bean
                configBean = EventConfigBean(
                    event = event,
                    status = status,
                    interval = interval,
                    collection_limit = collectionLimit,
                    starDate = starDate,
                    clickRnk = clickRnk,
                    totalClickRnk = totalClickRnk,
                    uid = uid,
                    configId = eventConfigId,
                )
            }
            cursor.close()
        } catch (e: Exception) {
            "数据查询失败(eventConfigId:$eventConfigId)e：$e".wLogE(debugEnable = true)
        }
        // Returns null when no row matches, the database is missing, or reading fails.
        return configBean
    }

    /**更新页面点击事件配置*/
    fun updateEventConfig(bean: EventConfigBean): Int {
        // Only the counters, schedule and status are rewritten; uid, event and the key itself stay
        // as first saved.
        try {
            val values = ContentValues().apply {
                put("starDate", bean.starDate)
                put("interval", bean.interval)
                put("collectionLimit", bean.collection_limit)
                put("clickRnk", bean.clickRnk)
                put("totalClickRnk", bean.totalClickRnk)
                put("status", if (bean.status == true) 1 else 0)
            }
            // Rows are matched on bean.eventConfigId only, without the configId fallback used when
            // saving. The result is the number of rows changed.
            return db?.update(
                TABLE_NAME_EVENT_CONFIG,
                values,
                "eventConfigId=?",
                arrayOf(bean.eventConfigId)
            ) ?: 0
        } catch (e: Exception) {
            "更新事件(${bean.event})配置异常：$e".wLogE(debugEnable = true)
        }
        return 0
    }

    //通用埋点事件保存------------------------------------------------------------------
    fun saveEventDataInfo(bean: DataReportBean, isUserEvent: Boolean = false): Long {
        try {
            val values = ContentValues()
            values.put("uid", bean.uid)
            values.put("data", bean.data)
            // The flag picks the table: false uses TABLE_NAME and true uses TABLE_USER_EVENT. The
            // delete and query methods use the same switch.
            val tableName = if (!isUserEvent) TABLE_NAME else TABLE_USER_EVENT
            return db?.insert(tableName, null, values) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    //删除本地uid通用埋点事件数据--------------------------------------
    @Synchronized
    fun deleteByUid(uid: String?, isUserEvent: Boolean = false): Int {
        // A null or empty uid returns 0 before any SQL runs, so nothing is deleted.
        if (TextUtils.isEmpty(uid)) return 0
        try {
            val tableName = if (!isUserEvent) TABLE_NAME else TABLE_USER_EVENT
            return db?.delete(tableName, "uid=?", arrayOf(uid)) ?: 0
        } catch (e: Exception) {
            "数据(${uid})删除异常e：$e".wLogE(debugEnable = true)
        }
        return 0
    }

    //查询所有通用事件埋点---------------------------------------------
    fun queryAllEventData(isUserEvent: Boolean = false): MutableList<DataReportBean> {
        val dataList = mutableListOf<DataReportBean>()
        try {
            // If an exception occurs partway through the cursor, the rows already added are still
            // returned.
            val database = db ?: return dataList
            val tableName = if (!isUserEvent) TABLE_NAME else TABLE_USER_EVENT
            database.rawQuery("SELECT * FROM $tableName", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val uid = cursor.getString(cursor.getColumnIndex("uid"))
                    val data = cursor.getString(cursor.getColumnIndex("data"))
                    dataList.add(DataReportBean(data = data, uid = uid))
                }
            }
        } catch (e: Exception) {
            "数据查询失败e：$e".wLogE(debugEnable = true)
        }
        "（${isUserEvent}）查询本地事件存储记录结果dataList：${dataList.size}".wLogD()
        return dataList
    }

    //屏幕打点事件存储--------------
    /**屏幕事件打点保存*/
    fun saveEventScreenTouch(bean: DataReportBean, clickRnk: Long, eventConfigId: String): Long {
        try {
            val values = ContentValues()
            values.put("uid", bean.uid)
            values.put("data", bean.data)
            values.put("clickRnk", clickRnk)
            values.put("eventConfigId", eventConfigId)
            return db?.insert(TABLE_NAME_SCREEN_TOUCH, null, values) ?: 0
        } catch (e: Exception) {
            "屏幕事件数据保存异常：$e".wLogE(debugEnable = true)
        }
        return 0
    }

    /**
     * Pages are fetched by offset, so the callback must not delete rows for this eventConfigId
     * between pages, or later offsets would skip rows.
     */
    fun queryAllWithPaging(eventConfigId: String, callback: (List<DataReportBean>) -> Unit) {
        try {
            var page = 0
            do {
                // 监控全局内存状态（JVM + Native）
                if (isMemoryCritical()) {
                    "内存超过限制-立即停止".wLogW(debugEnable = true)
                    break
                }
                // Page numbers start at 0. For example, 250 matching rows give pages of 100, 100
                // and 50, and the loop ends after the 50-row page because it is short of
                // PAGE_SIZE.
                val pageData = queryByPage(eventConfigId, page++)
                val totalNum = pageData.size
                "屏幕打点-本地记录size:$totalNum".wLogD()
                // With exactly 200 rows, page 2 comes back empty and the loop breaks here without
                // calling the callback.
                if (pageData.isEmpty()) break
                callback(pageData)
            } while (totalNum == PAGE_SIZE)
        } catch (e: Exception) {
            "屏幕打点事件异常e:${e.stackTraceToString()}".wLogW(debugEnable = true)
        }
    }

    // 检测是否处于内存临界危险的状态
    private fun isMemoryCritical(): Boolean {
        // Both ratios are measured against the JVM's maximum heap. With maxMemory at 512 MB, using
        // 450 MB of heap gives 0.88, and 300 MB of native heap gives 0.59; either alone counts as
        // critical.
        var jvmUsageRatio = 0f // JVM堆使用占比
        var nativeRatioToJvmMax = 0f // Native/JVM最大堆占比
        try {
            // JVM 堆内存监控
            val runtime = Runtime.getRuntime()
            val maxMem = runtime.maxMemory() // JVM最大可用堆内存
            val totalMem = runtime.totalMemory()   // 当前已分配的JVM内存
            val freeMem = runtime.freeMemory()   // JVM空闲内存
            val usedMem = totalMem - freeMem   // 实际使用的JVM内存
            // Native 内存监控（属于进程内存但不在JVM堆中）
            val nativeMem = Debug.getNativeHeapAllocatedSize()
            // 计算关键指标
            jvmUsageRatio = usedMem.toFloat() / maxMem
            nativeRatioToJvmMax = nativeMem.toFloat() / maxMem
            if (MConstant.isDeBug()) {
                ("内存占用\n" +
                        "maxMemory：${maxMem / 1024}kb\n" +
                        "totalMemory:${totalMem / 1024}kb\n" +
                        "usedMemory:${usedMem / 1024}kb\n" +
                        "nativeMem:${nativeMem / 1024}kb\n" +
                        "freeMemory:${freeMem / 1024}kb\n" +
                        "JVM占比:$jvmUsageRatio\n" +
                        "Native/MaxJVM占比：$nativeRatioToJvmMax").wLogD()
            }
        } catch (e: Exception) {
            "检查内存状态时发生异常: $e".wLogE(debugEnable = true)
            // A failure in measuring reports "not critical", so paging goes on instead of
            // stopping.
            return false
        }
        // 判定临界点：JVM堆使用率 > 85% 或 Native内存 > JVM最大堆的50%
        return jvmUsageRatio > MAX_JVM_HEAP_USAGE_RATIO ||
                nativeRatioToJvmMax > MAX_NATIVE_HEAP_TO_JVM_MAX_HEAP_RATIO
    }

    // =============== 分页查询方法 ===============
    private fun queryByPage(eventConfigId: String, page: Int): List<DataReportBean> {
        // The limit string uses SQLite's "offset,count" form. For example, page 2 gives "200,100",
        // which skips 200 rows and returns up to 100.
        val offset = page * PAGE_SIZE
        val database = db ?: return emptyList()
        return database.query(
            TABLE_NAME_SCREEN_TOUCH,
            arrayOf("uid", "data", "clickRnk"),
            "eventConfigId=?",
            arrayOf(eventConfigId),
            null, null,
            "clickRnk ASC",
            "${offset},${PAGE_SIZE}"
        ).use { cursor ->
            parseCursorToBeans(cursor)
        }
    }

    private fun parseCursorToBeans(cursor: Cursor): List<DataReportBean> {
        // The list is sized to the cursor's row count. If any of the three columns is missing, the
        // list comes back empty, which makes queryAllWithPaging stop.
        val list = ArrayList<DataReportBean>(cursor.count).apply {
            // 仅在单次查询缓存列索引，避免循环重复计算
            cursor.getColumnIndex("uid").takeIf { it >= 0 }?.let { uidIdx ->
                cursor.getColumnIndex("data").takeIf { it >= 0 }?.let { dataIdx ->
                    cursor.getColumnIndex("clickRnk").takeIf { it >= 0 }?.let { clickRnkIdx ->
                        while (cursor.moveToNext()) {
                            add(
                                DataReportBean(
                                    uid = cursor.getString(uidIdx),
                                    data = cursor.getString(dataIdx),
                                    clickRnk = cursor.getLong(clickRnkIdx)
                                )
                            )
                        }
                    }
                }
            }
        }
        return list
    }

    // 流式处理屏幕事件数据
    fun processScreenEventData(eventConfigId: String, processor: (DataReportBean) -> Unit) {
        // Each row is handed to the processor as it is read, so the full result is never held in
        // memory, unlike the paged reader.
        try {
            val database = db ?: return
            database.rawQuery(
                """
                SELECT uid, data, clickRnk 
                FROM $TABLE_NAME_SCREEN_TOUCH 
                WHERE eventConfigId=? 
                ORDER BY clickRnk ASC
                """.trimIndent(),
                arrayOf(eventConfigId)
            ).use { cursor ->
                // 单次查询只执行一次列索引获取
                val uidIndex = cursor.getColumnIndex("uid")
                // A missing column makes require throw IllegalArgumentException, which the
                // SQLiteException handler below does not catch, so it reaches the caller. The use
                // block still closes the cursor.
                require(uidIndex >= 0)
                val dataIndex = cursor.getColumnIndex("data")
                require(dataIndex >= 0)
                val clickRnkIndex = cursor.getColumnIndex("clickRnk")
                require(clickRnkIndex >= 0)
                while (cursor.moveToNext()) {
                    processor(
                        DataReportBean(
                            uid = cursor.getString(uidIndex),
                            data = cursor.getString(dataIndex),
                            clickRnk = cursor.getLong(clickRnkIndex)
                        )
                    )
                }
            }
        } catch (e: SQLiteException) {
            "流式查询失败: ${e.message}".wLogE()
        }
    }

    //删除指定屏幕事件存储--------------------------------------
    fun deleteEventScreenTouch(
        startClickRnk: Long,
        endClickRnk: Long,
        eventConfigId: String
    ): Int {
        // Both bounds are inclusive and limited to one config. For example, start 5 and end 9
        // delete ranks 5, 6, 7, 8 and 9.
        try {
            // 使用参数化查询（参数顺序必须和WHERE子句的问号顺序一致）
            val whereClause = "clickRnk >= ? AND clickRnk <= ? AND eventConfigId = ?"
            val whereArgs = arrayOf(
                startClickRnk.toString(),
                endClickRnk.toString(),
                eventConfigId
            )
            // Returns the number of rows deleted, or 0 when there is no database or the delete
            // throws.
            return db?.delete(
                TABLE_NAME_SCREEN_TOUCH,
                whereClause,
                whereArgs
            ) ?: 0
        } catch (e: Exception) {
            "数据(startClickRnk:${startClickRnk}>>>endClickRnk:${endClickRnk})删除异常e：$e".wLogE(
                debugEnable = true
            )
        }
        return 0
    }

    /**
     * This is the row count for each page in queryByPage and the "full page" test that keeps
     * queryAllWithPaging looping.
     */
    private val PAGE_SIZE = 100

}
