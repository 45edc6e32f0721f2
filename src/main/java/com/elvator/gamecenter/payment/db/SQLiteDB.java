/*
 * Keeps orders awaiting verification in one SQLite table behind a process-wide singleton. saveData
 * writes a row, deleteData removes the rows matching order id and token, and queryFOrder reads the
 * oldest row back as a COrderRequest. All three lock the instance, so they never interleave within
 * the process.
 */
package com.elvator.gamecenter.payment.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.bean.COrderRequest;

/**
 * 待验单队列：首次验单前保存订单，验单成功（或 110055）后按 (sys_order_id, purchase_token) 删除，
 * 重试时按保存顺序取出。服务器/角色ID 取保存时 PayMentManager 的当前值
 */
public class SQLiteDB extends SQLiteOpenHelper {
    private static final String TABLE = "pay_verify_order";
    /**
     * Must follow COrderRequest's constructor order, because saveData's values array and
     * queryFOrder's cursor indexes both depend on it.
     */
    private static final String[] COLUMNS = {"pay_type", "subscription_id", "pay_channel", "server_id", "role_id",
            "sys_order_id", "price", "product_id", "price_amount_micros", "purchase_token", "quantity", "receipt",
            "currency_code", "payload", "store", "transaction_id"};
    private static SQLiteDB instance;

    private SQLiteDB(Context context) {
        // Keeps the application context, so the singleton does not retain the Activity it was
        // first given.
        super(context.getApplicationContext(), "Star_Pay_Order.db", null, 1);
    }

    public static synchronized SQLiteDB getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteDB(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pay_type INTEGER, subscription_id TEXT,"
                + " pay_channel TEXT, server_id TEXT, role_id TEXT, sys_order_id TEXT, price TEXT, product_id TEXT,"
                + " price_amount_micros INTEGER, purchase_token TEXT, quantity INTEGER, receipt TEXT, currency_code TEXT,"
                + " payload TEXT, store TEXT, transaction_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * saveData and deleteData both use this to map a null sys_order_id or purchase_token to an
     * empty string. SQL "= ?" never matches NULL, so without the shared mapping a row saved with a
     * null token could never be deleted.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public synchronized long saveData(int pay_type, String platform, String subscription_id, String sys_order_id, String product_id,
                                      long price_amount_micros, String purchase_token, int quantity, String payload, String mark_price,
                                      String currency_code, String developerPayload, String store, String order_id) {
        PayMentManager manager = PayMentManager.getInstance();
        // Parameters map to columns by position, not by name: platform goes to pay_channel,
        // mark_price to price, payload to receipt, developerPayload to payload and order_id to
        // transaction_id.
        Object[] values = {pay_type, subscription_id, platform, manager.server_id, manager.role_id, text(sys_order_id), mark_price,
                product_id, price_amount_micros, text(purchase_token), quantity, payload, currency_code, developerPayload, store, order_id};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // Each value is stored as text or null. SQLite's INTEGER affinity turns numeric text
            // such as "1" back into an integer.
            row.put(COLUMNS[i], values[i] == null ? null : values[i].toString());
        }
        return getWritableDatabase().insert(TABLE, null, row);
    }

    public synchronized int deleteData(String sys_order_id, String purchase_token) {
        return getWritableDatabase().delete(TABLE, "sys_order_id = ? AND purchase_token = ?", new String[]{text(sys_order_id), text(purchase_token)});
    }

    /**
     * 按保存顺序取前 count 条中的第一条；表为空时返回字段为空的对象
     */
    public synchronized COrderRequest queryFOrder(int count) {
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id", String.valueOf(count))) {
            // ORDER BY id with LIMIT count puts the lowest id first. A count of 0 returns an empty
            // cursor, and so the empty object, just like an empty table.
            if (!c.moveToFirst()) {
                return new COrderRequest();
            }
            return COrderRequest.create(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                    c.getString(6), c.getString(7), c.getLong(8), c.getString(9), c.getInt(10), c.getString(11), c.getString(12),
                    c.getString(13), c.getString(14), c.getString(15));
        }
    }
}
