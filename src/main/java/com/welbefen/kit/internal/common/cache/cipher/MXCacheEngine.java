/*
 * Caches person records and skin themes in an encrypted SQLCipher database, held by a process-wide
 * singleton. getInstance opens the database through CacheDbAccess on first use, and close clears
 * every static field so the next getInstance opens it again. Person writes go through
 * saveCachePerson(CachePerson), which updates the in-memory MXPersonCacheHolder and then does an
 * insert-or-replace into cache_person_list. Reads rebuild CachePerson objects from cursor rows
 * with getCachePersonValues. Person access is serialized on the lock object, while fixOldValue and
 * getCacheUsedThemes lock on the instance itself and insertThemsSkin takes no lock.
 */
package com.welbefen.kit.internal.common.cache.cipher;

import android.content.Context;
import android.database.Cursor;

import com.welbefen.kit.internal.common.bean.SkinMessageBean;
import com.welbefen.kit.internal.common.bean.WBPersonExtension;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.contact.ContactPeople;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.utils.logutils.MXLog;

import net.sqlcipher.database.SQLiteDatabase;

public class MXCacheEngine {

	private static MXCacheEngine uniqueInstance;
	private final Object lock = new Object();

	/**
	 * These fields are static, so every instance shares them; close sets each one to null.
	 */
	private static CacheDbAccess db;
	private static SQLiteDatabase mDatabase;
	private static Context mContext;

	private static final String TABLE_CHANGE_SKIN_THEMES = "change_skin_themes";
	private static final String TABLE_CACHE_PERSON_LIST = "cache_person_list";

	private MXCacheEngine() {
		
	}

	public static MXCacheEngine getInstance(Context context) {
		// Storing the application context rather than the caller's context avoids holding a
		// short-lived component; this runs on every call, even when the instance already exists.
		mContext = context.getApplicationContext();
		synchronized(MXCacheEngine.class) {
			if(uniqueInstance == null) {
				uniqueInstance = new MXCacheEngine();
				db = new CacheDbAccess(mContext);
				mDatabase = db.getDatabase(mContext);
				try {
					// With synchronous OFF, SQLite does not wait for writes to reach disk, which
					// trades durability on a crash for speed; a failure here is only printed and
					// the instance is still returned.
					mDatabase.execSQL("PRAGMA synchronous = OFF");
				}catch(Exception e) {
					e.printStackTrace();

				}
			}
		}
		return uniqueInstance;
	}


	public void close() {
		synchronized(lock) {
			if(db != null) {
				db.close();
				db = null;
			}

			if(mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}

			uniqueInstance = null;
			mContext = null;
		}
	}

	/**
	 * Column names must match those written by jointSql; any nonzero is_active becomes true.
	 */
	private void getCachePersonValues(CachePerson cp, Cursor cursor) {
		cp.setPersonID(cursor.getInt(cursor.getColumnIndex("person_id")));
		cp.setName(cursor.getString(cursor.getColumnIndex("name")));
		cp.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
		cp.setShort_pinyin(cursor.getString(cursor.getColumnIndex("short_pinyin")));
		cp.setAvatar_url(cursor.getString(cursor.getColumnIndex("avatar_url")));
		cp.setLogin_name(cursor.getString(cursor.getColumnIndex("login_name")));
		cp.setRole_code(cursor.getInt(cursor.getColumnIndex("role_code")));
		cp.setActived(cursor.getInt(cursor.getColumnIndex("is_active")) != 0);
	}

