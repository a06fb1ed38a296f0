package com.welbefen.kit;

/** Constants shared between the kit's screens. */
public class MXConstants {

    public static class IntentKey {
        /** Boolean extra of the web screen: whether it shows the extra operations (default true). */
        public static final String MXKIT_WEB_HAS_EXTRA_OPERATE = "mxkit_web_has_extra_operate";
    }

    public static class MXScreenlock {
        /** The password screen is shown because the app comes back from the background. */
        public static final int PWD_SCREEN_MODE_BACKGROUND = 1;
    }

    public static class MXActivityStartAnim {
        public static final int ACTIVITY_START_ALPHA = 1;
    }
}
