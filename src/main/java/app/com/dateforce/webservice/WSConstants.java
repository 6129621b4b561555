/*
 * Holds the string keys and numeric codes that the web-service layer uses to build request URLs
 * and bodies and to read server replies. Endpoint names are appended to a base URL, parameter keys
 * label request fields, and response tags name the fields read back from a reply. Static members
 * are read through the class name, but the many non-static final keys can only be read through an
 * instance, so code that uses them needs a WSConstants object. The class holds no state that
 * changes at run time.
 */
package app.com.dateforce.webservice;

public class WSConstants {
    /**
     * Reply status codes; the five values 0 to 4 are distinct, so one integer matches exactly one
     * of them. Static final primitives and strings are compile-time constants that Java inlines
     * into calling classes, so changing a value here requires recompiling those callers.
     */
    public static final int RESPONSE_STATUS_SUCCESS = 1;
    public static final int RESPONSE_STATUS_FAILURE = 0;
    public static final int RESPONSE_STATUS_NO_DATA = 2;
    public static final int RESPONSE_STATUS_USER_NAME_EXISTS = 3;
    public static final int RESPONSE_STATUS_TOKEN_EXPIRED = 4;

    /*********************** HTTP POST request content type *******************/
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * These four are package-private, so only classes in this webservice package can read them,
     * unlike the public multipart type above.
     */
    static final String CONTENT_TYPE = "Content-Type";
    static final String AUTHORIZATION = "Authorization";
    static final String APPLICATION_FORM_DATA = "application/form-data";
    static final String APPLICATION_JSON = "application/json";
    /**
     * No unit is attached to 120 here; it takes its meaning from whichever client setting it is
     * passed to.
     */
    public static final int CONNECTION_TIMEOUT = 120;

    /*************
     * HTTP Status
     ***************/
    public static final int STATUS_FAIL = 0;
    /**
     * STATUS_FAIL shares the value 0 with RESPONSE_STATUS_FAILURE, so an int holding 0 cannot by
     * itself say which of the two was meant; 201 lies outside the 0 to 4 reply range.
     */
    public static final int STATUS_NETWORK_ERROR = 201;

    /******************* Server response tags **************/
    public static final String RESPONSE_TAG_ACCESS_TOKEN = "token";
    /**
     * Same key "data" as WS_RESPONSE_DATA below, so either constant reads the same field of a
     * reply.
     */
    public static final String RESPONSE_TAG_DATA = "data";
    public static final String RESPONSE_TAG_MESSAGE = "message";
    public static final String RESPONSE_TAG_STATUS = "status";
    /**
     * Ends in a slash while the endpoint names below start without one, so plain concatenation
     * such as WS_BASE_URL + WS_LOGIN joins them with exactly one separator. Package-private like
     * the header names above.
     */
    static final String WS_BASE_URL = "https://api.service.example/api/";

    /************************ Common tags *************************/
    public static final String REQ_PARAM_QUICK_BLOX_USER_NAME = "quickBloxUsername";
    public static final String REQ_PARAM_QUICK_BLOX_PASSWORD = "quickBloxPassword";
    public static final String REQ_PARAM_QUICK_BLOX_ID = "quickBloxId";
    public static final String REQ_PARAM_QUICK_BLOX_LOGIN = "quickBloxLogin";
    /**
     * Join helpers for hand-built URLs: "page" + EQUAL_TO_SIGN + "2" gives page=2, and
     * FORWARD_SLASH_SIGN separates path segments.
     */
    public static final String EQUAL_TO_SIGN = "=";
    public static final String FORWARD_SLASH_SIGN = "/";
    /**
     * Instance field rather than static, so it is read as new WSConstants().device; the implicit
     * public no-argument constructor makes that possible, and every non-static key in this class
     * is read the same way.
     */
    public final  String device = "device";
    public final  String deviceToken = "deviceToken";

    /******************** Success Response Data Tags ************************/
    public static final String WS_RESPONSE_SETTINGS = "settings";
    public static final String WS_RESPONSE_DATA = "data";

    /************************ Web service post tags and webservice names  ************************/

    /*Get Countries*/
    public static final String WS_GET_COUNTRIES = "gettingCountry";

    /*Get states of country*/
    public static final String WS_GET_STATES = "gettingState/";

