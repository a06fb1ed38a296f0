/*
 * Gives screens a template for creation: subclasses supply the steps, and onCreate calls them in
 * one fixed order.
 */
package alvolin.it.com.baselib.base.dm.base;

import android.content.Context;
import android.os.Bundle;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;

/**
 * <r>带参数的 Activity 基类</r><br>
 * onCreate runs onInitParams(extras, empty when there are none), initContentView(),
 * initImmersionBar(), initData(), initView(), initAsync().
 */
public abstract class BaseParamActivity extends BaseActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        // An empty Bundle when the intent has no extras lets onInitParams read keys without a null
        // check. It runs first so that views built later can use the values.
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
}
