package com.welbefen.kit.SafeConfig;

import com.welbefen.kit.ContextProvider;
import com.welbefen.kit.utils.ResourceUtil;

/** Security switches of the build, read from the config resources. */
public class SafeConfig {

    private static final SafeConfig INSTANCE = new SafeConfig();

    public static SafeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether text of circle posts and web pages may be copied (conf mx_allow_circle_and_web_copy). */
    public boolean isAllowCircleAndWebCopyMessageEnabled() {
        return ResourceUtil.getConfBoolean(ContextProvider.getContext(), "mx_allow_circle_and_web_copy", true);
    }
}
