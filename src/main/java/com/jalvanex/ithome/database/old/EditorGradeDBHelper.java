/*
 * Opens the "usergradeeditor" SQLite database at version 1 and, on first creation, builds one
 * grade table with userid, newsid and grade columns.
 */
package com.jalvanex.ithome.database.old;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EditorGradeDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_USER_GRADE = "grade";

    public EditorGradeDBHelper(Context pContext) {
        super(pContext, "usergradeeditor", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // EditorGradeDAO reads the grade column by position 2, so the column order here must stay
        // as it is.
        db.execSQL("create table " + TABLE_USER_GRADE + "(userid varchar,newsid varchar, grade integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {

    }
}
