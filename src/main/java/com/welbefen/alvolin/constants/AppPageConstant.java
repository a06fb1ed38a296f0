/*
 * Holds shared string constants: small numeric codes kept as strings, an intent key for the login
 * origin, a push registration id key, and preference keys for first-run flags.
 */
package com.welbefen.alvolin.constants;

public class AppPageConstant {

    public static final String STR_ONE = "1";
    public static final String STR_TWO = "2";
    public static final String STR_THREE = "3";
    public static final String STR_FOUR = "4";
    public static final String STR_FIVE = "5";
    public static final String STR_00A = "00A";
    public static final String STR_00B = "00B";
    public static final String STR_ZERO = "0";

    /**
     * HttpErrorStr passes this key with the value "1" when it sends the user back to the login
     * screen.
     */
    public static final String LOGIN_FROM = "login_from";

    public static final String JPUSH_REGISTRATION_ID = "RegistrationId";

    private static final String KEY_RADIUS = "radius";
    private static final String KEY_PATROLID = "patrolid";

    /**
     * 引导页是否第一次登录
     */
    public static final String IS_FIRST = "isfirst";

    private static final String KEY_VERSION_ICON = "version_icon";
    private static final String KEY_ICON_ISUPDATE = "isUpdate";


    public static final String IS_FIRST_CONSTANT = "isFirstConstantHelp";

    public static final String IS_FIRST_HOME_HELP = "isFirstHomeHelp";

    public static final String IS_FIRST_EVENT_HELP = "isFirstEventHelp";

    public static final String IS_FIRST_BODYGUARD_HELP = "isFirstBodyguardHelp";



}
