package com.welbefen.kit.plugin.web;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.welbefen.kit.MXConstants;
import com.welbefen.kit.MXDataPlugin;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.api.internal.NativeOperationInvoker;
import com.welbefen.kit.helper.ActivityHelper;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.ui.appcenter.internal.UrlAppLaunchHelper;

public final class WebHelper {

    private WebHelper(){
        throw new AssertionError();
    }

    /**
     * 跳转到指定WebView界面
     */
    public static void openUrl(Context context, @NonNull ShareLink shareLink, int type) {
        if (type > 0 || shareLink.isCircle() || shareLink.isApp()) {
            MXDataPlugin.MXShareLinkListener listener = MXDataPlugin.getInstance().getMXShareLinkListener();
            if (listener != null && listener.onLinkClicked(context, shareLink)) {
                return;
            }
            openAppUrl(context, shareLink);
        } else {
            openCommonUrl(context, shareLink, null);
        }
    }

    private static void openAppUrl(Context context, @NonNull ShareLink shareLink) {
        if (TextUtils.isEmpty(shareLink.getAppUrl())) {
            openShareUrl(context, shareLink, null);
        } else {
            NativeOperation operation = new NativeOperation();
            operation.construct(shareLink.getAppUrl());
            if (!UrlAppLaunchHelper.getInstance().launch(context, operation, null)
                    && !NativeOperationInvoker.getInstance().handleNativeInvoke(ActivityHelper.findActivity(context), operation, null)) {
                openShareUrl(context, shareLink, operation.getExtParamForUrl());
            }
        }
    }

    private static void openShareUrl(Context context, @NonNull ShareLink shareLink, @Nullable String extParams) {
        if (TextUtils.isEmpty(shareLink.getUrl())) {
            return;
        }
        Intent intent = new Intent(context, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL", MXUrlUtils.inspectUrl(shareLink.getUrl()));
        intent.putExtra("MXKIT_WEB_SHARE_GRAPH", shareLink);
        intent.putExtra("MXKIT_WEB_LAUNCH_EXT_PARAMS", extParams);
        intent.putExtra(MXConstants.IntentKey.MXKIT_WEB_HAS_EXTRA_OPERATE,!shareLink.isOnlyPreview());
        context.startActivity(intent);
    }

    private static void openCommonUrl(Context context, @NonNull ShareLink shareLink, @Nullable String extParams) {
        if (TextUtils.isEmpty(shareLink.getUrl())) {
            return;
        }
        Intent intent = new Intent(context, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL", MXUrlUtils.inspectUrl(shareLink.getUrl()));
        intent.putExtra("MXKIT_WEB_LAUNCH_EXT_PARAMS", extParams);
        intent.putExtra(MXConstants.IntentKey.MXKIT_WEB_HAS_EXTRA_OPERATE,!shareLink.isOnlyPreview());
        context.startActivity(intent);
    }

    public static void destroyWebView(@NonNull WebView webView){
        ViewParent viewParent = webView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        try {
            webView.destroy();
        } catch (Exception e) {
            //ignore exception
        }
    }
}
