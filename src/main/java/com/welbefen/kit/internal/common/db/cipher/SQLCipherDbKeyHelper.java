/*
 * Opens SQLCipher-encrypted databases with a common key derived from the device's ANDROID_ID and
 * the package name. For databases written earlier, it falls back to older keys and moves any
 * database it can open onto the newer keys. getDatabase and getReadableDatabase first try the
 * common key from generateCommonDbKey. If that fails, they call guessOldWritableDatabase or
 * guessOldReadableDatabase, which try candidate keys from WBSysUtils in order, and then
 * changeDbPassword re-keys the result to the common key. getHistoryDbKey runs the same search on a
 * given file and returns the key that opens it. Keys go to the log only after passing through
 * printLog.
 */
package com.welbefen.kit.internal.common.db.cipher;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXSharePreferenceEngine;
import com.welbefen.kit.internal.common.util.SHA1Util;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SQLCipherDbKeyHelper {
  /**
   * Names the file under the app's databases directory that guessOldWritableDatabase deletes when
   * every key fails, whichever database the helper itself opens.
   */
  private static final String PREFERENCES_STORAGE_DB_NAME = "preferences_storage";


  /**
   *  对加密数据库密码进行处理  处理机制：
   *      1.依次尝试 newDBK、runTimeDBK、runTimeDBK2、dbKey、空密码, 最高优先级连接成功使用
   *      2.非 newDBK 连接成功后对数据库重新设置密码 设置为 newDBK
   */
  public static SQLiteDatabase guessOldWritableDatabase(Context mContext, SQLiteOpenHelper databaseHelper) {
    // Every failed attempt is caught and logged so the next key is tried. Only a success with
    // dbKey or the empty key is followed by a change to newDBK; a database opened with runTimeDBK
    // or runTimeDBK2 is returned still under that key.
    String dbKey = WBSysUtils.getDBCipherKey(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] >>> dbKey is {} ",
        printLog(mContext, dbKey));
    String newDBK = WBSysUtils.getUniqueIdentifierByPre(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] >>> newDBKey is {} ",
        printLog(mContext, newDBK));
    String runTimeDBK = WBSysUtils.getUniqueIdentifier(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] >>> runTimeDBKey is {} ",
        printLog(mContext, runTimeDBK));

    String runTimeDBK2 = WBSysUtils.getUniqueIdentifierWithoutDeviceID(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] >>> runTimeDBKey2 e is {} ",
        printLog(mContext, runTimeDBK2));

    SQLiteDatabase database = null;
    try {
      database = databaseHelper.getWritableDatabase(newDBK);
    } catch (Exception e) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase]newDBK e is {}", e);
      e.printStackTrace();
    }
    if (database == null) {
      try {
        database = databaseHelper.getWritableDatabase(runTimeDBK);
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] success with new runTimeDBK");
      } catch (Exception e) {
        MXLog.log("mxdebug", "SQLCipherDbKeyHelper [guessOldWritableDatabase]runTimeDBK e is {}", e);
        e.printStackTrace();
      }
    }

    if (database == null) {
      try {
        database = databaseHelper.getWritableDatabase(runTimeDBK2);
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] success with new runTimeDBK2");
      } catch (Exception e) {
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase]runTimeDBK2 e is {}", e);
        e.printStackTrace();
      }
    }

    if (database == null) {
      try {
        database = databaseHelper.getWritableDatabase(dbKey);
      } catch (Exception e) {
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase]DBK e is {}", e);
        e.printStackTrace();
      }
      if (database == null) {
        try {
          database = databaseHelper.getWritableDatabase("");
          MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase] success with empty success");
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The returned handle comes from reopening through the helper with newDBK. That call sits
        // outside any try, so if it fails the exception reaches the caller.
        if (database != null) {
          database.changePassword(newDBK);
          return databaseHelper.getWritableDatabase(newDBK);
        } else {
          MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase]Fail!!");
          try {

            // The parent of filesDir is the app's data directory, so this points into its standard
            // databases folder. If the delete fails it is only logged, and null is returned either
            // way.
            File oldDB = new File(mContext.getFilesDir().getParent() + File.separator + "databases"
                + File.separator + PREFERENCES_STORAGE_DB_NAME);

            if (oldDB.exists()) {
              oldDB.delete();
            }
          } catch (Exception ex) {
            MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][guessOldWritableDatabase]delete preference_storage db failed!");
          }
          return null;
        }
      } else {
        database.changePassword(newDBK);
        return databaseHelper.getWritableDatabase(newDBK);
      }
    } else {
      return database;
    }
  }

  /**
   *  对加密数据库密码进行处理  处理机制：
   *      1.依次尝试 newDBK、dbKey、空密码, 最高优先级连接成功使用
   *      2.非 newDBK 连接成功后对数据库重新设置密码 设置为 newDBK
   */
  public static SQLiteDatabase guessOldReadableDatabase(Context mContext, SQLiteOpenHelper databaseHelper) {
    // Unlike the writable variant, this tries no runtime keys and deletes no file when all three
    // keys fail; it just returns null.
    String dbKey = WBSysUtils.getDBCipherKey(mContext);
    String newDBK = WBSysUtils.getUniqueIdentifierByPre(mContext);

    SQLiteDatabase database = null;
    try {
      database = databaseHelper.getReadableDatabase(newDBK);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (database == null) {
      try {
        database = databaseHelper.getReadableDatabase(dbKey);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (database == null) {
        try {
          database = databaseHelper.getReadableDatabase("");
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (database != null) {
          // As in the writable variant, the handle is reopened with newDBK after the change,
          // outside any try.
          database.changePassword(newDBK);
          return databaseHelper.getReadableDatabase(newDBK);

        } else {
          return null;
        }
      } else {
        database.changePassword(newDBK);
        return databaseHelper.getReadableDatabase(newDBK);

      }
    } else {
      return database;
    }
  }

  public static String getHistoryDbKey(Context mContext, File oldDB) {
    // Opens the file directly with the same five keys in the same order as
    // guessOldWritableDatabase, and always closes the handle before returning a key. newDBK,
    // runTimeDBK and runTimeDBK2 are returned as they are. A file opened with dbKey or the empty
    // key is first re-keyed to newDBK, and newDBK is returned. If no key works, it returns null
    // and leaves the file in place.
    String dbKey = WBSysUtils.getDBCipherKey(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] >>> dbKey is {} ", printLog(mContext, dbKey));
    String newDBK = WBSysUtils.getUniqueIdentifierByPre(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] >>> newDBKey is {} ",
        printLog(mContext, newDBK));
    String runTimeDBK = WBSysUtils.getUniqueIdentifier(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] >>> runTimeDBKey is {} ",
        printLog(mContext, runTimeDBK));

    String runTimeDBK2 = WBSysUtils.getUniqueIdentifierWithoutDeviceID(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] >>> runTimeDBKey2 e is {} ",
        printLog(mContext, runTimeDBK2));

    SQLiteDatabase oldSqLiteDatabase = null;
    // Set only together with a successful open, so it always names the key that worked.
    String oldDbPassword = null;
    try {
      // openOrCreateDatabase creates a missing file, so a path that does not exist yet opens on
      // this first try and newDBK is returned.
      oldSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDB, newDBK, null);
      oldDbPassword = newDBK;
    } catch (Exception e) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] get newDBKey e is {} ", e);
      e.printStackTrace();
    }
    if (oldSqLiteDatabase == null) {
      try {
        oldSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDB, runTimeDBK, null);
        oldDbPassword = runTimeDBK;
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] success with new runTimeDBK");
      } catch (Exception e) {
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] get runTimeDBK e is {}", e);
        e.printStackTrace();
      }
    }

    if (oldSqLiteDatabase == null) {
      try {
        oldSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDB, runTimeDBK2, null);
        oldDbPassword = runTimeDBK2;
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] success with new runTimeDBK2");
      } catch (Exception e) {
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] runTimeDBK2 e is {}", e);
        e.printStackTrace();
      }
    }

    if (oldSqLiteDatabase == null) {
      try {
        oldSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDB, dbKey, null);
      } catch (Exception e) {
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] DBK e is {}", e);
        e.printStackTrace();
      }
      if (oldSqLiteDatabase == null) {
        try {
          oldSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDB, "", null);
          MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] success with empty success");
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (oldSqLiteDatabase != null) {
          oldSqLiteDatabase.changePassword(newDBK);
          oldSqLiteDatabase.close();
          return newDBK;
        } else {

          MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getHistoryDbKey] Fail to open db file and delete old db!!!");
          return null;
        }
      } else {
        oldSqLiteDatabase.changePassword(newDBK);
        oldSqLiteDatabase.close();
        return newDBK;
      }
    } else {
      oldSqLiteDatabase.close();
      return oldDbPassword;
    }

  }

  /**
   * generate common db key & save it in Sharedpreference
   */
  public static String generateCommonDbKey(Context context) {
    // A key already stored for the current login name is reused. With no current user or identity,
    // nothing is loaded or saved, so the key is derived again on every call.
    String key = loadKeyFromSharedPres(context);
    if (!TextUtils.isEmpty(key)) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][generateCommonDbKey] load db key from sp succeed {} ",
          printLog(context, key));
      return key;
    }
    String device_id = "";
    try {
      // If ANDROID_ID cannot be read, device_id stays empty and the key depends only on the
      // package name.
      device_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][generateCommonDbKey] device android_id {} ",
          printLog(context, device_id));
    } catch (Exception e) {
      e.printStackTrace();
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][generateCommonDbKey] get android exception {} ", e);
    }
    String app_package = context.getPackageName();
    // Example: ANDROID_ID "a" and package "p" give SHA1(SHA1("ap")). A hashing error returns the
    // empty string, and nothing is stored.
    key = device_id + app_package;
    try {
      key = SHA1Util.SHA1(key);
      key = SHA1Util.SHA1(key);
      //add sha to save local
      saveKeyToSharedPres(context, key);
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][generateCommonDbKey] save SHA key to sp {} ",
          printLog(context, key));
    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e1) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][generateCommonDbKey] SHA processing error {} ", e1);
      return "";
    }
    return key;

  }

  /**
   * The key is stored under the login name, so each account keeps its own; nothing is saved when
   * there is no current identity.
   */
  private static void saveKeyToSharedPres(Context context, String key) {
    UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
    if (userAccount == null || userAccount.getCurrentIdentity() == null) {
      return;
    }
    MXSharePreferenceEngine.saveCommonDbKey(context, userAccount.getLogin_name(), key);

  }

  /**
   * Returns null, rather than a stored value, when there is no current identity; the caller then
   * derives a new key.
   */
  private static String loadKeyFromSharedPres(Context context) {
    UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
    if (userAccount == null || userAccount.getCurrentIdentity() == null) {
      return null;
    }
    return MXSharePreferenceEngine.getCommonDbKey(context, userAccount.getLogin_name());
  }

  /**
   * Returns the value encrypted through MXAPI together with the package name, so the logs carry
   * that form instead of the plain key.
   */
  public static String printLog(Context context, String key) {
    String aesKey = "REPLACE_WITH_KEY";
    String app_package = context.getPackageName();
    return MXAPI.getInstance(context).encryptString(aesKey, app_package, key);
  }

  public static SQLiteDatabase getReadableDatabase(Context mContext, BaseDatabaseHelper databaseHelper, String dbName) {
    // dbName is only logged; the helper decides which file is opened.
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getReadableDatabase] DB NAME {} ", dbName);

    String key = generateCommonDbKey(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getReadableDatabase](DBKey) key >>> {} ",
        printLog(mContext, key));

    SQLiteDatabase database = null;
    try {
      database = databaseHelper.getReadableDatabase(key);
    } catch (Exception e) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getReadableDatabase](DBKey-Error) error details >>> {} ", e);
      database = null;
    }
    // The older-key search may return null; changeDbPassword ignores null, and the null is then
    // returned to the caller.
    if (database == null) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getReadableDatabase](DBKey-Error) use common key error!!!");
      database = guessOldReadableDatabase(mContext, databaseHelper);//compatible with old user
      changeDbPassword(mContext, database);//switch to the common key
    }
    return database;
  }

  public static SQLiteDatabase getDatabase(Context mContext, BaseDatabaseHelper databaseHelper, String dbName) {

    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getDatabase] DB NAME {} ", dbName);
    String key = generateCommonDbKey(mContext);
    MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getDatabase](DBKey) common key >>> {} ",
        printLog(mContext, key));
    SQLiteDatabase database = null;
    try {
      // If this open fails, the writable search below may delete the preferences_storage file
      // before returning null.
      database = databaseHelper.getWritableDatabase(key);
    } catch (Exception e) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][getDatabase](DBKey-Error) error details >>> {} ", e);
      database = null;
    }
    if (database == null) {
      MXLog.log("mxdebug",
          "[SQLCipherDbKeyHelper][getDatabase](DBKey-Error) use common key error and retry old key to open!");
      database = guessOldWritableDatabase(mContext, databaseHelper);
      changeDbPassword(mContext, database);
    }
    return database;
  }

  //re-key the database with the common db key
  public static void changeDbPassword(Context mContext, SQLiteDatabase database) {
    // A null database is skipped, so callers can pass the fallback result straight in.
    if (database == null) {
      return;
    }
    try {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][changeDbPassword]start");
      // Both branches and the catch re-key with generateCommonDbKey's result, which is empty after
      // a hashing error.
      String key = SQLCipherDbKeyHelper.generateCommonDbKey(mContext);
      if (!TextUtils.isEmpty(key)) {
        MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][changeDbPassword](DBKey-Upgrade) key >>> {} ",
            printLog(mContext, key));
        database.changePassword(key);
      } else {
        MXLog.log("mxdebug",
                "[SQLCipherDbKeyHelper][changeDbPassword](DBKey-Upgrade) drop new key and use old key");
        database.changePassword(generateCommonDbKey(mContext));
      }
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][changeDbPassword]success!!!");
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][changeDbPassword]end");
    } catch (Exception ex) {
      MXLog.log("mxdebug", "[SQLCipherDbKeyHelper][changeDbPassword](DBKey-Error) use old key");
      // This retry sits outside any try, so a second failure reaches the caller.
      database.changePassword(generateCommonDbKey(mContext));
    }
  }
}
