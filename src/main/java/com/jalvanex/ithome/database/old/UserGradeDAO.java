/*
 * Stores one integer grade per user id and news id in the "grade" table of the database opened by
 * UserGradeDBHelper. insert and delete open the database, run one statement and close it. query
 * returns the grade from the first matching row, or -1 when there is no row or an exception
 * occurs.
 */
package com.jalvanex.ithome.database.old;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserGradeDAO {
    private Context mContext;
    private UserGradeDBHelper mDBHelper;

    public UserGradeDAO(Context pContext) {
        mContext = pContext;
        mDBHelper = new UserGradeDBHelper(mContext);
    }

    public void insert(String userId, String newsId, int grade) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("newsid", newsId);
        values.put("grade", grade);

        // Without a key on the table, a repeated pair adds another row, and query then returns
        // only the first match.
        db.insert(UserGradeDBHelper.TABLE_USER_GRADE, null, values);

        db.close();
    }

    public int query(String userId, String newsId) {
        int subGrade = -1;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from grade where userid=? and newsid=?", new String[]{userId, newsId});
            if (cursor.moveToNext()) {
                // Column index 2 is grade, following the userid, newsid, grade order in
                // UserGradeDBHelper.
                subGrade = cursor.getInt(2);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subGrade;
    }

    public void delete(String userId, String newsId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String whereClause = "userid=? AND newsid=?";
        String[] whereArgs = {userId, newsId};
        // Deletes every row for the pair, so duplicates go too.
        db.delete(UserGradeDBHelper.TABLE_USER_GRADE, whereClause, whereArgs);
        db.close();
    }
}
