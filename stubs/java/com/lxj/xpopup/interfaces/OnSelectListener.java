/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves (it was published on JitPack
 * only; the later Maven Central releases are AndroidX-based with another API): the called members.
 */
package com.lxj.xpopup.interfaces;

/** Told which item of a list popup was chosen. */
public interface OnSelectListener {

    void onSelect(int position, String text);
}
