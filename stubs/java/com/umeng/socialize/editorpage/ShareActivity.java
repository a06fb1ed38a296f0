// Stand-in for the Umeng share SDK's share editor page ShareActivity, which no registry serves: the app only
// names the class (in a share method nothing calls); the stand-in page is empty.
package com.umeng.socialize.editorpage;

import android.app.Activity;

public class ShareActivity extends Activity {
}
