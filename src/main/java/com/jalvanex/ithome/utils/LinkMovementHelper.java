/*
 * Passes callers straight through to ClickableLinkMovement.getInstance for the link movement
 * method.
 */
package com.jalvanex.ithome.utils;

/**
 * 列表中可点击链接的 MovementMethod，见 ClickableLinkMovement。
 */
public class LinkMovementHelper {

    public static ClickableLinkMovement getInstance() {
        return ClickableLinkMovement.getInstance();
    }
}
