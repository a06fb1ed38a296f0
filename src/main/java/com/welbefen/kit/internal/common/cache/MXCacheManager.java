package com.welbefen.kit.internal.common.cache;

import android.content.Context;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.bean.ExtParam;
import com.welbefen.kit.internal.common.bean.GroupPO;
import com.welbefen.kit.internal.common.bean.PCOnlineStatus;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.appstore.OcuImageInfo;
import com.welbefen.kit.internal.common.bean.im.ConversationCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of the signed-in user and what belongs to it: custom header parameters per
 * account, network preferences and work-circle groups. The user and the header parameters are
 * also written to files, so a restarted process finds them again.
 */
public class MXCacheManager {

    private static final String USER_FILE = "mx_cache_current_user";
    private static final String EXT_PARAMS_FILE = "mx_cache_ext_params";

    private static MXCacheManager instance;

    private UserAccount currentUser;
    private boolean userLoaded = false;
    private HashMap<Integer, ExtParam> extParams;
    private final Map<String, Object> netWorkPreferences = new HashMap<String, Object>();
    private HashMap<String, GroupPO> groups = new HashMap<String, GroupPO>();
    private final HashMap<Integer, PCOnlineStatus> pcOnlineStatus = new HashMap<Integer, PCOnlineStatus>();
    private final HashMap<Integer, ConversationCatalog> catalogs = new HashMap<Integer, ConversationCatalog>();
    private final HashMap<Integer, OcuImageInfo> appCenterBanners = new HashMap<Integer, OcuImageInfo>();

    private MXCacheManager() {
    }

    public static synchronized MXCacheManager getInstance() {
        if (instance == null) {
            instance = new MXCacheManager();
        }
        return instance;
    }

    public synchronized UserAccount getCurrentUser() {
        if (!userLoaded) {
            currentUser = (UserAccount) readFile(USER_FILE);
            userLoaded = true;
        }
        return currentUser;
    }

    public synchronized void cacheUser(UserAccount user) {
        currentUser = user;
        userLoaded = true;
        writeFile(USER_FILE, user);
    }

    @SuppressWarnings("unchecked")
    private HashMap<Integer, ExtParam> extParams() {
        if (extParams == null) {
            extParams = (HashMap<Integer, ExtParam>) readFile(EXT_PARAMS_FILE);
            if (extParams == null) {
                extParams = new HashMap<Integer, ExtParam>();
            }
        }
        return extParams;
    }

    public synchronized ExtParam getExtParams(int accountId) {
        return extParams().get(accountId);
    }

    /**
     * Null removes the account's parameters.
     */
    public synchronized void saveExtParams(ExtParam extParam, int accountId) {
        if (extParam == null) {
            extParams().remove(accountId);
        } else {
            extParams().put(accountId, extParam);
        }
        writeFile(EXT_PARAMS_FILE, extParams);
    }

    /**
     * Network preferences keyed by account id followed by network id.
     */
    public Map<String, Object> getNetWorkPreferences() {
        return netWorkPreferences;
    }

    /**
     * Keeps a conversation category under its id.
     */
    public synchronized void cacheCatalog(ConversationCatalog catalog) {
        catalogs.put(catalog.getId(), catalog);
    }

    /**
     * The app center banner last loaded for the identity, null if none.
     */
    public synchronized OcuImageInfo getAppCenterBannerInfo(int identityId) {
        return appCenterBanners.get(identityId);
    }

    /**
     * Null removes the identity's banner.
     */
    public synchronized void cacheAppCenterBannerInfo(int identityId, OcuImageInfo info) {
        if (info == null) {
            appCenterBanners.remove(identityId);
        } else {
            appCenterBanners.put(identityId, info);
        }
    }

    public synchronized HashMap<String, GroupPO> cachedGroups() {
        return groups;
    }

    /** Replaces the cached groups with the given ones (keyed by group id). */
    public synchronized void cacheGroups(HashMap<String, GroupPO> groups) {
        this.groups = groups;
    }

    public synchronized void cacheGroup(GroupPO group) {
        groups.put(String.valueOf(group.getId()), group);
    }

    /**
     * Drops the cached message list of a group ("<identity id>group<group id>"). Group message
     * lists are not cached in memory here, so there is nothing to drop.
     */
    public synchronized void removeCachedMessageList(String key) {
    }

    /** The desktop login status last known for the account, or null. */
    public synchronized PCOnlineStatus getPCOnlineStatus(int accountId) {
        return pcOnlineStatus.get(accountId);
    }

    public synchronized void setPCOnlineStatus(PCOnlineStatus status, int accountId) {
        pcOnlineStatus.put(accountId, status);
    }

    /**
     * Forgets the user and everything cached for it.
     */
    public synchronized void clearCache(Context context) {
        currentUser = null;
        userLoaded = true;
        netWorkPreferences.clear();
        groups = new HashMap<String, GroupPO>();
        catalogs.clear();
        appCenterBanners.clear();
        pcOnlineStatus.clear();
        new File(context.getFilesDir(), USER_FILE).delete();
    }

    private static Object readFile(String name) {
        Context context = MXKit.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeFile(String name, Serializable value) {
        Context context = MXKit.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), name);
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