	public void saveCachePerson(CachePerson cachePerson) {
		
		MXLog.i("test_role", "name:" + cachePerson.getName() + "|rolecode:" + cachePerson.getRole_code());
		
		synchronized(lock){

			try {
				
				// keep the stored role code when the incoming one is unknown
				if(cachePerson.getRole_code() == -1) {

					// Java monitors are reentrant, so this nested call can take lock again without
					// deadlocking. For example, an incoming -1 with a stored 3 writes 3, while an
					// incoming -1 with no stored row writes -1.
					CachePerson cp = getCachePersonById(cachePerson.getPersonID());
					if(cp != null) {
						cachePerson.setRole_code(cp.getRole_code());
					}
				}
				// The memory cache is updated before the database write, so if execSQL throws, the
				// in-memory record is newer than the stored row.
				MXPersonCacheHolder.getInstance().putCachePerson(cachePerson);
				
				// The argument order must follow the column list in jointSql, and the avatar is
				// taken from getAvatarUrlForDB.
				Object[] args = jointArgs(cachePerson);

				// INSERT OR REPLACE overwrites any row that conflicts on a unique key, so saving a
				// known person rewrites all eight columns.
				mDatabase.execSQL(jointSql(), args);

				MXLog.i("test_role", "name:" + cachePerson.getName() + "|rolecode after upate:" + cachePerson.getRole_code());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Object[] jointArgs(CachePerson cachePerson) {

		return new Object[]{cachePerson.getPersonID(), 
				cachePerson.getName(), 
				cachePerson.getPinyin(), 
				cachePerson.getShort_pinyin(), 
				cachePerson.getAvatarUrlForDB(), 
				cachePerson.getLogin_name(),
				cachePerson.getRole_code(),
				cachePerson.isActived() ? 1 : 0};
	}

	/**
	 * Returns null when the database file is missing, no row matches, or the query throws; if
	 * several rows match, the last one read wins.
	 */
	public CachePerson getCachePersonById(int id) {

		if(isDBNotExist()){
			return null;
		}
		synchronized(lock){

			Cursor cursor = null;

			CachePerson cachePerson = null;

			try {

				String sql = "SELECT * FROM cache_person_list WHERE person_id = ?";

				cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(id)});

				while(cursor.moveToNext()) {

					cachePerson = new CachePerson();
					getCachePersonValues(cachePerson, cursor);
				}

				// The init flag is saved after a single-row lookup as well, not only after a full
				// load.
				MXPersonCacheHolder.getInstance().saveInitFlag();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				if(cursor != null) {
					cursor.close();
				}
			}

			return  cachePerson;
		}
	}
	
	/**
	 * Returns the stored is_active for the person, or false when there is no row or no database
	 * file; query exceptions are not caught here and reach the caller.
	 */
	private synchronized boolean fixOldValue(int id) {
		
		if(isDBNotExist()){
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select is_active from cache_person_list where person_id = ?";
			cursor = mDatabase.rawQuery(sql, new Object[]{id});
			if(cursor != null && cursor.moveToNext()) {
				
				int is_active = cursor.getInt(cursor.getColumnIndex("is_active"));
				
				return is_active != 0;
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}

	/**
	 * Loads every stored row into the memory cache, and saves the init flag only if the whole loop
	 * finishes without an exception.
	 */
	public void initAllCachePerson() {

		if(isDBNotExist()){
			return;
		}
		synchronized(lock){

			Cursor cursor = null;

			try {

				String sql = "SELECT * FROM cache_person_list";

				cursor = mDatabase.rawQuery(sql, null);

				while(cursor.moveToNext()) {

					CachePerson cachePerson = new CachePerson();
					getCachePersonValues(cachePerson, cursor);

					MXPersonCacheHolder.getInstance().putCachePerson(cachePerson);
				}

				MXPersonCacheHolder.getInstance().saveInitFlag();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				if(cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * ContactPeople supplies no active flag, so the stored one is reused, which is false for a
	 * person not yet stored. The role code is never set here and stays at CachePerson's default.
	 */
	public void saveCachePerson(ContactPeople person) {

		CachePerson cachePerson = new CachePerson();
		cachePerson.setPersonID(person.getPerson_id());
		cachePerson.setName(person.getPerson_name());
		cachePerson.setPinyin(person.getPinyin());
		cachePerson.setShort_pinyin(person.getShort_pinyin());
		cachePerson.setAvatar_url(person.getAvatar_urlForDB());
		cachePerson.setLogin_name(person.getLogin_name());
		
		boolean old_is_active = fixOldValue(person.getPerson_id());
		
		cachePerson.setActived(old_is_active);
		
		saveCachePerson(cachePerson);
	}

	/**
	 * The active flag comes straight from the extension, unlike the ContactPeople overload.
	 */
	public void saveCachePerson(WBPersonExtension personExtension) {

		CachePerson cachePerson = new CachePerson();
		cachePerson.setPersonID(personExtension.getId());
		cachePerson.setName(personExtension.getName());
		cachePerson.setPinyin(personExtension.getPinyin());
		cachePerson.setShort_pinyin(personExtension.getShort_pinyin());
		cachePerson.setAvatar_url(personExtension.getAvatar_urlForDB());
		cachePerson.setLogin_name(personExtension.getLogin_name());
		cachePerson.setActived(personExtension.isActived());

		saveCachePerson(cachePerson);
	}

	/**
	 * Writes is_init = 1 into init_flag with an empty argument array.
	 */
	public void writeSQLToOpenDB() {

		synchronized(lock){

			try {

				Object[] args = new Object[]{};

				mDatabase.execSQL("INSERT OR REPLACE INTO init_flag (is_init) VALUES (1)", args);

			} catch (Exception e) {
				e.printStackTrace();
				MXLog.log("mxdebug", "MXCacheEngine [writeSQLToOpenDB]Exception:" + e.getMessage());

			}
		}
	}
	/**
	 * Tests only whether the database file exists by name, not whether mDatabase is open.
	 */
	private boolean isDBNotExist(){
		String CACHENAME = "LOCALCACHE_CIPHERED.db";

		return !WBSysUtils.checkDBExists(CACHENAME);
	}
	

	/**
	 * Every value is bound as a string: used becomes "1" or "0", and the user id and type are
	 * converted with String.valueOf. The method does not check that the file exists and takes no
	 * lock.
	 */
	public void insertThemsSkin(SkinMessageBean messageBean, int current_user_id) {
		mDatabase.execSQL("INSERT OR REPLACE INTO "
				+ TABLE_CHANGE_SKIN_THEMES + " "
				+ "(themes_id, name, description, source_pkg_android, uuid, cover_image, timestamp, used, preview_images, current_user_id, type) "
				+ "VALUES "
				+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",new String[]{messageBean.getThemesId(), messageBean.getName(), messageBean.getDescription(), messageBean.getSourcePkgAndroid(), messageBean.getUuid(),
				messageBean.getCoverImage(), messageBean.getTimestamp(), messageBean.isUsed() ? String.valueOf(1) : String.valueOf(0), messageBean.getPreviewImages(), String.valueOf(current_user_id),String.valueOf(messageBean.getType())});
	}

	public SkinMessageBean getCacheUsedThemes(String themesId) {

		if(isDBNotExist()){
			return null;
		}
		// This locks on the instance rather than lock, so it does not exclude the person methods.
		synchronized(uniqueInstance){

			Cursor cursor = null;

			SkinMessageBean messageBean = null;

			try {

				String sql = "SELECT * FROM " + TABLE_CHANGE_SKIN_THEMES +
						" WHERE themes_id = ?";

				cursor = mDatabase.rawQuery(sql, new String[]{themesId});

				// If several rows share themes_id, the last one read is returned.
				while(cursor.moveToNext()) {

					messageBean = new SkinMessageBean();
					getCacheThemesValue(messageBean, cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				if(cursor != null) {
					cursor.close();
				}
			}

			return  messageBean;
		}
	}

	private void getCacheThemesValue(SkinMessageBean messageBean, Cursor cursor) {
		messageBean.setThemesId(cursor.getString(cursor.getColumnIndex("themes_id")));
		messageBean.setName(cursor.getString(cursor.getColumnIndex("name")));
		messageBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		// Only a stored 1 counts as used; 0 and any other value give false. current_user_id is not
		// read back.
		int used = cursor.getInt(cursor.getColumnIndex("used"));
		if(used == 1){
			messageBean.setUsed(true);
		}else{
			messageBean.setUsed(false);
		}
		messageBean.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
		messageBean.setPreviewImages(cursor.getString(cursor.getColumnIndex("preview_images")));
		messageBean.setSourcePkgAndroid(cursor.getString(cursor.getColumnIndex("source_pkg_android")));
		messageBean.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
		messageBean.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
		messageBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
	}
	
	
	private String jointSql(){
		StringBuffer sb = new StringBuffer();
		sb.append("insert or replace into");
		sb.append(" ");
		sb.append("cache_person_list");
		sb.append(" ");
		sb.append("(person_id, name, pinyin, short_pinyin, avatar_url, login_name, role_code, is_active) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		return sb.toString();
	}

}
