/*
 * Builds the delete-comment confirmation text by passing its three arguments straight to
 * CommentLoader.buildDeleteConfirmText.
 */
package com.jalvanex.ithome.managers;

import com.jalvanex.ithome.account.CommentLoader;

/**
 * 删除评论的确认文字，规则见 CommentLoader.buildDeleteConfirmText。
 */
public class MessageFormatter {

    public static CharSequence format(String confirmText, int ownerId, boolean hasOwnerCheckedItem) {
        return CommentLoader.buildDeleteConfirmText(confirmText, ownerId, hasOwnerCheckedItem);
    }
}