    /*Sign in, Registration*/
    public final  String sign_up_username = "username";
    public final  String sign_in_emailId = "emailId";
    public final  String sign_in_password = "password";
    public final  String sign_in_facebook_fb_id = "fbId";
    public final  String sign_in_facebook_is_login = "isLogin";
    public final  String sign_in_google_google_id = "googleId";
    public final  String is_social_media_sign_in = "isSocialMediaSignIn";
    /**
     * These two are endpoint names, separate from the fbId and googleId parameter keys above.
     */
    public static final String WS_SIGN_IN_FACEBOOK = "facebook";
    public static final String WS_SIGN_IN_GOOGLE = "google";
    public static final String WS_LOGIN = "login";
    public static final String WS_REGISTRATION = "register";
    public static final String WS_LOGOUT = "logout";
    public static final String WS_RESEND_VERIFICATION_LINK = "resendVerificationLink";
    public static final String WS_FORGOT_PASSWORD = "forgotPasswordMail";

    /*FAQs and CMS*/
    public static final String WS_GET_CMS_PAGES = "getCmsPages";
    public static final String WS_GET_FAQ_LIST = "gettingfaqs";

    /********************************** Create user profile ***********************************/
    public final  String create_user_profile_about = "about";
    public final  String create_user_profile_bodyType = "bodyType";
    public final  String create_user_profile_age = "age";
    public final  String create_user_profile_date_of_birth = "dateOfBirth";
    public final  String create_user_profile_gender = "gender";
    public final  String create_user_profile_hFeets = "hFeets";
    public final  String create_user_profile_hInches = "hInches";
    public final  String create_user_profile_personalityType = "personalityType";
    public final  String create_user_profile_locCountry = "locCountry";
    public final  String create_user_profile_locState = "locState";
    public final  String create_user_profile_lookingFor = "lookingFor";
    public final  String create_user_profile_race = "race";
    public final  String create_user_profile_country_id = "countryId";
    public final  String create_user_profile_profilePic = "profilePic";
    public final  String create_user_profile_username = "username";
    /**
     * The profile keys above send age and dateOfBirth as two separate fields, and hFeets and
     * hInches as two more.
     */
    public static final String WS_CREATE_USER_PROFILE = "addProfile";

    public static final String WS_GET_USER_PROFILE = "getUserProfile";

    /*Post detail*/
    public static final String WS_POST_DETAILS = "postDetails";

    /**********************************DailyMatches filter tags and webservice names***********************************/
    public final  String get_daily_match_list_by_filter_is_default_filter_on = "isDefaultFilterOn";
    public final  String get_daily_match_list_by_filter_age_limit_min = "ageLimitMin";
    public final  String get_daily_match_list_by_filter_age_limit_max = "ageLimitMax";
    public static final String WS_GET_DAILY_MATCH_LIST_BY_FILTER = "getDailyMatchListByFilter";
    public static final String WS_GET_LAST_SAVED_FILTER = "getLastFilterData";

    /********************************** Home Feed ***********************************/
    public static final String WS_GET_HOME_FEED_LIST = "homeFeedList";

    /********************************** Random Matches ***********************************/
    public static final String WS_RANDOM_MATCH_SEARCH = "randomMatchSearch";
    public static final String WS_RANDOM_UPDATE_CHAT_DIALOG = "updateChatDialogId";

    /********************************** Random and Daily Matches Chat initiation ***********************************/
    public static final String WS_CHAT_INITIATION = "chatInitiate";

    /********************************** Upcoming ***********************************/
    public static final String WS_GET_VIM_LIST = "vimList";
    public static final String WS_GET_VIM_USER_PROFILE = "vimProfile";
    /*Chat Upcoming tags ad web service names*/
    public static final String WS_CHAT_DIALOG_EXISTS = "ChatDialogExists";

    /******************************** Chat Report abuse *****************************/
    public final  String report_abuse_chat_user_id = "userId";
    public final  String report_report_to = "type";
    public final  String report_abuse_report_type = "reportType";
    public final  String report_abuse_chat_message = "message";
    public final  String report_abuse_chat_video_thumbnail = "thumbnail";
    public final  String report_abuse_chat_message_type = "messageType";
    /**
     * report_chat_dialog_id and chat_dialog_id both hold "chatDialogId", and report_abuse_post_id
     * and post_id both hold "postId", so either member of each pair names the same field.
     */
    public final  String report_chat_dialog_id = "chatDialogId";
    public final  String report_abuse_post_id = "postId";
    public final  String report_unmatch_user = "unmatchUser";
    public static final String WS_REPORT_MESSAGE = "report";
    /**
     * WS_UNMATCH_USER and WS_MUTE_USER share their text with the instance keys report_unmatch_user
     * and muteUser, so one string serves as both an endpoint name and a parameter key.
     */
    public static final String WS_UNMATCH_USER = "unmatchUser";
    public static final String WS_MUTE_USER = "muteUser";


