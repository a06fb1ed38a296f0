// Stand-in for the AndroidSmartUpdates library's PatchHelper, which no registry serves: its native bspatch is not available, so no patch is applied.
package com.special.AndroidSmartUpdates.helper;

import android.content.Context;

public class PatchHelper {

    public PatchHelper(Context context) {
    }

    /**
     * Would write oldFile + patch to newFile. Without the native bspatch nothing is written; the
     * path is returned, so the callers' fingerprint check on newFile fails and they fall back to
     * the full package.
     */
    public String patch(String patchFile, String newFile, String oldFile) {
        return newFile;
    }
}
