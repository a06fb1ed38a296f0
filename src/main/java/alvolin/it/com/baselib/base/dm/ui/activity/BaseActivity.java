package alvolin.it.com.baselib.base.dm.ui.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * <r>Activity 基类</r><br>
 * Presenters show and dismiss the loading view through it; both calls may repeat.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingView;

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
}
