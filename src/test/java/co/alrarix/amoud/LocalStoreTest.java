/*
 * Checks the local SQLite store behind DB_handler and two formatting helpers. It covers the token
 * and app data as the start reads them, bookmarks kept by mode, likes, numbers in Persian words,
 * and the pretty balance. Each test opens its own handler and closes it afterwards.
 */
package co.alrarix.amoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.alrarix.amoud.model.UserInfo;
import co.alrarix.amoud.utils.NumberToWordsConverter;
import co.alrarix.amoud.utils.db_tools.DB_handler;
import co.alrarix.amoud.utils.db_tools.DB_helper;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private DB_handler db;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // With the in-memory token empty, AppDataManager.getToken returns the stored token, which
        // the first test relies on.
        AppDataManager.setToken("");
        db = new DB_handler(app);
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void tokenAndAppDataAsTheStartReadThem() {
        // Before anything is stored, both the token and the app data read as "-1".
        assertEquals("-1", AppDataManager.getToken(app));
        assertEquals("-1", db.getAppData());
        db.setToken("0123456789abcdef");
        db.setAppData("3");
        assertEquals("0123456789abcdef", AppDataManager.getToken(app));
        assertEquals("3", db.getAppData());
        // An empty token is stored and read back as empty, not as the "-1" default.
        db.setToken("");
        assertEquals("", AppDataManager.getToken(app));
        // A separate DB_helper connection puts a row into TEL, so that deleteAccount has something
        // to remove.
        SQLiteDatabase tables = new DB_helper(app).getWritableDatabase();
        tables.execSQL("INSERT INTO TEL VALUES ('09120000000')");
        db.deleteAccount();
        assertEquals(0, DatabaseUtils.queryNumEntries(tables, "TEL"));
    }

    @Test
    public void bookmarksAndLikes() {
        db.InsertBook("12", 7);
        db.InsertBook("13", 1);
        db.InsertBook("14", 7);
        // getBookmarks lists one mode's ids, each followed by a comma, in insert order. Mode 7
        // holds 12 and 14.
        assertEquals("12,14,", db.getBookmarks(7));
        assertTrue(db.inBooksWorkMode("12"));
        assertFalse(db.inBooksWorkMode("13"));
        assertTrue(db.inBooks("13"));
        // DeleteBookWorkMode removes only mode-7 entries, so 13 (mode 1) stays and 12 goes.
        db.DeleteBookWorkMode("13");
        db.DeleteBookWorkMode("12");
        assertTrue(db.inBooks("13"));
        assertFalse(db.inBooks("12"));
        db.DeleteBook("13");
        assertEquals("", db.getBookmarks(1));
        db.DeleteAllBook();
        assertEquals("", db.getBookmarks(7));
        // InsertLikes answers 0 for a new id and 1 for an id already liked.
        assertEquals(0, db.InsertLikes("12"));
        assertEquals(1, db.InsertLikes("12"));
        assertEquals(0, db.InsertLikes("13"));
    }

    @Test
    public void numbersInWordsAndPrettyBalance() {
        assertEquals("نه", words(9));
        assertEquals("هفده", words(17));
        assertEquals("بیست و یک", words(21));
        assertEquals("نود", words(90));
        assertEquals("یکصد", words(100));
        assertEquals("نهصد و نود و نه", words(999));
        assertEquals("یک هزار", words(1000));
        assertEquals("دوازده هزار و پانصد", words(12500));
        assertEquals("یک میلیون و دویست هزار", words(1200000));
        assertEquals("پنجاه میلیون و سه", words(50000003));
        assertEquals("دو میلیارد و یک", words(2000000001));

        // Amounts are grouped in threes with commas and end in the currency word and a space. 999
        // gets no separator.
        assertEquals("999 ریال ", balance(999));
        assertEquals("1,500 ریال ", balance(1500));
        assertEquals("2,500,000 ریال ", balance(2500000));
        assertEquals("250,000,000 ریال ", balance(250000000));
    }

    /**
     * Collapses runs of whitespace in the converter's output, so the checks compare only the
     * words.
     */
    private static String words(int number) {
        return NumberToWordsConverter.convert(number).replaceAll("\\s+", " ").trim();
    }

    private static String balance(int amount) {
        UserInfo user = new UserInfo();
        user.setTotal_balance(amount);
        return user.getTotal_balance_pretty();
    }
}
