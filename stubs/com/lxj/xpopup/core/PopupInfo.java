// Stand-in for XPopup (com.lxj.xpopup.core.PopupInfo): not served.
package com.lxj.xpopup.core;

/** Behaviour switches of a popup. */
public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
}
