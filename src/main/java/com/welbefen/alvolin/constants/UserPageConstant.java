/*
 * Stores the logged-in user's session values in preferences through PreferUtils, each on a fixed
 * key with a set and a get method, and most with a clear method. Getters return false or an empty
 * string when nothing is stored. Clearing writes false or an empty string rather than removing the
 * key, so a cleared value reads the same as one that was never set. clearAll resets the session
 * fields in one call.
 */
package com.welbefen.alvolin.constants;

import alvolin.it.com.baselib.util.PreferUtils;

public class UserPageConstant {

    /**
     * 用户信息
     */
    private static final String KEY_USERID = "userId";

    private static final String KEY_ISLOGIN = "isLogin";

    private static final String KEY_PERSON_NATURE = "personNature";

    private static final String BASE_URL = "base_url";

    private static final String KEY_TOKEN = "token";

    private static final String KEY_SERVER_ID = "serverId";

    private static final String KEY_USERPHONE = "phone";

    private static final String KEY_USERNAME = "userName";

    private static final String KEY_USERPIC = "userPic";

    private static final String KEY_USERTYPE = "userType";

    /**
     * The argument is stored as the login flag under the key isLogin.
     */
    public static void setIslogin(boolean userName) {
        PreferUtils.put(KEY_ISLOGIN, userName);
    }

    public static boolean getIslogin() {
        return PreferUtils.getBoolean(KEY_ISLOGIN, false);
    }

    /**
     * Has the same effect as setIslogin(false).
     */
    public static void cleartIslogin() {
        PreferUtils.put(KEY_ISLOGIN,false);
    }



    public static void setUserId(String userName) {
        PreferUtils.put(KEY_USERID, userName);
    }

    public static String getUserId() {
        return PreferUtils.getString(KEY_USERID, "");
    }

    public static void clearUserId() {
        PreferUtils.put(KEY_USERID, "");
    }



    /**
     * ConstantsUrl builds its addresses from its own constant and does not read this stored value.
     */
    public static void setBaseUrl(String BaseUrl) {
        PreferUtils.put(BASE_URL, BaseUrl);
    }

    public static String getBaseUrl() {
        return PreferUtils.getString(BASE_URL, "");
    }

    public static void clearBaseUrl() {
        PreferUtils.put(BASE_URL, "");
    }




    public static void setToken(String token) {
        PreferUtils.put(KEY_TOKEN, token);
    }
    /**
     * CommonPresenter passes this token into every request it builds. When no token is stored, the
     * empty string is passed.
     */
    public static String getToken() {
        return PreferUtils.getString(KEY_TOKEN, "");
    }

    public static void clearToken() {
        PreferUtils.put(KEY_TOKEN, "");
    }


    public static void setUserPic(String token) {
        PreferUtils.put(KEY_USERPIC, token);
    }
    public static String getUserPic() {
        return PreferUtils.getString(KEY_USERPIC, "");
    }
    public static void clearUserPic() {
        PreferUtils.put(KEY_USERPIC, "");
    }


    public static void setPhone(String token) {
        PreferUtils.put(KEY_USERPHONE, token);
    }
    public static String getPhone() {
        return PreferUtils.getString(KEY_USERPHONE, "");
    }
    public static void clearPhone() {
        PreferUtils.put(KEY_USERPHONE, "");
    }

    public static void setUserName(String token) {
        PreferUtils.put(KEY_USERNAME, token);
    }
    public static String getUserName() {
        return PreferUtils.getString(KEY_USERNAME, "");
    }
    public static void clearUserName() {
        PreferUtils.put(KEY_USERNAME, "");
    }

    public static void setUsertype(String token) {
        PreferUtils.put(KEY_USERTYPE, token);
    }
    public static String getUsertype() {
        return PreferUtils.getString(KEY_USERTYPE, "");
    }

    public static void setPersonNature(String token) {
        PreferUtils.put(KEY_PERSON_NATURE, token);
    }
    public static String getPersonNature() {
        return PreferUtils.getString(KEY_PERSON_NATURE, "");
    }

    public static void clearUsertype() {
        PreferUtils.put(KEY_USERTYPE, "");
    }

    public static void clearPersonNature() {
        PreferUtils.put(KEY_PERSON_NATURE, "");
    }


    /**
     * Resets eight values: the login flag, user id, token, picture, phone, name, user type and
     * person nature. The stored base URL is left unchanged.
     */
    public static void clearAll(){
        cleartIslogin();
        clearUserId();
        clearToken();
        clearUserPic();
        clearPhone();
        clearUserName();
        clearUsertype();
        clearPersonNature();

    }

}
