package alvolin.it.com.baselib.base.dm.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

/**
 * <r>Activity 基类</r><br>
 * Presenters show and dismiss the loading view through it; both calls may repeat.
 */
public class BaseActivity extends AppCompatActivity {

    /** Broadcast that closes the screens, e.g. when the session expired (EventAction.EXIT_APP). */
    private static final String EXIT_APP = "exitApp";

    private ProgressDialog loadingView;
    private BroadcastReceiver exitReceiver;

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressDialog(this);
            loadingView.setCancelable(false);
        }
        if (!loadingView.isShowing() && !isFinishing()) {
            loadingView.show();
        }
    }

    public void dismissLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    /**
     * Finishes this screen on the "exitApp" broadcast. A second call keeps the first receiver.
     * Paired with unregisterReceiver().
     */
    protected void registerReceiver() {
        if (exitReceiver != null) {
            return;
        }
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter(EXIT_APP);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(exitReceiver, filter);
        }
    }

    protected void unregisterReceiver() {
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }
}