    /**************************************** Bookmark ***********************************/
    public final  String bookmarked_id = "bookMarkId";
    public static final String WS_BOOKMARK_POST = "bookMarkPosts";
    public static final String WS_BOOKMARKS_LIST = "bookMarksList";
    public static final String WS_DELETE_BOOKMARKS = "deleteBookMarks";

    /******** NOFICATIONS **************/
    public final  String chat_dialog_id = "chatDialogId";
    public final  String notification_id = "notificationId";
    public final  String page = "page";
    public final  String order = "order";
    public final  String comment = "comment";
    public final  String limit = "limit";
    public final  String post_id = "postId";
    public final  String page_size = "pageSize";
    /**
     * Holds "description", as does the description key in the settings block, so both name one
     * field.
     */
    public final  String create_post_description = "description";
    public final  String create_post_file = "file";
    public final  String poll_id = "pollId";
    public final  String request = "request";
    public final  String muteUser = "muteUser";


    /**
     * Endpoint names for notifications, account actions, posts, comments and poll replies; each is
     * a single path segment with no slash.
     */
    public static final String WS_NOTIFICATION_PAGE = "notificationsPage";
    public static final String WS_CHANGE_PASSWORD = "changePassword";
    public static final String WS_DELETE_USER_ACCOUNT = "deleteMyAccount";
    public static final String WS_NOTIFICATION_COUNT = "notificationsCount";
    public static final String WS_EDIT_POST = "editPosts";
    public static final String WS_DELETE_POST = "deletePosts";
    public static final String WS_ADD_POST = "addPosts";
    public static final String WS_LIST_COMMENTS = "listComments";
    public static final String WS_ADD_COMMENTS = "addComments";
    public static final String WS_ADMIN_POLL_RESPONSE = "userPollResponse";

    /*****************  Settings ***********************/
    public final  String allow_vim_alerts = "allowVimAlerts";
    public final  String is_account_private = "isAccountPrivate";
    public static final String WS_NOTIFICATION_SETTINGS = "notificationSettings";
    public static final String WS_SET_ACCOUNT_PRIVATE = "makeAccountPrivate";
    public static final String WS_GET_NOTIFICATION_SETTINGS = "getNotificationSettings";
    public static final String WS_GET_ACCOUNT_PRIVACY_STATUS = "accountPrivacyStatus";
    public final  String description = "description";

    /*****************  Subscription ***********************/
    public final  String purchaseToken = "purchaseToken";
    public final  String app_id = "appId";
    public final  String currency = "currency";
    public final  String amount = "amount";
    public final  String orderId = "orderId";
    public final  String packageName = "packageName";
    public final  String productId = "productId";
    public final  String purchaseTime = "purchaseTime";
    public final  String purchaseState = "purchaseState";
    public final  String plan = "plan";
    public final  String autoRenewing = "autoRenewing";
    public final  String subscriptionPeriod = "subscriptionPeriod";
    public static final String WS_ADD_SUBSCRIPTION = "addSubscription";
    public static final String WS_USER_PROFILE_FILTERS = "profileFilters";
    public static final String WS_GET_SUBSCRIPTION_STATUS = "subscriptionStatus";
    public static final String WS_EDIT_USER_PROFILE = "editUserProfile";
    public final  String old_password = "oldPassword";
    public final  String new_password = "newPassword";

    /*************************** User Accept Reject as VIM *******************************/
    public static final String WS_ACCEPT_USER_AS_VIM = "vimRequest/Accept";
    public static final String WS_REJECT_USER_AS_VIM = "vimRequest/Reject";
    public final  String isLiveInChat = "isLiveInChat";//parameters
    public final  String oppositeUserId = "oppositeUserId";
    /**
     * The endpoint differs from the isLiveInChat key in its prefix and its case; the endpoint is
     * static while the key needs an instance.
     */
    public static final String WS_UPDATE_IS_LIVE_IN_CHAT = "updateIsLiveInChat";
}
