/*
 * Holds one user's profile: names, contacts, location ids, addresses, account dates, balance,
 * invitation counters and link, a gift-box flag and a list of favourite places. Fields are
 * private, and only total_balance and gift_box_available have setters. getTotal_balance_pretty
 * turns the balance into a grouped display string. The favourite places list is returned by
 * reference, so changes to it affect this object.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class UserInfo {
    private int id;
    private String first_name;
    private String last_name;
    private String email;
    private String mobile_number;
    private String phone_number;
    private String avatar;
    /**
     * province_id, city_id and gender_id are bare int codes that this class does not resolve to
     * names. The no-argument constructor leaves them at 0.
     */
    private int province_id;
    private int city_id;
    private int gender_id;
    /**
     * Dates in this class are Strings, stored and returned without parsing.
     */
    private String last_login_date;
    private String address1;
    private String address2;
    /**
     * An int, so the balance is a whole number bounded by the int range; getTotal_balance_pretty
     * formats it for display.
     */
    private int total_balance;
    private String created_at;
    private String updated_at;
    private String share_invite_link;
    private int invited_users_count;
    private int invited_users_active_count;
    private int invited_users_submission_count;
    private boolean gift_box_available;
    private ArrayList<FavoritePlaces> favoritePlaces;
    private String invitation_text_share;

    public UserInfo() {
    }

    public UserInfo(int id, String first_name, String last_name, String email, String mobile_number, String phone_number, String avatar, int province_id, int city_id, int gender_id, String last_login_date, String address1, String address2, int total_balance, String created_at, String updated_at, String share_invite_link, int invited_users_count, int invited_users_active_count, int invited_users_submission_count, boolean gift_box_available, ArrayList<FavoritePlaces> favoritePlaces, String invitation_text_share) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.mobile_number = mobile_number;
        this.phone_number = phone_number;
        this.avatar = avatar;
        this.province_id = province_id;
        this.city_id = city_id;
        this.gender_id = gender_id;
        this.last_login_date = last_login_date;
        this.address1 = address1;
        this.address2 = address2;
        this.total_balance = total_balance;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.share_invite_link = share_invite_link;
        this.invited_users_count = invited_users_count;
        this.invited_users_active_count = invited_users_active_count;
        this.invited_users_submission_count = invited_users_submission_count;
        this.gift_box_available = gift_box_available;
        this.favoritePlaces = favoritePlaces;
        this.invitation_text_share = invitation_text_share;
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getGender_id() {
        return gender_id;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public int getTotal_balance() {
        return total_balance;
    }

    /**
     * Changes only the stored balance; the next getTotal_balance_pretty call reflects the new
     * value.
     */
    public void setTotal_balance(int total_balance) {
        this.total_balance = total_balance;
    }

    /**
     * Inserts a comma before the last three digits, then inserts another three digits further
     * left, measured on the lengthened string, and appends a space and a fixed Persian-script
     * label. For 1234567, "1234567" has length 7, so a comma goes at index 4, giving "1234,567".
     * That has length 8, above 7, so a comma goes at index 1, giving "1,234,567". For 12345 the
     * result is "12,345", whose length of 6 skips the second step. At most two commas are ever
     * inserted.
     */
    public String getTotal_balance_pretty() {
        String str = getTotal_balance() + "";
        // A value of three characters or fewer, such as 950 or 0, gets no separator.
        if (str.length() > 3) {
            str = new StringBuilder(str).insert(str.length() - 3, ",") + "";
        }
        // The limit is 7 rather than 6 because the first insertion already added a comma. The
        // index length - 7 lands three digits left of that comma.
        if (str.length() > 7) {
            str = new StringBuilder(str).insert(str.length() - 7, ",") + "";
        }
        return str + " " + "ریال ";
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getShare_invite_link() {
        return share_invite_link;
    }

    public int getInvited_users_count() {
        return invited_users_count;
    }

    public int getInvited_users_active_count() {
        return invited_users_active_count;
    }

    public int getInvited_users_submission_count() {
        return invited_users_submission_count;
    }

    public boolean isGift_box_available() {
        return gift_box_available;
    }

    public void setGift_box_available(boolean gift_box_available) {
        this.gift_box_available = gift_box_available;
    }

    public String getInvitation_text_share() {
        return invitation_text_share;
    }

    public ArrayList<FavoritePlaces> getFavoritePlaces() {
        return favoritePlaces;
    }

    /**
     * Stores a named place with details and double coordinates. The constructor takes longitude
     * before latitude, so callers must pass them in that order.
     */
    public static class FavoritePlaces {
        int id;
        int user_id;
        String title;
        String details;
        double longitude;
        double latitude;

        public FavoritePlaces(int id, int user_id, String title, String details, double longitude, double latitude) {
            this.id = id;
            this.user_id = user_id;
            this.title = title;
            this.details = details;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetails() {
            return details;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
