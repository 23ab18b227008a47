/*
 * start opens the review screen for a contribution id, passing whether it came from the user's
 * messages as a boolean extra. showRewardDialog builds a full-width bottom dialog listing the
 * income records for one news id. A LoadMoreAdapter pages those records, and its loader issues an
 * asynchronous Retrofit call per page, reporting to the adapter's callback. On the first page, a
 * header row with the given title goes before the records. ReviewParams bundles a news id with a
 * title and content.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.LoadMoreAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.MyContributeIncome;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.RewardListHeaderViewProvider;
import com.jalvanex.ithome.items.RewardListItemViewProvider;
import com.jalvanex.ithome.items.RewardHeaderItem;
import com.jalvanex.ithome.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ContributeReviewActivity extends BaseToolBarActivity {

    /**
     * Shorthand that passes false for fromMyMessage.
     */
    public static void start(Context context, int newsId) {
        start(context, newsId, false);
    }

    /**
     * The contribution id goes under "tougaoId" and fromMyMessage under "showListDialog".
     */
    public static void start(Context context, int newsId, boolean fromMyMessage) {
        context.startActivity(new Intent(context, ContributeReviewActivity.class)
                .putExtra("tougaoId", newsId)
                .putExtra("showListDialog", fromMyMessage)
        );
    }

    private static void showRewardDialog(final Activity ctx, final int newsId, final String title, final boolean hasStartedTakePrizeActivity) {
        final Dialog dialog = new Dialog(ctx, R.style.dialog_editnickname);
        LayoutInflater inflater = ctx.getLayoutInflater();
        // Inflating with a null parent drops the root element's layout params; the dialog's size
        // comes from the window attributes set after show.
        View dialogView = inflater.inflate(R.layout.dialog_reward_list_bottom, (ViewGroup) null);
        RecyclerView rcv_reward = (RecyclerView) dialogView.findViewById(R.id.rcv_reward);
        rcv_reward.setLayoutManager(new LinearLayoutManager(ctx));

        LoadMoreAdapter adapter = new LoadMoreAdapter(new LoadMoreAdapter.DataLoader() {
            @Override
            public void load(List<Object> oldData, int page, LoadMoreAdapter loadMoreAdapter, final LoadMoreAdapter.LoadCallback callback) {
                // For news id 5 and page 0 the link is the tougao address plus
                // "/GetNewsMoney?userHash=<hash>&newsID=5&page=0".
                String link = ServerInterfaceHelper.getInstance().get("tougao") + "/GetNewsMoney" + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                        + "&newsID=" + newsId
                        + "&page=" + page;
                Call<List<MyContributeIncome>> listCall = ApiRequest.getService().getNewsMoney(link);
                // enqueue runs the request in the background; on Android, Retrofit delivers
                // onResponse and onFailure on the main thread, where the adapter callback can
                // update the list.
                listCall.enqueue(new Callback<List<MyContributeIncome>>() {
                    @Override
                    public void onResponse(Call<List<MyContributeIncome>> call, Response<List<MyContributeIncome>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<Object> res = new ArrayList<>();
                            // The header is added only to page 0 and only when a title was given;
                            // for page 1 the list holds records alone.
                            if (page == 0 && !TextUtils.isEmpty(title)) {
                                res.add(new RewardHeaderItem(title, ""));
                            }
                            res.addAll(response.body());

                            callback.onSuccess(res);
                        } else {
                            // A non-success status or null body is reported the same way as a
                            // network failure: an error with no message.
                            callback.onError((String) null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MyContributeIncome>> call, Throwable t) {
                        callback.onError((String) null);
                    }
                });
            }
        }, new com.jalvanex.ithome.items.LoadMoreAdapter());
        adapter.setGlowColor(ThemeHelper.getInstance().getColorPrimary());
        // Both types are registered because page 0 can mix a RewardHeaderItem with
        // MyContributeIncome records.
        adapter.register(MyContributeIncome.class, new RewardListItemViewProvider());
        adapter.register(RewardHeaderItem.class, new RewardListHeaderViewProvider());

        rcv_reward.setAdapter(adapter);

        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        //点击屏幕也可返回
        dialogView.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The sheet background is near-black when the theme colours are reversed and white
        // otherwise.
        dialogView.findViewById(R.id.rl_bg).setBackgroundColor(Color.parseColor((ThemeHelper.getInstance().isColorReverse() ? "#111111" : "#ffffff")));
        dialogView.findViewById(R.id.v_divider).setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        btn_cancel.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Show as a full-width sheet anchored to the bottom of the screen
        Window window = dialog.getWindow();
        // The window is adjusted after show(); gravity BOTTOM plus a width equal to the screen
        // width makes the dialog span the bottom edge.
        window.setWindowAnimations(R.style.dialog_bottom_in_out);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = CommonUtils.getScreenWidth(ctx);
        window.setAttributes(attributes);
    }

    /**
     * Public-field holder for a news id with its title and content.
     */
    public static class ReviewParams {
        public int newsId;
        public String title;
        public String content;

        public ReviewParams(int newsId, String title, String content) {
            this.newsId = newsId;
            this.title = title;
            this.content = content;
        }
    }
}
