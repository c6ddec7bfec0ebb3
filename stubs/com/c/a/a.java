/*
 * Stand-in for the asset-database open helper under the name JokeDatabaseHelper extends, handing
 * on to com.readystatesoftware.sqliteasset:sqliteassethelper.
 */
package com.c.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class a extends SQLiteAssetHelper {

    public a(Context context, String name, String storageDirectory, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, storageDirectory, factory, version);
    }
}
