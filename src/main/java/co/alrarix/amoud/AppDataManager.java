/*
 * Holds the app's session data in static fields shared process-wide: the auth token, the version
 * code and name, sliders, submissions, user info, categories, page links and configuration. Other
 * code fills these through the setters after network responses and reads them through the getters.
 * getToken falls back to the local database when no token has been set in memory.
 */
package co.alrarix.amoud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.alrarix.amoud.model.AppConfigure;
import co.alrarix.amoud.model.Category;
import co.alrarix.amoud.model.PageLinkID;
import co.alrarix.amoud.model.Slider;
import co.alrarix.amoud.model.Submission;
import co.alrarix.amoud.model.UserInfo;
import co.alrarix.amoud.model.VersionControl;
import co.alrarix.amoud.utils.db_tools.DB_handler;

import java.util.ArrayList;

public class AppDataManager {
    /**
     * An empty string means no token is held in memory; getToken then reads the database on every
     * call, because the value it reads is not stored back here.
     */
    private static String token = "";
    private static int versionCode;
    private static String versionName = "";
    /**
     * The setters replace the list reference instead of copying it, so code holding the old list
     * keeps the old contents.
     */
    private static ArrayList<Slider> sliders = new ArrayList<>();
    private static ArrayList<Submission> userSubmissions = new ArrayList<>();
    private static VersionControl versionControl = new VersionControl();
    private static UserInfo userInfo = new UserInfo();
    private static ArrayList<Category> categories = new ArrayList<>();
    private static PageLinkID pageLinkID = new PageLinkID();
    /**
     * Unlike the other fields this one starts as null, so getAppConfigure returns null until
     * setAppConfigure has been called.
     */
    private static AppConfigure appConfigure;


    public static ArrayList<Slider> getSliders() {
        return sliders;
    }

    public static void setSliders(ArrayList<Slider> sliders) {
        AppDataManager.sliders = sliders;
    }

    public static ArrayList<Submission> getUserSubmissions() {
        return userSubmissions;
    }

    public static void setUserSubmissions(ArrayList<Submission> userSubmissions) {
        AppDataManager.userSubmissions = userSubmissions;
    }

    /**
     * Opens the database, reads the token and closes the handle in that order; the database is
     * only touched while the in-memory token is empty.
     */
    public static String getToken(Context context) {
        if (!token.equals("")) return token;
        DB_handler dbHandler = new DB_handler(context);
        dbHandler.open();
        String result = dbHandler.getToken();
        dbHandler.close();
        return result;
    }

    public static void setToken(String token) {
        AppDataManager.token = token;
    }

    public static int getVersionCode(Context context) {
        // Zero marks the cached value as unset; the first call stores the fixed value so later
        // calls return early.
        if (versionCode != 0) return versionCode;
        try {
            versionCode = 11201;
            return 11201;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks up this package's own version name once and caches it; if the lookup fails, "" is
     * returned and not cached, so the next call tries again.
     */
    public static String getVersionName(Context context) {
        if (!versionName.equals("")) return versionName;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static VersionControl getVersionControl() {
        return versionControl;
    }

    public static void setVersionControl(VersionControl versionControl) {
        AppDataManager.versionControl = versionControl;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        AppDataManager.userInfo = userInfo;
    }

    public static ArrayList<Category> getCategories() {
        return categories;
    }

    public static void setCategories(ArrayList<Category> categories) {
        AppDataManager.categories = categories;
    }


    public static PageLinkID getPageLinkID() {
        return pageLinkID;
    }

    public static void setPageLinkID(PageLinkID pageLinkID) {
        AppDataManager.pageLinkID = pageLinkID;
    }

    public static AppConfigure getAppConfigure() {
        return appConfigure;
    }

    public static void setAppConfigure(AppConfigure appConfigure) {
        AppDataManager.appConfigure = appConfigure;
    }
}
