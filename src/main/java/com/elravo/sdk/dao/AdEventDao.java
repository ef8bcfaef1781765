/*
 * Stores ad event records in one SQLite database, at version 1, whose ad_event table is created
 * when the database is first opened. getInstance hands out one helper per application context and
 * builds a new one when AdContext returns a different context. insert copies the record's five
 * text fields and stamps the current time in milliseconds, while AUTOINCREMENT assigns the id.
 */
package com.elravo.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.db.AdEventRecord;

/**
 * Keeps ad event records in the SQLite table ad_event of the application.
 */
public class AdEventDao extends SQLiteOpenHelper {
    public static final String DB_NAME = "noah_ad_event.db";
    private static AdEventDao instance;

    private final Context context;

    private AdEventDao(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * One per application.
     */
    public static synchronized AdEventDao getInstance() {
        Context context = AdContext.getApplicationContext();
        // The identity comparison means a changed application context replaces the cached helper,
        // and later calls use the new one.
        if (instance == null || instance.context != context) {
            instance = new AdEventDao(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ad_event (id INTEGER PRIMARY KEY AUTOINCREMENT, slot_key TEXT, event TEXT,"
                + " placement_id TEXT, title TEXT, content TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(AdEventRecord record) {
        ContentValues values = new ContentValues();
        values.put("slot_key", record.slotKey);
        values.put("event", record.event);
        values.put("placement_id", record.placementId);
        values.put("title", record.title);
        values.put("content", record.content);
        values.put("time", System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is
        // discarded here.
        getWritableDatabase().insert("ad_event", null, values);
    }
}
