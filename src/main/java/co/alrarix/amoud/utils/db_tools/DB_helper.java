/*
 * Creates and versions the local SQLite file named "amoud" through SQLiteOpenHelper. onCreate
 * builds all five tables that DB_handler queries. onUpgrade recreates only ACCOUNT and APPDATA if
 * they are missing.
 */
package co.alrarix.amoud.utils.db_tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB_helper extends SQLiteOpenHelper {

    //Constructor
    public DB_helper(Context con) {
        // Version 1 means onUpgrade runs only after this number is raised. The null factory
        // selects the default cursors.
        super(con, "amoud", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ACCOUNT (TOKEN TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS APPDATA (VALUE TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (aid TEXT, type INTEGER);");
        // InsertLikes selects the autoincrement id to test whether an aid is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS likes (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS TEL (NUMBER TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ACCOUNT (TOKEN TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS APPDATA (VALUE TEXT);");
    }
}
