/*
 * Builds the REST endpoint URLs of the app's server and the shared request header map. Every URL
 * is a fixed string made from one base path, most with the "/v2" segment added; a few getters
 * append an id. getHeaders pulls the bearer token from AppDataManager, so the token must be stored
 * there or in the local database before authenticated calls are built.
 */
package co.alrarix.amoud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ApiManager {
    /**
     * The base host comes from the "amoud.server" system property, or the built-in default when it
     * is unset, and is fixed when the class loads; later changes to the property have no effect.
     */
    private static final String SERVER_PATH = System.getProperty("amoud.server", "https://portal.app.example") + "/api/app";
    private static final String VERSION = "/v2";
    /**
     * One map shared by every caller: getHeaders clears and refills this same instance, so a map
     * returned earlier will show whatever the latest call put in it.
     */
    private static Map<String, String> headers = new HashMap<>();
    //2.endpoints

    private static final String API_GET_PAGE = SERVER_PATH + VERSION + "/page/";
    /**
     * The version-control and all-data URLs share the "/data/android" prefix, so changing VERSION
     * or that segment moves both.
     */
    private static final String API_VERSION_CONTROL = SERVER_PATH + VERSION + "/data/android/version_control";
    private static final String API_GET_ALL_DATA_ANDROID = SERVER_PATH + VERSION + "/data/android";
    private static final String API_DISCOUNT_VALID = SERVER_PATH + VERSION + "/discount/valid";
    private static final String API_GET_GIFT_LOG = SERVER_PATH + VERSION + "/gift/log";
    private static final String API_GET_GIFT_QR = SERVER_PATH + VERSION + "/gift/qr";
    private static final String API_CANCEL_SUBMISSION = SERVER_PATH + VERSION + "/submission/cancel/";
    private static final String API_FCM_UPDATE = SERVER_PATH + VERSION + "/fcm/update";
    private static final String API_SET_SUBMISSION_AMOUNT = SERVER_PATH + VERSION + "/submissions/set/amount";
    //review
    public static final String API_SUBMISSION_REVIEW = SERVER_PATH + VERSION + "/review";
    /**
     * The submit URL and API_GET_FORM resolve to the same "/form/" path; the two may differ only
     * in the HTTP method the caller uses.
     */
    private static final String API_SUBMIT_REGISTER_FORM = SERVER_PATH + VERSION + "/form/";

    /**
     * The three auth endpoints omit VERSION, so they sit directly under SERVER_PATH + "/api/app"
     * rather than under "/v2".
     */
    private static final String API_LOGIN = SERVER_PATH + "/auth/login";
    private static final String API_LOGOUT = SERVER_PATH + "/auth/logout";
    private static final String API_CHALLENGE_CODE = SERVER_PATH + "/auth/challenge_code";
    private static final String API_GET_USER_INFO = SERVER_PATH + VERSION + "/user/info";
    private static final String API_GET_FORM = SERVER_PATH + VERSION + "/form/";
    private static final String API_GET_SUBMISSION_DETAIL = SERVER_PATH + VERSION + "/submission";
    private static final String API_GET_ALL_SUBMISSIONS = SERVER_PATH + VERSION + "/submissions";
    private static final String API_WALLET_RECHARGE = SERVER_PATH + VERSION + "/wallet/recharge";
    private static final String API_PAYMENT = SERVER_PATH + VERSION + "/payment";
    private static final String API_PAYMENT_LOGS = SERVER_PATH + VERSION + "/payment/logs";
    private static final String API_SUBMISSION_BID_ACCEPT = SERVER_PATH + VERSION + "/submission/bid/accept";
    private static final String API_UPDATE_USER_INFO = SERVER_PATH + VERSION + "/user/info/update";
    /**
     * Create, list and delete of favourite places all share one base URL; only the delete getter
     * adds an id segment.
     */
    private static final String API_CREATE_FAVORITE_PLACES = SERVER_PATH + VERSION + "/places/favorite";
    private static final String API_SUBMISSION_ACCEPT_RE_NEW = SERVER_PATH + VERSION + "/submission/accept_renew";
    private static final String API_GET_ALL_FAVORITE_PLACES = SERVER_PATH + VERSION + "/places/favorite";
    private static final String API_DELETE_FAVORITE_PLACES = SERVER_PATH + VERSION + "/places/favorite";


    /**
     * Rebuilds the header set on each call; Version-Id and Version-Code are sent as empty strings,
     * and the Authorization value is "Bearer " followed by whatever token AppDataManager returns,
     * including an empty one.
     */
    public static Map<String, String> getHeaders(Context context) {
        headers.clear();
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", "android");
        headers.put("Version-Id", "");
        headers.put("Version-Code", "");

        headers.put("Authorization", "Bearer " + AppDataManager.getToken(context));
        return headers;
    }

    /**
     * The id is appended directly after the trailing slash, so getApiGetForm(5) gives SERVER_PATH
     * + "/v2/form/5".
     */
    public static String getApiGetForm(int id) {
        return API_GET_FORM + id;
    }

    public static String getApiSubmitRegisterForm(int id) {
        return API_SUBMIT_REGISTER_FORM + id;
    }

    public static String getApiCancelSubmission(int id) {
        return API_CANCEL_SUBMISSION + id;
    }

    /**
     * The page id is a string appended as given, with no encoding, so any characters in it become
     * part of the path.
     */
    public static String getApiGetPage(String id) {
        return API_GET_PAGE + id;
    }


    /**
     * The base constant has no trailing slash, so one is added here: id 7 gives SERVER_PATH +
     * "/v2/places/favorite/7".
     */
    public static String getApiDeleteFavoritePlaces(int id) {
        return API_DELETE_FAVORITE_PLACES + "/" + id;
    }

    public static String getApiSubmissionAcceptReNew() {
        return API_SUBMISSION_ACCEPT_RE_NEW;
    }

    public static String getApiGetAllFavoritePlaces() {
        return API_GET_ALL_FAVORITE_PLACES;
    }

    public static String getApiCreateFavoritePlaces() {
        return API_CREATE_FAVORITE_PLACES;
    }

    public static String getApiUpdateUserInfo() {
        return API_UPDATE_USER_INFO;
    }

    public static String getApiSubmissionBidAccept() {
        return API_SUBMISSION_BID_ACCEPT;
    }

    public static String getApiPayment() {
        return API_PAYMENT;
    }

    public static String getApiPaymentLogs() {
        return API_PAYMENT_LOGS;
    }

    public static String getApiWalletRecharge() {
        return API_WALLET_RECHARGE;
    }

    public static String getApiGetAllSubmissions() {
        return API_GET_ALL_SUBMISSIONS;
    }

    public static String getApiGetSubmissionDetail() {
        return API_GET_SUBMISSION_DETAIL;
    }

    public static String getServerPath() {
        return SERVER_PATH;
    }

    public static String getApiGetAllDataAndroid() {
        return API_GET_ALL_DATA_ANDROID;
    }


    public static String getApiLogin() {
        return API_LOGIN;
    }

    public static String getApiLogout() {
        return API_LOGOUT;
    }

    public static String getApiGetGiftLog() {
        return API_GET_GIFT_LOG;
    }

    public static String getApiDiscountValid() {
        return API_DISCOUNT_VALID;
    }

    public static String getApiGetGiftQr() {
        return API_GET_GIFT_QR;
    }

    public static String getApiGetUserInfo() {
        return API_GET_USER_INFO;
    }

    public static String getApiChallengeCode() {

        return API_CHALLENGE_CODE;
    }

    public static String getApiFcmUpdate() {
        return API_FCM_UPDATE;
    }

    public static String getApiVersionControl() {
        return API_VERSION_CONTROL;
    }

    public static String getApiSetSubmissionAmount() {
        return API_SET_SUBMISSION_AMOUNT;
    }


}
