package com.welbefen.kit.internal.common.view.dialog;

/**
 * The share sheet of a work-circle post. What is shared, and where it goes, comes from its
 * ShareDataListener.
 */
public class ShareBottomDialog {

    /**
     * Builds and sends the shared item to a chat or to the work circle.
     */
    public interface ShareDataListener {
        void shareToChat();

        void shareToCircle();
    }
}
