/*
 * Holds one gift log entry as a message and a date string, fixed once it is constructed.
 */
package co.alrarix.amoud.model;

public class GiftLog {
    String message;
    String date;

    public GiftLog(String message, String date) {
        this.message = message;
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
