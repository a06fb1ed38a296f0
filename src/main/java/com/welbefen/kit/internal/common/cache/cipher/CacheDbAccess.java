/*
 * Gives reference-counted access to one shared SQLCipher-encrypted cache database holding the
 * person list, an init flag table and a theme table. Each instance raises a static count under a
 * lock, and the first one creates the static DatabaseHelper. close, or finalize as a fallback,
 * lowers the count and closes the helper at zero. DatabaseHelper builds the schema and replays the
 * versioned upgrade steps. It then either migrates an older unencrypted database file or imports a
 * serialized person map, mirroring each imported person into MXPersonCacheHolder.
 */
package com.welbefen.kit.internal.common.cache.cipher;

import android.content.Context;
import android.util.Log;

import com.welbefen.kit.MXKitDBCipherMigrater;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.WBPersonPO;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.db.cipher.BaseDatabaseHelper;
import com.welbefen.kit.internal.common.db.cipher.SQLCipherDbKeyHelper;
import com.welbefen.kit.internal.common.util.WBSysUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public class CacheDbAccess {
	private static int refCount = 0;
	private boolean isOpened = false;
	private static DatabaseHelper helper;
	private static Object lock = new Object();
	/**
	 * Must equal the last entry of dbVersions, since onCreate upgrades from 0 to this value and
	 * the upgrade loop always runs to the end of that array.
	 */
	public static final int DATABASE_VERSION = 68200002;

	public static final String DATABASE_NAME = "LOCALCACHE_CIPHERED.db";
	/**
	 * DB升级历史<br>
	 * {@link #addRoleCode}增加用户角色字段<br>
	 * {@link #addColumnIsActive} 增加用户激活状态字段<br>
	 * {@link #createThemesTable} 增加换肤表<br>
	 * {@link #updateCachePersonListColumn} 增加人员表中部门字段 <br>
	 * {@link #changeDbPassword} 更改数据库加密方式，需要替换密码加密数据库 <br>
	 */
	private static Integer[] dbVersions = new Integer[] { 0, 1, 2, 3, 68200001, 68200002 };


	public CacheDbAccess(Context context) {
		synchronized (lock) {
			// The helper is created once and reused; it receives the Context of the first
			// instance.
			refCount++;
			isOpened = true;
			if (helper == null) {
				helper = new DatabaseHelper(context);
			}
		}
	}

	public SQLiteDatabase getDatabase(Context context) {
		// Opening and keying the database are delegated to SQLCipherDbKeyHelper, using the shared
		// helper.
		return SQLCipherDbKeyHelper.getDatabase(context, helper, DATABASE_NAME);
	}

	/**
	 * Releases this database access object. The shared helper is closed
	 * once the last open access object has been released.
	 */
	public void close() {
		// isOpened makes each instance count once, so a second close on the same instance does not
		// lower refCount again.
		if (!isOpened) {
			return;
		}
		synchronized (lock) {
			refCount--;
			isOpened = false;
			// With two open instances, the first close leaves refCount at 1 and the helper open;
			// the second brings it to 0 and closes it.
			if (refCount <= 0 && helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Finalizes this database access object by closing it if still open.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (isOpened) {
			this.close();
		}
		super.finalize();
	}


	/*******************Cache Person List Table************************/
	private static final String TABLE_CACHE_PERSON_LIST = "cache_person_list";

	private static class DatabaseHelper extends BaseDatabaseHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
			// This CREATE already has role_code, dept_name and dept_full_name, but not is_active.
			paramSQLiteDatabase.execSQL("CREATE TABLE cache_person_list (id INTEGER PRIMARY KEY AUTOINCREMENT, person_id INTEGER, name TEXT, pinyin TEXT, short_pinyin TEXT, avatar_url TEXT, login_name TEXT, EXT_1 TEXT, EXT_2 TEXT, EXT_3 TEXT, EXT_4 TEXT, EXT_5 TEXT, dept_name TEXT, dept_full_name TEXT, role_code INTEGER)");
			paramSQLiteDatabase.execSQL("CREATE UNIQUE INDEX c_p_id_key ON cache_person_list(person_id)");
			paramSQLiteDatabase.execSQL("CREATE TABLE init_flag (is_init INTEGER)");
			// On this fresh path the replayed upgrade re-adds role_code, the dept columns, the
			// theme table and its columns. Each already exists, so SQLite rejects it and that
			// step's catch logs and continues.
			createThemesTable(paramSQLiteDatabase);
			// 无论如何都走升级流程，一次性增加完整字段
			onUpgrade(paramSQLiteDatabase, 0, DATABASE_VERSION);
			// Migration runs after the upgrade replay because the person INSERT names is_active,
			// which only addColumnIsActive creates.
			doDBMigrate(paramSQLiteDatabase);


		}

		private void doDBMigrate(SQLiteDatabase paramSQLiteDatabase) {
			// An existing unencrypted LOCALCACHE.db takes priority: its data is copied in, any
			// showing progress dialog is dismissed and the file is deleted. Only otherwise is the
			// serialized person map imported.
			if (WBSysUtils.checkDBExists("LOCALCACHE.db")) {
				MXKitDBCipherMigrater.migrateCacheDB(context, paramSQLiteDatabase);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				WBSysUtils.clearDBFile("LOCALCACHE.db");// 迁移完成后删除旧数据库

			} else {
				migratePersonCache(paramSQLiteDatabase, context);
			}
		}

		/**
		 * 缓存以前的人员信息
		 */
		public void migratePersonCache(SQLiteDatabase db, Context context) {
			@SuppressWarnings("unchecked")
			HashMap<String, WBPersonPO> oldPersons = (HashMap<String, WBPersonPO>) WBSysUtils.readObj("persons");
			WBPersonPO person;
			// Entries that are null, have an id of 0 or below, or have a null or empty name are
			// skipped.
			if (oldPersons != null && !oldPersons.isEmpty()) {
				for (Map.Entry<String, WBPersonPO> entry : oldPersons.entrySet()) {
					person = entry.getValue();
					if (person != null && person.getId() > 0
						&& !(person.getName() == null || "".equals(person.getName()))) {
						saveCachePerson(db, person);
					}
				}
			}

			// Both serialized objects are deleted whether or not any person was imported.
			WBSysUtils.deleteObj("persons");
			WBSysUtils.deleteObj("relate_persons");

			// The init flag row is written only on this import path, not after a LOCALCACHE.db
			// migration.
			writeSQLToOpenDB(db);
		}

		/**
		 * role_code is not copied from the source, so the saved row carries whatever role code the
		 * new CachePerson holds.
		 */
		public void saveCachePerson(SQLiteDatabase db, WBPersonPO wbPersonPO) {
			CachePerson cachePerson = new CachePerson();
			cachePerson.setPersonID(wbPersonPO.getId());
			cachePerson.setName(wbPersonPO.getName());
			cachePerson.setPinyin(wbPersonPO.getPinyin());
			cachePerson.setShort_pinyin(wbPersonPO.getShort_pinyin());
			cachePerson.setAvatar_url(wbPersonPO.getAvatar_urlForDB());
			cachePerson.setLogin_name(wbPersonPO.getLogin_name());
			cachePerson.setActived(wbPersonPO.isActived());
			saveCachePerson(db, cachePerson);
		}

		public void saveCachePerson(SQLiteDatabase db, CachePerson cachePerson) {
			// The in-memory holder is updated before the SQL runs, so it still holds the person if
			// the insert then throws.
			MXPersonCacheHolder.getInstance().putCachePerson(cachePerson);

			Log.i("test_role", "access" + "|name:" + cachePerson.getLogin_name() + "|rolecode:" + cachePerson.getRole_code());
			try {
				// The unique index on person_id makes INSERT OR REPLACE overwrite an existing row
				// for the same person; isActived is stored as 1 or 0.
				db.execSQL(
					"INSERT OR REPLACE INTO cache_person_list (person_id, name, pinyin, short_pinyin, avatar_url, login_name, role_code, is_active) "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { cachePerson.getPersonID(), cachePerson.getName(),
						cachePerson.getPinyin(), cachePerson.getShort_pinyin(),
						cachePerson.getAvatarUrlForDB(), cachePerson.getLogin_name(),
						cachePerson.getRole_code(), cachePerson.isActived() ? 1 : 0 });
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// Failures are rethrown, so a failed insert during onCreate propagates out of
				// database creation.
				throw new RuntimeException(ex);
			}
		}

		/**
		 * 保存 数据库初始化的标记位
		 *
		 * @param db
		 */
		public void writeSQLToOpenDB(SQLiteDatabase db) {
			try {
				// init_flag has no key column, so each call appends another row holding 1; errors
				// are only printed.
				db.execSQL("INSERT OR REPLACE INTO init_flag (is_init) VALUES (1)", new Object[] {});
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();
			try {
				// startIndex is the position of oldVersion in dbVersions, or 0 when it is absent,
				// and every step after it runs; newVersion is not consulted. For example,
				// oldVersion 3 sits at index 3, so only steps 68200001 and 68200002 run, while
				// onCreate's oldVersion 0 runs all five.
				int startIndex = 0;
				for (int i = 0; i < dbVersions.length; i++) {
					if (dbVersions[i] == oldVersion) {
						startIndex = i;
						break;
					}
				}
				for (int i = startIndex + 1; i < dbVersions.length; i++) {
					switch (dbVersions[i]) {
						// Version 1 has no schema change.
						case 1: {
							break;
						}
						case 2: {
							addRoleCode(db);
							break;
						}
						case 3: {
							addColumnIsActive(db);
							break;
						}
						case 68200001: {
							createThemesTable(db);
							updateCachePersonListColumn(db);
							updateThemeListColumn(db);
							break;
						}
						case 68200002: {
							changeDbPassword(db);
							break;
						}
					}
				}
				// Steps that catch their own errors do not abort. An exception escaping a step, as
				// addColumnIsActive and changeDbPassword can throw, skips this line, so
				// endTransaction rolls back every step and the error is rethrown.
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			finally {
				db.endTransaction();
			}
		}

		/**
		 * 更改数据库加密方式，替换数据库密码
		 *
		 * @param db
		 */
		private void changeDbPassword(SQLiteDatabase db) {
			// Key replacement is delegated to SQLCipherDbKeyHelper and runs inside the upgrade
			// transaction.
			SQLCipherDbKeyHelper.changeDbPassword(context, db);
		}

		/************************** ThemesList Table ************************************/

		private void createThemesTable(SQLiteDatabase db) {
			try {
				// This runs both from onCreate and from the 68200001 step; the second run fails
				// because the table exists, and the error is only printed.
				db.execSQL(
					"CREATE TABLE change_skin_themes (themes_id TEXT PRIMARY KEY, name TEXT, description TEXT, source_pkg_android TEXT, uuid TEXT, cover_image TEXT, timestamp TEXT, used INTEGER, preview_images TEXT, EXT_3 TEXT, EXT_4 TEXT, EXT_5 TEXT, role_code INTEGER, current_user_id INTEGER, type INTEGER)");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 增加角色编号字段<br>
		 *
		 * @param db
		 */
		private void addRoleCode(SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE  cache_person_list ADD COLUMN role_code INTEGER not NULL DEFAULT 0");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 增加is_active激活标记字段<br>
		 *
		 * @param db
		 */
		private void addColumnIsActive(SQLiteDatabase db) {
			try {
				// There is no catch here: if is_active already exists, the failure escapes and
				// aborts the whole upgrade. The finally only logs.
				db.execSQL("ALTER TABLE  cache_person_list ADD COLUMN is_active INTEGER not NULL DEFAULT 1");
			}
			finally {
				LogHelper.debug("CachePerson", "cache_person_list add is_active column");
			}
		}

		/**
		 * 增加cache_person_list中部门信息字段<br>
		 *
		 * @param db
		 */
		private void updateCachePersonListColumn(SQLiteDatabase db) {
			try {
				// If dept_name already exists, the dept_full_name ALTER is skipped too, since both
				// share one try.
				db.execSQL("ALTER TABLE cache_person_list ADD COLUMN dept_name TEXT");
				db.execSQL("ALTER TABLE cache_person_list ADD COLUMN dept_full_name TEXT");
			} catch (Exception e) {
				Log.e("CacheDbAccess", "add cache person list upgrade error!");
			}

		}
		/**
		 * 增加change_skin_themes表中current_user_id和type字段<br>
		 *
		 * @param db
		 */
		private void updateThemeListColumn(SQLiteDatabase db) {
			try {
				// A failure on current_user_id skips the type ALTER as well.
				db.execSQL("ALTER TABLE change_skin_themes ADD COLUMN current_user_id INTEGER");
				db.execSQL("ALTER TABLE change_skin_themes ADD COLUMN type INTEGER");
			} catch (Exception e) {
				Log.e("CacheDbAccess", "add cache person list upgrade error!");
			}
		}

	}
}
