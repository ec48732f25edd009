/*
 * Describes an app version: a version code and name, a force-update flag, store links, a direct
 * link with its size, a message and grouped change notes. Each StoresLink gives a title, link and
 * icon link, and each Change pairs a title with a list of change lines. The no-argument
 * constructor leaves versionCode at 0, forceUpdate false and all references null. There are no
 * setters.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class VersionControl {
    /**
     * Held as an int next to the String versionName; this class does not compare either to
     * anything.
     */
    int versionCode;
    String versionName;
    boolean forceUpdate;
    ArrayList<StoresLink> storesLinks;
    String directLink;
    /**
     * A String, so it carries whatever text the constructor received rather than a number.
     */
    String apkSize;
    String message;
    ArrayList<Change> changes;

    public VersionControl() {
    }

    public VersionControl(int versionCode, String versionName, boolean forceUpdate, ArrayList<StoresLink> storesLinks, String directLink, String apkSize, String message, ArrayList<Change> changes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.forceUpdate = forceUpdate;
        this.storesLinks = storesLinks;
        this.directLink = directLink;
        this.apkSize = apkSize;
        this.message = message;
        this.changes = changes;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public ArrayList<StoresLink> getStoresLinks() {
        return storesLinks;
    }

    public String getDirectLink() {
        return directLink;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Change> getChanges() {
        return changes;
    }

    public static class StoresLink{
        String link;
        String title;
        String iconLink;

        public StoresLink(String link, String title, String iconLink) {
            this.link = link;
            this.title = title;
            this.iconLink = iconLink;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getIconLink() {
            return iconLink;
        }
    }

    public static class Change{
        String title;
        /**
         * Returned by reference from getChangeList, and null if null was passed in.
         */
        ArrayList<String> changeList;

        public Change(String title, ArrayList<String> changeList) {
            this.title = title;
            this.changeList = changeList;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<String> getChangeList() {
            return changeList;
        }
    }
}
