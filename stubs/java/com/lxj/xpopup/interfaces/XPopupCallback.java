/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves (it was published on JitPack
 * only; the later Maven Central releases are AndroidX-based with another API): the called members.
 */
package com.lxj.xpopup.interfaces;

/** Told when the popup has been shown and when it is dismissed. */
public interface XPopupCallback {

    void onShow();

    void onDismiss();
}
