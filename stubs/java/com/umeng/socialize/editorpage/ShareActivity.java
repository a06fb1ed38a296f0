// Stand-in for the Umeng share SDK's share editor page ShareActivity, which no registry serves: it takes
// the link to share ("shareTitle", "shareUrl") and hands it to the stand-in ShareAction (Android's share
// sheet), then closes.
package com.umeng.socialize.editorpage;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("shareUrl");
        UMWeb web = url == null ? null : new UMWeb(url);
        if (web != null) {
            web.setTitle(getIntent().getStringExtra("shareTitle"));
        }
        new ShareAction(this).withMedia(web).share();
        finish();
    }
}
