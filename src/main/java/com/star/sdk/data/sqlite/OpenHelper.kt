/*
 * Creates the tables on first open. The ordinary and user event tables share one uid/data layout,
 * the config table holds the server fields plus the local counters, and the screen-touch table
 * stores each touch with its clickRnk and eventConfigId. onUpgrade does nothing, so raising the
 * version leaves existing tables and rows as they are.
 */
package com.star.sdk.data.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 建立 SQLiteDB 读写的四张表（列名与 SQLiteDB 中的读写一致）。
 */
class OpenHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        for (table in arrayOf(SQLiteDB.TABLE_NAME, SQLiteDB.TABLE_USER_EVENT)) {
            db.execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, data TEXT)")
        }
        db.execSQL(
            "CREATE TABLE ${SQLiteDB.TABLE_NAME_EVENT_CONFIG} (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "eventConfigId TEXT, uid TEXT, event TEXT, status INTEGER, interval INTEGER, " +
                    "collectionLimit INTEGER, starDate INTEGER, clickRnk INTEGER, totalClickRnk INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE ${SQLiteDB.TABLE_NAME_SCREEN_TOUCH} (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uid TEXT, data TEXT, clickRnk INTEGER, eventConfigId TEXT)"
        )
    }

    // 只有第1版，没有升级步骤
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
