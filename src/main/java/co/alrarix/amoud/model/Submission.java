/*
 * Holds a submission in two forms. Submission keeps a short set of values: id, category title, bid
 * count, dates, and status title and colour. The nested SubmissionDetails adds a status id,
 * service title, address, amount, four booleans and a UserExpert. Dates and times are plain
 * Strings in both, so no parsing or ordering happens here, and neither type has setters.
 */
package co.alrarix.amoud.model;

public class Submission {
    private int submission_id;
    private String category_title;
    /**
     * Stored as given; it is not derived from any other value in this class.
     */
    private int bids_count;
    private String service_date;
    private String creation_time;
    private String creation_date;
    private String status_title;
    /**
     * Kept as a String, so its colour format is whatever the constructor received; nothing here
     * parses it.
     */
    private String status_color;

    public Submission(int submission_id, String category_title, int bids_count, String service_date, String creation_time, String creation_date, String status_title, String status_color) {
        this.submission_id = submission_id;
        this.category_title = category_title;
        this.bids_count = bids_count;
        this.service_date = service_date;
        this.creation_time = creation_time;
        this.creation_date = creation_date;
        this.status_title = status_title;
        this.status_color = status_color;
    }

    public int getSubmission_id() {
        return submission_id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public int getBids_count() {
        return bids_count;
    }

    public String getService_date() {
        return service_date;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public String getStatus_title() {
        return status_title;
    }

    public String getStatus_color() {
        return status_color;
    }

    /**
     * Identifies a person by int id with a full name and an avatar String. The no-argument
     * constructor leaves id at 0 and both strings null.
     */
    public static class UserExpert{
        int id;
        String full_name;
        String avatar;

        public UserExpert() {
        }

        public UserExpert(int id, String full_name, String avatar) {
            this.id = id;
            this.full_name = full_name;
            this.avatar = avatar;
        }

        public int getId() {
            return id;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Stores statusId next to statusTitle and statusColor; nothing here checks that the number and
     * the texts agree.
     */
    public static class SubmissionDetails{
        int id;
        int statusId;
        String statusTitle;
        String statusColor;
        String service_title;
        String category_title;
        String submissionAddress;
        String submission_service_date;
        String submission_creation_time;
        String submission_creation_date;
        /**
         * An int amount, so it is a whole number bounded by the int range.
         */
        int submission_amount;
        /**
         * These four booleans are stored as given and exposed through is-getters; nothing in this
         * class derives them from statusId.
         */
        boolean submission_change_amount;
        boolean submission_btn_cancel_active;
        boolean submission_btn_payment_active;
        boolean submission_btn_support_active;
        /**
         * Null when the no-argument constructor is used or when null is passed, so callers of
         * getUserExpert must allow for null.
         */
        UserExpert userExpert;

        /**
         * Leaves every int at 0, every boolean false and every reference null. With no setters,
         * only same-package code writing the fields directly can change these defaults.
         */
        public SubmissionDetails() {
        }

        public SubmissionDetails(int id, int statusId, String statusTitle, String statusColor, String service_title, String category_title, String submissionAddress, String submission_service_date, String submission_creation_time, String submission_creation_date, int submission_amount, boolean submission_change_amount, boolean submission_btn_cancel_active, boolean submission_btn_payment_active, boolean submission_btn_support_active, UserExpert userExpert) {
            this.id = id;
            this.statusId = statusId;
            this.statusTitle = statusTitle;
            this.statusColor = statusColor;
            this.service_title = service_title;
            this.category_title = category_title;
            this.submissionAddress = submissionAddress;
            this.submission_service_date = submission_service_date;
            this.submission_creation_time = submission_creation_time;
            this.submission_creation_date = submission_creation_date;
            this.submission_amount = submission_amount;
            this.submission_change_amount = submission_change_amount;
            this.submission_btn_cancel_active = submission_btn_cancel_active;
            this.submission_btn_payment_active = submission_btn_payment_active;
            this.submission_btn_support_active = submission_btn_support_active;
            this.userExpert = userExpert;
        }

        public int getId() {
            return id;
        }

        public int getStatusId() {
            return statusId;
        }

        public String getStatusTitle() {
            return statusTitle;
        }

        public String getStatusColor() {
            return statusColor;
        }

        public String getService_title() {
            return service_title;
        }

        public String getCategory_title() {
            return category_title;
        }

        public String getSubmissionAddress() {
            return submissionAddress;
        }

        public String getSubmission_service_date() {
            return submission_service_date;
        }

        public String getSubmission_creation_time() {
            return submission_creation_time;
        }

        public String getSubmission_creation_date() {
            return submission_creation_date;
        }

        public int getSubmission_amount() {
            return submission_amount;
        }

        public boolean isSubmission_change_amount() {
            return submission_change_amount;
        }

        public boolean isSubmission_btn_cancel_active() {
            return submission_btn_cancel_active;
        }

        public boolean isSubmission_btn_payment_active() {
            return submission_btn_payment_active;
        }

        public boolean isSubmission_btn_support_active() {
            return submission_btn_support_active;
        }

        public UserExpert getUserExpert() {
            return userExpert;
        }
    }

}
