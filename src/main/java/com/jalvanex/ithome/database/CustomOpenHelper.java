package com.jalvanex.ithome.database;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database. On a schema upgrade the stored rows are kept: tables that are new in
 * this version are created and existing ones are left as they are.
 */
public class CustomOpenHelper extends DaoMaster.OpenHelper {

    public CustomOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
