/*
 * Keeps a process-wide, in-memory index of CachePerson records in two maps, one keyed by person id
 * string and one by login name, filled through putCachePerson. Until saveInitFlag has been called,
 * each lookup first asks MXCacheEngine to reload all cached persons. Any miss triggers one more
 * reload and a single retry. removePersons flags matching entries inactive in both maps and writes
 * each change back through MXCacheEngine.
 */
package com.welbefen.kit.internal.common.cache;

import android.content.Context;
import android.support.annotation.NonNull;

import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MXPersonCacheHolder {

    /**
     * Keys are String.valueOf of the person id, so the int and String lookups share one key form;
     * for example, id 42 is stored and found under "42".
     */
    private Map<String, CachePerson> cacheMapByID = new HashMap<String, CachePerson>();

    /**
     * Only persons with a non-null, non-empty login name are indexed here, so this map can hold
     * fewer entries than the id map.
     */
    private Map<String, CachePerson> cacheMapByLoginName = new HashMap<String, CachePerson>();


    private static MXPersonCacheHolder uniqueInstance;

    // 标记是否初始化过
    private boolean initFlag = false;

    private MXPersonCacheHolder() {

    }

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance; the
     * maps themselves are plain HashMaps with no locking.
     */
    public static MXPersonCacheHolder getInstance() {
        synchronized (MXPersonCacheHolder.class) {
            if (uniqueInstance == null) {
                uniqueInstance = new MXPersonCacheHolder();
            }
        }
        return uniqueInstance;
    }

    public void putCachePerson(CachePerson person) {
        person.setName(person.getName());

        // A later put with the same id, or the same login name, replaces the earlier entry.
        cacheMapByID.put(String.valueOf(person.getPersonID()), person);
        //放入 登录名列表
        if (!(person.getLogin_name() == null || "".equals(person.getLogin_name()))) {
            cacheMapByLoginName.put(person.getLogin_name(), person);
        }
    }

    /**
     * 按照用户 id 缓存
     *
     * @param context
     * @param id
     * @return
     */
    public CachePerson getCachePersonByID(Context context, int id) {
        return getCachePersonByID(context, String.valueOf(id));
    }

    /**
     * 按照用户 id 缓存
     *
     * @param context
     * @param id
     * @return
     */
    public CachePerson getCachePersonByID(Context context, String id) {
        // Until saveInitFlag is called, every lookup triggers a full reload, even when the id is
        // already present.
        if (!initFlag) {
            MXCacheEngine.getInstance(context).initAllCachePerson();
        }

        CachePerson person = cacheMapByID.get(id);
        // A miss forces one more reload and a second lookup; if the id is still absent, the result
        // is null.
        if (person == null) {
            MXCacheEngine.getInstance(context).initAllCachePerson();
            return cacheMapByID.get(id);
        }
        return person;
    }

    /**
     * 按照用户登陆名缓存
     *
     * @param context
     * @param loginName
     * @return
     */
    public CachePerson getCachePersonByLoginName(Context context, String loginName) {
        if (!initFlag) {
            MXCacheEngine.getInstance(context).initAllCachePerson();
        }

        CachePerson person = cacheMapByLoginName.get(loginName);
        if (person == null) {
            MXCacheEngine.getInstance(context).initAllCachePerson();
            return cacheMapByLoginName.get(loginName);
        }
        return person;
    }

    /**
     * 删除用户
     *
     * @param context
     * @param ids
     */
    public void removePersons(Context context, @NonNull Object[] ids) {
        LogHelper.debug("removePersons", "ids: " + Arrays.toString(ids));

        for (Object oId : ids) {
            String id = String.valueOf(oId);
            CachePerson person = cacheMapByID.get(id);
            // Only present and still active persons are touched, so repeated or unknown ids cause
            // no writes. Entries stay in both maps flagged inactive rather than being removed.
            if (person != null && person.isActived()) {
                person.setActived(false);
                cacheMapByID.put(id, person);
                if (!(person.getLogin_name() == null || "".equals(person.getLogin_name()))) {
                    cacheMapByLoginName.put(person.getLogin_name(), person);
                }

                // Each deactivated person is persisted on its own, one save per id.
                MXCacheEngine.getInstance(context).saveCachePerson(person);
            }
        }
    }

    /**
     * 初始化标记 cache 初始化状态
     * 如果以前有过初始化就不用再次访问数据库
     *
     */
    public void saveInitFlag() {
        this.initFlag = true;
    }

    /**
     * 清除 初始化标记
     */
    public void clearInitFlag() {
        this.initFlag = false;
    }
}
