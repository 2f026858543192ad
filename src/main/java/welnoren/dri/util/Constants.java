/*
 * Gathers compile-time values used across the app: permission request codes, a temp photo file
 * name, map and timing numbers, key strings for user, device, location and ride data, broadcast
 * action names, server and image base addresses, server endpoint names and reply field names. All
 * but one member are static final, so their values are inlined wherever they are read. The
 * exception is checkedValue, a mutable static flag shared by every reader in the process. Several
 * names carry identical strings, so they are interchangeable at runtime.
 */
package welnoren.dri.util;

public class Constants {

    /**
     * The request codes are distinct (100, 101, 102, 105), so a permission result handler that
     * compares the code can tell which request it is answering. A new code should avoid these
     * values.
     */
    public static final int PERMISSIONS_REQUEST_PHONE_STORAGE_CAMERA = 100;
    public static final int PERMISSIONS_REQUEST_PHONE_STORAGE_GALLERY = 101;
    public static final int PERMISSIONS_REQUEST_CAMERA = 102;
    public static final int PERMISSIONS_REQUEST_PHONE = 105;

    public static final String TEMP_PHOTO_FILE_NAME = "temp.png";

    /**
     * The initial timeout of every request's retry policy; the effect of zero depends on the
     * library that receives it.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 0;
    public static final int MAP_ZOOM = 15;
    /**
     * Evaluates to 1 × 60 × 1000 = 60,000, computed in int and then widened to long, well below
     * int overflow.
     */
    public static final long AIMATION_TIME = 1 * 60 * 1000;

    //current location keys
    public static final String LOCATION_KEY = "location-key";
    public static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";


    public static final String CURRENCY_SIGN = "Rs";

    public static final String MAPTYPE = "mapType";


    //user data keys
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    /**
     * Holds "mobile", the same string as MOBILE further down, so a value stored under either name
     * is found under the other.
     */
    public static final String USER_MOBILE = "mobile";
    public static final String USER_IMAGE = "user_image";
    public static final String USER_PASSWORD = "user_password";


    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TOKEN = "device_token";

    //broadcast actions
    public static final String LOCATION_UPDATE = "GPSLocationUpdates";
    public static final String NEW_APPOINTMENT_BROADCAST = "com.newAppointment.notification";
    public static final String NEW_PAYMENT_BROADCAST = "com.newPayment.notification";
    public static final String CANCEL_APPOINTMENT_BROADCAST = "cancel_appointment_broadcast";
    public static final String CHAT_BROADCAST = "chat_broadcast";

    //driver location keys
    public static final String DRIVER_CURRENT_LATITUDE = "driver_latitude";
    public static final String DRIVER_CURRENT_LONGITUDE = "driver_longitude";
    public static final String DRIVER_BEARING = "bearing";

    /**
     * Same string as IMAGE_BASE_URL_CUSTOMER at the end of the class, so editing one without the
     * other makes the two image addresses differ.
     */
    public static final String IMAGE_BASE_URL = "https://cabservice.example/admin/public/media/customer/";
    public static final String PROFILE_PIC = "profile_pic";


    public static final String PUBNUB_PUBLISH_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
    public static final String PUBNUB_SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    public static final String PUBNUB_SERVER_CHANNEL = "server_channel";


    public static final String SERVICE_RQ_TP = "service_rq_tp";
    public static final String APPOINTMENT_ID = "appointment_id";
    public static final String RIDE_STATUS = "status";
    public static final String SESSION_TOKEN = "session_token";
    public static final String APP_LANGUAGE = "app_language";
    public static final String PUBNUB_CHANNEL = "pubnub_channel";
    public static final String STRIPE_STATUS = "stripe_connect_status";
    public static final String PAGES = "pages";
    public static final String USER_ID = "user_id";
    public static final String IS_HOME_OPEN = "ish_ome_open";
    public static final String HISTORY = "history";
    public static final String IS_RATING_OPEN = "is_rating_open";
    public static final String PASSENGER_DROPPED = "passengerdrop";
    public static final String PASSENGER_DROPPED_PACKAGE = "passengerdroppackage";

    public static final String VEHICLETYPE = "vehicletype";


    public static final String VEHICLE_REG_NO = "vehicle_reg_no";
    public static final String VEHICLE_MAKE_TITLE = "vehicle_make_title";
    public static final String EXPIRY_DATE = "licence_expiry_date";
    public static final String LICENCE_NO = "licence_no";
    /**
     * The only non-final member: it starts true and any class can reassign it, after which every
     * reader sees the new value for the rest of the process.
     */
    public static boolean checkedValue = true;


    /**
     * Ends with a slash, so a bare endpoint name below, such as LOGIN, can be appended with no
     * separator.
     */
    public static final String BASE_URL = "https://cabservice.example/admin/driverapi/";

    public static final String SIGN_UP = "signup";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String GENERATE_OTP_FOR_FORGOT_PASSWORD = "generateforgortotp";
    public static final String GENERATE_OTP_FOR_PROFILE = "generateeditotp";
    public static final String FORGOT_PASSWORD = "forgotpassword";
    public static final String GET_HOME_DETAILS = "gethomedata";

    public static final String CANCEL = "cancelrequest";

    public static final String GET_PROFILE = "getprofile";
    public static final String CHECK_OTP = "checkotp";
    public static final String UPDATE_PROFILE = "editprofile";
    public static final String UPDATE_PASSWORD = "changepassword";
    public static final String UPDATE_REQUEST = "updaterequest";
    public static final String STATISTICS = "statisticsdata";
    public static final String UPDATE_STRIPE_DETAIL = "editstripeconnect";
    /**
     * Holds "gethomedata", the same value as GET_HOME_DETAILS, so both names reach one endpoint.
     */
    public static final String MYBOOKING = "gethomedata";
    public static final String WALLET_HISTORY = "wallethistory";
    public static final String TRANSFER_MONEY = "transferwallet";
    public static final String ADD_VOUCHER = "addwallet";
    public static final String GET_CAR_DETAIL = "getcardetail";
    public static final String SEND_FEEDBACK = "sendfeedback";
    /**
     * Same value as WALLET_HISTORY, so both names name one endpoint.
     */
    public static final String GETWALLET = "wallethistory";
    public static final String GET_APPOINTMENT = "getappointment";
    public static final String ACCEPT_REQUEST = "acceptrequest";
    public static final String REJECT_REQUEST = "rejectrequest";
    public static final String UPDATE_STATUS = "updatestatus";
    public static final String SEND_MESSAGE = "appointmentchat";
    public static final String GET_CHAT_MESSAGE = "chathistory";

    public static final String WALLET_BALANCE = "wallet_balance";


    /**
     * These three share the response_ prefix and are field keys rather than endpoint names, unlike
     * the strings just above.
     */
    public static final String RESPONSE_STATUS = "response_status";
    public static final String RESPONSE_DATA = "response_data";
    public static final String RESPONSE_MSG = "response_msg";

    public static final String IMAGE_BASE_URL_CUSTOMER = "https://cabservice.example/admin/public/media/customer/";



}
