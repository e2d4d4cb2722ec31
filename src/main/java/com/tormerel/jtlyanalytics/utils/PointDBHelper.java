/*
 * Caches point request bodies as JSON text in a single SQLite table so they can be sent again.
 * insertData appends one body. createPointByCount reads the oldest rows, merges them into one
 * request and returns the row ids with it. deleteData takes those ids, so rows stay in the table
 * until the caller removes exactly the ones it merged.
 */
package com.tormerel.jtlyanalytics.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point requests whose upload failed, kept until PointReq.doCaches sends them again.
 */
public class PointDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "point_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "point";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_CONTENT = "content";

    private static PointDBHelper instance;

    private PointDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized lazy singleton. It keeps the application context, so passing an activity does
     * not keep that activity alive.
     */
    public static synchronized PointDBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            instance = new PointDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so ordering by _id gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CONTENT + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version so far.
    }

    /**
     * Keeps one request body (the JSON PointReq built).
     */
    public void insertData(String content) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, content);
        // A null content breaks the NOT NULL rule, so insert then stores nothing.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The oldest count kept requests as one request: the first one's body with the dataList
     * entries of all of them. The key holds their row ids for deleteData. Null when none are kept.
     */
    public Map.Entry<ArrayList<String>, String> createPointByCount(int count) {
        ArrayList<String> ids = new ArrayList<>();
        JSONObject request = null;
        // Oldest first by _id, with LIMIT count. A count of 0 reads no rows, so the method returns
        // null.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ID, COLUMN_CONTENT},
                null, null, null, null, COLUMN_ID, String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                JSONObject point = new JSONObject(cursor.getString(1));
                if (request == null) {
                    request = point;
                } else {
                    // Appends onto the first request's array in place. Only dataList is merged,
                    // and every other field comes from the oldest row. Example: rows 4, 5 and 7
                    // with 2, 1 and 1 entries give row 4's body with 4 entries and ids
                    // ["4","5","7"].
                    JSONArray dataList = request.getJSONArray("dataList");
                    JSONArray more = point.getJSONArray("dataList");
                    for (int i = 0; i < more.length(); i++) {
                        dataList.put(more.get(i));
                    }
                }
                // An id is added only after its row has merged, so a row that throws is not in the
                // list.
                ids.add(cursor.getString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        if (request == null) {
            return null;
        }
        return new AbstractMap.SimpleEntry<>(ids, request.toString());
    }

    public void deleteData(List<String> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: either every listed row is deleted or, if a delete throws, none is. Ids
        // that no longer exist delete nothing.
        db.beginTransaction();
        try {
            for (String id : ids) {
                db.delete(TABLE, COLUMN_ID + " = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
