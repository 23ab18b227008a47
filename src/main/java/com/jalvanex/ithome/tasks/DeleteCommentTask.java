package com.jalvanex.ithome.tasks;

import android.content.Context;

import com.jalvanex.ithome.cloud.QuanDeletePostTask;

/**
 * Deletes a forum post or reply in the background, as QuanDeletePostTask does; execute takes the
 * same parameters (id, floor type, fold type, moderator flag). Whether the result is shown as a
 * toast is chosen with setShowMessage.
 */
public class DeleteCommentTask extends QuanDeletePostTask {

    public DeleteCommentTask(Context context) {
        super(context);
    }

    public void setShowMessage(boolean showMessage) {
        setShowToast(showMessage);
    }
}
