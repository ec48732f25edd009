/*
 * Wraps one SQLite database holding an account token, an app data string, bookmarks and likes. The
 * constructor only builds the helper. open must run before any query method, because every one of
 * them uses the database field that open assigns, and close releases it through the helper. Token
 * and app data are appended as new rows and read back from the last row. Bookmarks pair an aid
 * with an integer type, and type 7 is handled separately by the work-mode methods.
 */
package co.alrarix.amoud.utils.db_tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DB_handler {

    // Database object
    private SQLiteDatabase database;

    // DB_helper
    private DB_helper dbhelper;

    // Constructor
    public DB_handler(Context context) {
        dbhelper = new DB_helper(context);
    }

    // Open database
    public void open() {
        database = dbhelper.getWritableDatabase();
    }

    // Close database
    public void close() {
        dbhelper.close();
    }

    // get token
    public String getToken() {
        Cursor c = database.rawQuery("SELECT TOKEN FROM ACCOUNT;", null);
        // Reads the last row the cursor returns. With no rows the count is 0 and "-1" is returned
        // as the sentinel.
        c.moveToLast();
        if (c.getCount() > 0) {
            String value = c.getString(0);
            c.close();
            return value;
        }
        c.close();
        return "-1";
    }

    // set token
    public void setToken(String token) {
        ContentValues values = new ContentValues();
        values.put("TOKEN", token);
        // Each call adds a row instead of replacing one, which is why getToken reads the last row.
        database.insert("ACCOUNT", null, values);
    }

    // get App Data
    public String getAppData() {
        Cursor c = database.rawQuery("SELECT VALUE FROM APPDATA;", null);
        c.moveToLast();
        if (c.getCount() > 0) {
            String value = c.getString(0);
            c.close();
            return value;
        }
        c.close();
        return "-1";
    }

    // set App Data
    public void setAppData(String data) {
        ContentValues values = new ContentValues();
        values.put("VALUE", data);
        database.insert("APPDATA", null, values);
    }

    public void InsertBook(String text, int type) {
        ContentValues values = new ContentValues();
        values.put("aid", text);
        values.put("type", type);
        database.insert("bookmark", null, values);
    }

    public String getBookmarks(int type) {
        // The int type is concatenated straight into the SQL text.
        Cursor c = database.rawQuery("select aid from bookmark where type = " + String.valueOf(type), null);
        c.moveToFirst();
        // Builds a comma-joined list with a trailing comma; for example, aids a and b give "a,b,".
        // With no matching rows the result is an empty string.
        String s = "";
        for (int i = 0; i < c.getCount(); i++) {
            s += c.getString(0) + ",";
            c.moveToNext();
        }
        c.close();
        return s;
    }

    public int InsertLikes(String text) {
        // Returns the number of rows for this aid found before any insert. A return of 0 means a
        // like row was just added, and a nonzero return means nothing was added.
        Cursor c = database.rawQuery("select id from likes where aid = ?", aidArgs(text));
        c.moveToFirst();
        int count = c.getCount();
        if (count == 0) {
            // The cursor is moved before closing because rawQuery defers running the statement
            // until the cursor is read.
            Cursor c1 = database.rawQuery("insert into likes (aid) values (?)", aidArgs(text));
            c1.moveToFirst();
            c1.close();
        }
        c.close();
        return count;
    }

    public void DeleteAllBook() {
        Cursor c = database.rawQuery("delete from bookmark", null);
        c.moveToFirst();
        c.close();
    }

    public void DeleteBookWorkMode(String text) {
        // Removes only rows of type 7 for this aid, whereas DeleteBook removes the aid under every
        // type.
        Cursor c = database.rawQuery("delete from bookmark where type = 7 and aid = ?", aidArgs(text));
        c.moveToFirst();
        c.close();

    }

    public void DeleteBook(String text) {
        Cursor c = database.rawQuery("delete from bookmark where aid = ?", aidArgs(text));
        c.moveToFirst();
        c.close();

    }

    public boolean inBooksWorkMode(String text) {
        // count() always yields exactly one row, so getInt(0) is valid even when nothing matches.
        Cursor c = database.rawQuery("select count() from bookmark where type = 7 and aid = ?", aidArgs(text));
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        if (count > 0)
            return true;
        return false;
    }

    public boolean inBooks(String text) {
        Cursor c = database.rawQuery("select count() from bookmark where aid = ?", aidArgs(text));
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        if (count > 0)
            return true;
        return false;
    }

    public void deleteAccount() {
        // Clears only the TEL table; token rows in ACCOUNT stay in place.
        Cursor c = database.rawQuery("delete from TEL;", null);
        c.moveToFirst();
        c.close();
    }

    // A null aid leaves the placeholder unbound, which SQLite treats as NULL
    private static String[] aidArgs(String aid) {
        return aid == null ? null : new String[]{aid};
    }
}
