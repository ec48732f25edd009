/*
 * Groups app configuration into one object set by a single constructor: an invitation text in
 * Strings, a logo URL, a map style string, support contacts in Support, and comment titles and
 * option lists in CommentText. The outer class, Support and CommentText offer only getters. Their
 * fields have no access modifier, though, so any class in this package can still read or replace
 * them directly. Strings alone has a no-argument constructor and a setter.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class AppConfigure {
    /**
     * These fields carry no access modifier, so same-package code can bypass the getters and write
     * them.
     */
    Strings strings;
    String logoUrl;
    CommentText commentText;
    /**
     * Kept as a raw String; nothing here parses or validates it.
     */
    String googleMapStyle;
    Support support;

    public AppConfigure(Strings strings, String logoUrl, CommentText commentText, String googleMapStyle, Support support) {
        this.strings = strings;
        this.logoUrl = logoUrl;
        this.commentText = commentText;
        this.googleMapStyle = googleMapStyle;
        this.support = support;
    }

    public Strings getStrings() {
        return strings;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public CommentText getCommentText() {
        return commentText;
    }

    public String getGoogleMapStyle() {
        return googleMapStyle;
    }

    public Support getSupport() {
        return support;
    }

    /**
     * Unlike the other nested types, this one can be created empty and filled later through its
     * setter.
     */
    public static class Strings{
        String invitation_description;

        public Strings() {
        }

        public Strings(String invitation_description) {
            this.invitation_description = invitation_description;
        }

        public String getInvitation_description() {
            return invitation_description;
        }

        public void setInvitation_description(String invitation_description) {
            this.invitation_description = invitation_description;
        }
    }

    /**
     * Every value here is a String, phone numbers included, so no number or address format is
     * checked or normalized.
     */
    public static class Support{
        String call_number_1;
        String call_number_2;
        String instagram;
        String telegram;
        String site;
        String email;

        public Support(String call_number_1, String call_number_2, String instagram, String telegram, String site, String email) {
            this.call_number_1 = call_number_1;
            this.call_number_2 = call_number_2;
            this.instagram = instagram;
            this.telegram = telegram;
            this.site = site;
            this.email = email;
        }

        public String getCall_number_1() {
            return call_number_1;
        }

        public String getCall_number_2() {
            return call_number_2;
        }

        public String getInstagram() {
            return instagram;
        }

        public String getTelegram() {
            return telegram;
        }

        public String getSite() {
            return site;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * The three lists are stored and returned as the same references passed in. A caller that adds
     * to a returned list changes this object, and a null list stays null.
     */
    public static class CommentText{
        String positiveCommentTitle;
        String negative_comment_title;
        ArrayList<ContentModel> positiveComment;
        ArrayList<ContentModel> negativeComment;
        ArrayList<ContentModel> rateNames;

        public CommentText(String positiveCommentTitle, String negative_comment_title, ArrayList<ContentModel> positiveComment, ArrayList<ContentModel> negativeComment, ArrayList<ContentModel> rateNames) {
            this.positiveCommentTitle = positiveCommentTitle;
            this.negative_comment_title = negative_comment_title;
            this.positiveComment = positiveComment;
            this.negativeComment = negativeComment;
            this.rateNames = rateNames;
        }

        public String getPositiveCommentTitle() {
            return positiveCommentTitle;
        }

        public String getNegative_comment_title() {
            return negative_comment_title;
        }

        public ArrayList<ContentModel> getPositiveComment() {
            return positiveComment;
        }

        public ArrayList<ContentModel> getNegativeComment() {
            return negativeComment;
        }

        public ArrayList<ContentModel> getRateNames() {
            return rateNames;
        }

        /**
         * Pairs an int id with a String value. Both fields are public and mutable, so they are
         * read and written directly rather than through getters.
         */
        public static class ContentModel{
            public int id;
            public String value;

            public ContentModel(int id, String value) {
                this.id = id;
                this.value = value;
            }
        }

    }


}
