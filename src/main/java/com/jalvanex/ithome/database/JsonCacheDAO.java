/*
 * Keeps a local SQLite table of opened deal products and forum posts, each stored as Gson JSON
 * with a type tag, its id, the read time in millis and the calendar day split into year, month and
 * day columns. insert replaces any earlier row for the same type and id, so the lists built by
 * query return each item once, newest first. getUnread checks product ids against read times. All
 * instances share one static database helper.
 */
package com.jalvanex.ithome.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.LapinContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Browsing history of deal products and forum posts, kept as the JSON of the opened item so the
 * history lists can show it again without the network. Each item appears once; opening it again
 * moves it to the new read time.
 */
public class JsonCacheDAO {
    private static final String TABLE = "json_cache";
    private static final String TYPE_LAPIN = "lapin";
    private static final String TYPE_QUAN = "quan";
    /** The search overlay shows at most this many recent items. */
    private static final int SEARCH_LIMIT = 2;

    /**
     * Created once on first use from the application context and shared by every instance, so
     * creating many JsonCacheDAO objects opens only one helper.
     */
    private static JsonCacheDBHelper helper;

    private final Gson gson = new Gson();

    private JsonCacheDAO(Context context) {
        // The class lock keeps two threads from both seeing null and building two helpers.
        synchronized (JsonCacheDAO.class) {
            if (helper == null) {
                helper = new JsonCacheDBHelper(context.getApplicationContext());
            }
        }
    }

    public static JsonCacheDAO with(Context context) {
        return new JsonCacheDAO(context);
    }

    public void insertLapinItem(LapinContent item, String fromWhere) {
        if (item == null) return;
        // Integer.parseInt throws NumberFormatException when the product id is not a decimal
        // integer, and nothing is inserted then.
        insert(TYPE_LAPIN, Integer.parseInt(item.getProductid()), gson.toJson(item), fromWhere);
    }

    public void insertQuanItem(IthomeQuanItem item) {
        if (item == null) return;
        insert(TYPE_QUAN, item.getId(), gson.toJson(item), null);
    }

    public List<LapinContent> getLapinHistoryList(int year, int month, int day) {
        return query(TYPE_LAPIN, LapinContent.class, "year = ? AND month = ? AND day = ?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)}, null);
    }

    public List<IthomeQuanItem> getQuanHistoryList(int year, int month, int day) {
        return query(TYPE_QUAN, IthomeQuanItem.class, "year = ? AND month = ? AND day = ?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)}, null);
    }

    public List<HistoryItem> getLapinHistoryList4Search() {
        // The copy into a List of HistoryItem compiles because LapinContent is a HistoryItem; the
        // limit string makes SQLite return at most the two most recent rows.
        return new ArrayList<HistoryItem>(query(TYPE_LAPIN, LapinContent.class, null, null, String.valueOf(SEARCH_LIMIT)));
    }

    public List<HistoryItem> getQuanHistory4Search() {
        return new ArrayList<HistoryItem>(query(TYPE_QUAN, IthomeQuanItem.class, null, null, String.valueOf(SEARCH_LIMIT)));
    }

    /** The product ids of the list that were not opened after the given time (millis). */
    public List<Integer> getUnread(List<Integer> productIds, long since) {
        List<Integer> unread = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // One query per id: an id stays in the result when no lapin row has read_time strictly
        // after since, e.g. ids 5 and 7 with only 5 opened later give [7]; an empty list gives an
        // empty result.
        for (Integer id : productIds) {
            Cursor cursor = db.query(TABLE, new String[]{"item_id"}, "type = ? AND item_id = ? AND read_time > ?",
                    new String[]{TYPE_LAPIN, String.valueOf(id), String.valueOf(since)}, null, null, null);
            try {
                if (!cursor.moveToFirst()) unread.add(id);
            } finally {
                cursor.close();
            }
        }
        return unread;
    }

    private void insert(String type, int itemId, String json, String fromWhere) {
        Calendar calendar = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("item_id", itemId);
        values.put("json", json);
        values.put("from_where", fromWhere);
        values.put("read_time", calendar.getTimeInMillis());
        values.put("year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so adding 1 stores January as 1 and December as 12.
        values.put("month", calendar.get(Calendar.MONTH) + 1);
        values.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delete and insert run in one transaction so a failure cannot leave the item removed
        // without its new row.
        db.beginTransaction();
        try {
            db.delete(TABLE, "type = ? AND item_id = ?", new String[]{type, String.valueOf(itemId)});
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private <T> List<T> query(String type, Class<T> clazz, String selection, String[] args, String limit) {
        // type is always the first placeholder, so the caller's args are appended after it, e.g.
        // the day lists bind type, year, month and day in that order.
        String where = "type = ?" + (selection == null ? "" : " AND " + selection);
        List<String> whereArgs = new ArrayList<>();
        whereArgs.add(type);
        if (args != null) {
            for (String a : args) whereArgs.add(a);
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, where,
                whereArgs.toArray(new String[0]), null, null, "read_time DESC", limit);
        try {
            while (cursor.moveToNext()) {
                try {
                    T item = gson.fromJson(cursor.getString(0), clazz);
                    // A row whose JSON Gson cannot parse, or that parses to null, is skipped so
                    // one bad row does not empty the list.
                    if (item != null) list.add(item);
                } catch (Exception ignored) {
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static class JsonCacheDBHelper extends SQLiteOpenHelper {
        JsonCacheDBHelper(Context context) {
            // Database file name and version 1; onCreate runs only when the file does not exist
            // yet.
            super(context, "jsoncache", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(type text, item_id integer, json text, from_where text,"
                    + " read_time integer, year integer, month integer, day integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
