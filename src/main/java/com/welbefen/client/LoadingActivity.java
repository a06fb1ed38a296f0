package com.welbefen.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.welbefen.client.login.EmployeeNumberActivity;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.client.util.CacheManager;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.client.util.ResourceUtil;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.MXError;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher. It prepares the kit's resources (databases, plug-ins), then logs in with the
 * stored token. On success the main view opens through the screen-lock listener AppInitService
 * registers (onStartMainView); without a token, or when that login fails, the login screen opens:
 * the password screen for the saved login name, else the employee number entry. Started by another
 * app's share, it holds the shared text, pictures or files and marks its intent, so that the main
 * view hands them to the chat picker instead.
 */
public class LoadingActivity extends AppCompatActivity {

    private static final String KEY_LAUNCHED_VERSION = "launched_version_code";

    private TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mTvMessage = findViewById(R.id.tv_loading_message);
        holdSharedContent();
        MXKit.getInstance().prepareResource(getApplicationContext(), isFirstLaunchOfVersion(), new MXKit.MXKitPrepareResourceListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginWithToken();
                    }
                });
            }

            @Override
            public void onProgress(final String progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvMessage.setText(progress);
                    }
                });
            }

            @Override
            public void onFail(MXError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLogin();
                    }
                });
            }
        });
    }

    /**
     * True on the first start after an install or upgrade; the versionCode is then remembered.
     */
    private boolean isFirstLaunchOfVersion() {
        SharedPreferences preferences = getSharedPreferences("loading", Context.MODE_PRIVATE);
        int versionCode = ResourceUtil.getVerCode(this);
        boolean first = preferences.getInt(KEY_LAUNCHED_VERSION, -1) != versionCode;
        preferences.edit().putInt(KEY_LAUNCHED_VERSION, versionCode).apply();
        return first;
    }

    /**
     * Holds another app's share in the form onStartMainView casts each app2app_data_type to: a
     * text 0, one picture's Uri 1, several pictures' Uris 2, one file's path 9, several files'
     * file:// Uris 12. A share with no text and no file starts as a plain start.
     */
    private void holdSharedContent() {
        Intent intent = getIntent();
        boolean pictures = intent.getType() != null && intent.getType().startsWith("image/");
        Object content;
        int type;
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_STREAM)) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            for (int i = 0; i < uris.size() && !pictures; i++) {
                uris.set(i, fileUri(uris.get(i)));
            }
            content = uris;
            type = pictures ? 2 : 12;
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_STREAM)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The picker reads pictures from content:// and file:// Uris, files from file:// ones only.
            Uri file = pictures ? uri : fileUri(uri);
            content = pictures ? uri : "file".equals(file.getScheme()) ? file.getEncodedPath() : null;
            type = pictures ? 1 : 9;
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            content = intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
            type = 0;
        } else {
            return;
        }
        if (content == null) {
            return;
        }
        CacheManager.getInstance().setHoldedShareContent(content);
        intent.putExtra("start_type_app2app", true).putExtra("app2app_data_type", type);
    }

    /** A content:// Uri as the file:// Uri of its MediaStore path, where it has one; others as they are. */
    private Uri fileUri(Uri uri) {
        Cursor cursor = "content".equals(uri.getScheme()) ? getContentResolver().query(uri, null, null, null, null) : null;
        int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        String path = column != -1 && cursor.moveToFirst() ? cursor.getString(column) : null;
        if (cursor != null) {
            cursor.close();
        }
        return path == null ? uri : Uri.fromFile(new File(path));
    }

    private void loginWithToken() {
        MXKit.getInstance().loginMXKitWithToken(this, new MXKit.MXKitLoginListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startMainView();
                    }
                });
            }

            @Override
            public void onFail(MXError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLogin();
                    }
                });
            }

            @Override
            public void onSMSVerify() {
            }
        });
    }

    /**
     * AppInitService registers the listener on its worker thread; until it has, the main screen
     * is opened directly.
     */
    private void startMainView() {
        MXKit.MXScreenLockStatusChangeListener listener = MXKit.getInstance().getScreenLockSrarusChagneListener();
        if (listener != null) {
            listener.onStartMainView(this, false, false, -1, null);
        } else {
            startActivity(new Intent(this, ClientTabActivity.class));
            finish();
        }
    }

    private void startLogin() {
        String loginName = PreferenceUtils.getLoginName(this);
        if (TextUtils.isEmpty(loginName)) {
            EmployeeNumberActivity.startEmployeeNumberActivity(this);
        } else {
            PasswordAuthActivity.startLogin(this, loginName);
        }
        finish();
    }
}
