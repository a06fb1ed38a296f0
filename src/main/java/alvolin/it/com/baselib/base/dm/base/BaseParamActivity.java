package alvolin.it.com.baselib.base.dm.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;

/**
 * <r>带参数的 Activity 基类</r><br>
 * onCreate runs onInitParams(extras, empty when there are none), initContentView(),
 * initImmersionBar(), initData(), initView(), initAsync().
 */
public abstract class BaseParamActivity extends BaseActivity {

    /** Broadcast that closes the screens, e.g. when the session expired. */
    private static final String EXIT_APP = "exitApp";

    protected Context mContext;
    private BroadcastReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        onInitParams(extras != null ? extras : new Bundle());
        initContentView();
        initImmersionBar();
        initData();
        initView();
        initAsync();
    }

    protected abstract void onInitParams(Bundle params);

    protected abstract void initContentView();

    protected void initImmersionBar() {
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initAsync();

    /**
     * Finishes this screen on the "exitApp" broadcast. A second call keeps the first receiver.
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
