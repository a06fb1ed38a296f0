package com.welbefen.kit.internal;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base screen of the kit. Unless a screen turns it off before setContentView, the content's root
 * view fits the system windows, so it sits below the status bar.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean isAddStatusBarPlaceHolderView = true;

    public void setIsAddStatusBarPlaceHolderView(boolean isAdd) {
        isAddStatusBarPlaceHolderView = isAdd;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(isAddStatusBarPlaceHolderView);
        }
    }
}
