/*
 * Creates the local SQLite schema: an achievement table with a name, a description, an ownership
 * flag and a condition string.
 */
package com.zalbeza.nogame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "tcgtrader.db";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Android calls onCreate only when the database file does not exist yet, so changes here
        // never reach installed copies without a version bump.
        String sql = "" +
        "CREATE TABLE achievement (\n" +
        "  name TEXT NOT NULL,\n" +
        "  description TEXT NOT NULL,\n" +
        "  is_mine BOOLEAN NOT NULL,\n" +
        "  condition TEXT NOT NULL\n" +
        ")";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
