/*
 * Sends a moderation request against a user (block days, coin deduction, content deletion,
 * optional target id) and reports the outcome. The caller fills an Info and runs
 * BlockUserAsyncTask. In the background, the task builds a form body and posts it to the address
 * stored under "userBlockNew" in ServerInterfaceHelper. Back on the main thread, it judges success
 * only by whether the response text contains "ok", shows a toast, optionally starts a
 * DeleteCommentTask, and passes a Res to the ProcessListener.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.managers.UserManager2;
import com.jalvanex.ithome.tasks.DeleteCommentTask;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.EncodeUtils;
import com.jalvanex.ithome.utils.HttpHelper;
import com.jalvanex.ithome.utils.LogUtils;

import java.io.Serializable;

public class UserManager {
    public static class Info implements Serializable {
        public String reason;
        /**
         * 决定 commentId 提交时的参数名：
         * 0 CommentID
         * 2 PostID
         * 3 ReplyID
         */
        public int blockType = 0;
        /**
         * 当用于马甲新闻和博客的时候  传入CommentId
         * 当用于马甲论坛贴的时候  传入Tid
         * 当用于马甲论坛回复的时候 传入ReplyId
         */
        public String commentId;
        /**
         * Sent as the literal text true or false.
         */
        public boolean displayOnDarkRoom;
        /**
         * A positive value selects the block toast and is the only case in which commentId is
         * parsed into Res.
         */
        public int blockDays;
        /**
         * 封号理由
         */
        public String brReason;
        /**
         * 封号内容
         */
        public String brContent;
        /**
         * 删除封号内容
         */
        public boolean deleteContent;
        /**
         * Sent as is. A positive value picks the coin toast only when the reason does not unblock
         * and blockDays is not positive.
         */
        public int coins;
        /**
         * 封号人ID
         */
        public int userId;
        /**
         * Read only after an "ok" response with deleteContent set. Its ci, floor type and fold
         * type become the DeleteCommentTask arguments.
         */
        public ReplyModel replyModel;
    }

    public static class Res implements Serializable {
        /**
         * True only when the response text contains "ok".
         */
        public boolean isuccess;
        public int deleteCommentId;

        public Res(boolean isuccess, int deleteCommentId) {
            this.isuccess = isuccess;
            this.deleteCommentId = deleteCommentId;
        }
    }

    /**
     * Called at most once per task from onPostExecute, on both success and failure; any exception
     * it throws is caught and ignored.
     */
    public interface ProcessListener {
        void onFinished(Res res);
    }

    /**
     * The result string is the raw server response, or null when the post threw.
     */
    public static class BlockUserAsyncTask extends AsyncTask<Void, String, String> {
        private Context ctx;
        private Info blockInfo;
        private ProcessListener listener;
        private String function;

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            String url;

            String actionPath = ServerInterfaceHelper.getInstance().get("userBlockNew");
            // Strips the dots from the version name and pads a two-digit result with a zero, so
            // "7.1" gives "710" while "7.1.2" gives "712".
            String appVersion = DialogHelper.getVersionName(ctx).replace(".", "");
            if (appVersion.length() == 2) {
                appVersion += "0";
            }
            // Only brContent and brReason go through urlEncode; the other values are appended as
            // their plain string forms.
            String request = "UserHash=" + UserManager2.getInstance().getUserHash() +
                    "&UserID=" + blockInfo.userId +
                    "&BrContent=" + EncodeUtils.urlEncode(blockInfo.brContent) +
                    "&BrReason=" + EncodeUtils.urlEncode(blockInfo.brReason) +
                    "&BlockDays=" + blockInfo.blockDays +
                    "&Coins=" + blockInfo.coins +
                    "&DisplayOnDarkRoom=" + blockInfo.displayOnDarkRoom +
                    "&DeleteContent=" + blockInfo.deleteContent +
                    "&appver=" + appVersion;

            // The target id is sent under a name chosen by blockType. A null or empty commentId,
            // or a type other than 0, 2 or 3, sends no id.
            switch (blockInfo.blockType) {
                case 0:
                    if (!TextUtils.isEmpty(blockInfo.commentId)) {
                        request += ("&CommentID=" + blockInfo.commentId);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(blockInfo.commentId)) {
                        request += ("&PostID=" + blockInfo.commentId);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(blockInfo.commentId)) {
                        request += ("&ReplyID=" + blockInfo.commentId);
                    }
                    break;
                default:
                    break;
            }

            url = actionPath;
            try {
                // A thrown exception is only printed, leaving result null, so onPostExecute takes
                // its failure branch.
                result = HttpHelper.post(url, 20000, request);
                LogUtils.e("TAG", "res: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        public BlockUserAsyncTask(Context ctx, Info blockInfo, ProcessListener listener) {
            this.ctx = ctx;
            this.blockInfo = blockInfo;
            this.listener = listener;
        }


        @Override
        protected void onPostExecute(String s) {
            if (!TextUtils.isEmpty(s)) {
                String tips = "操作成功";
                // Toast text precedence: a reason containing "解封" comes first, then positive
                // blockDays, then positive coins, and otherwise the generic success text.
                if (!TextUtils.isEmpty(blockInfo.brReason) && blockInfo.brReason.contains("解封")) {
                    tips = "解封成功";
                } else if (blockInfo.blockDays > 0) {
                    tips = "封号成功";
                } else if (blockInfo.coins > 0) {
                    tips = "扣币成功";
                }

                // The comment is deleted only when the reply contains "ok", deleteContent is set
                // and a reply with a positive id is present.
                if (s.contains("ok") && blockInfo.deleteContent && blockInfo.replyModel != null && blockInfo.replyModel.getCi() > 0) {
                    DeleteCommentTask task = new DeleteCommentTask(ctx);
                    task.setShowMessage(false);
                    task.execute(blockInfo.replyModel.getCi() + "",
                            blockInfo.replyModel.getFloorType() + "",
                            blockInfo.replyModel.getFoldType(),
                            String.valueOf(true));
                }

                // Any non-empty reply without "ok" is shown to the user verbatim instead of the
                // success text.
                Toast.makeText(ctx, s.contains("ok") ? tips : s, Toast.LENGTH_SHORT).show();

                try {
                    if (listener != null) {
                        // commentId is parsed only when blockDays > 0. A null or non-numeric id
                        // reports 0 as the deleted id.
                        int deleteCommentId = 0;
                        if (blockInfo.blockDays > 0) {
                            try {
                                deleteCommentId = Integer.valueOf(blockInfo.commentId);
                            } catch (NumberFormatException e) {
                            }
                        }
                        listener.onFinished(new Res(s.contains("ok"), deleteCommentId));
                    }
                } catch (Exception e) {
                }
            } else {
                // A null or empty response always reports failure with id 0.
                Toast.makeText(ctx, "操作失败，请联系管理员", Toast.LENGTH_SHORT).show();
                try {
                    if (listener != null)
                        listener.onFinished(new Res(false, 0));
                } catch (Exception e) {
                }
            }


            // Runs after the listener, so the listener sees the result first.
            super.onPostExecute(s);
        }



    }

}
