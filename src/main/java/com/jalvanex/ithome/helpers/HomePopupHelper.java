/*
 * Fetches the home popup configuration over Retrofit and decides whether to show it as a
 * full-screen dialog or as an XPopup center popup. Both getHomePopupData and showHomePopup lead
 * into handleHomePopupSetting. That method compares the entity's token with the one saved in
 * preferences and then applies the rule value. The full-screen dialog writes the token and the
 * current time back to preferences when it is closed or its picture is tapped, and those two
 * preferences drive the next decision. When Logger is enabled, the test channel is requested and
 * the popup shows regardless of the rule.
 */
package com.jalvanex.ithome.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.HomePopupSettingsEntity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.UrlBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePopupHelper {

	public static void getHomePopupData(final Context context){
		// The endpoint is looked up by key, and the platform and app version are added as query
		// parameters.
		UrlBuilder builder = new UrlBuilder(ServerInterfaceHelper.getInstance().get("homePopupSetting"));
		builder.addParam("platform","ithome_android").addAppVersion();
		// With Logger enabled, the request asks for the test channel.
		if(Logger.isEnabled()){
			builder.addParam("channel","test");
		}
		// The call runs asynchronously, and onFailure is empty, so a failed request shows no popup
		// and is not retried.
		ApiRequest.getService().getHomePopupSetting(builder.toString()).enqueue(new Callback<ApiItemMsg<HomePopupSettingsEntity>>() {
			@Override
			public void onResponse(Call<ApiItemMsg<HomePopupSettingsEntity>> call, Response<ApiItemMsg<HomePopupSettingsEntity>> response) {
				// Any exception while handling the body, including while building or showing a
				// dialog, is caught and printed rather than thrown out of the callback.
				try{
					if (response.isSuccessful() && response.body() != null) {
						ApiItemMsg<HomePopupSettingsEntity> resp = response.body();
						if(resp.getContent() != null){
							HomePopupHelper.handleHomePopupSetting(context,resp.getContent());
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Call<ApiItemMsg<HomePopupSettingsEntity>> call, Throwable t) {
			}
		});
	}

	/**
	 * Public entry for data already in hand; it passes through the same token and rule checks as
	 * fetched data.
	 */
	public static void showHomePopup(final Context context, HomePopupSettingsEntity homePopupData){
		handleHomePopupSetting(context, homePopupData);
	}

	private static void handleHomePopupSetting(final Context context, HomePopupSettingsEntity homePopupData) {
		// Nothing happens for null data or an empty items array.
		if(homePopupData!=null && homePopupData.getItems()!=null && homePopupData.getItems().length>0) {
			final HomePopupSettingsEntity entity = homePopupData;
			int whenShowPopup = entity.getRule();

			String mToken = entity.getToken();
			boolean isTheSameToken = false;
			// This is the token saved by the last close or picture tap of the full-screen dialog,
			// or an empty string when none was saved.
			String token = (String) SharePrefUtils.getPreference("homePopupToken", "");
			if (mToken.equals(token))
				isTheSameToken = true;

			boolean shouldShow = false;
			// Rule 0 shows only when the token differs from the saved one. Rule 1 shows if no
			// close was recorded today, or if the token changed. Any other rule value leaves
			// shouldShow false.
			if(whenShowPopup == 0){
				//弹出全屏弹窗
				//每次都要触发，但token相同不显示，token不同则显示
				if (!isTheSameToken)
					shouldShow = true;
			} else if(whenShowPopup == 1){
				//今天第一次启动APP弹出弹窗
				//今天还未关闭过则显示，token不同也显示
				long lastCLoseTime = (long) SharePrefUtils.getPreference("newHomePopupCloseTime",0L);
				// Example: closed yesterday with the same token, it shows again today; closed
				// earlier today with the same token, it stays hidden. The default 0L is never
				// today, so a first run shows.
				if (!TimeUtils.isToday(lastCLoseTime)) {
					shouldShow = true;
				}else if(!isTheSameToken){
					shouldShow = true;
				}
			}

			// An enabled Logger bypasses the rules. Popup type 0 picks the full-screen dialog, 1
			// picks CenterPopup, and any other type shows nothing.
			if (shouldShow || Logger.isEnabled()) {
				if(entity.getAppPopupType() == 0){
					showFullScreenDialog(context,entity);
				}else if(entity.getAppPopupType() == 1){
					CenterPopup centerPopup = new CenterPopup(context,entity);
					new XPopup.Builder(context).asCustom(centerPopup).show();
				}
			}
		}
	}

	private static void showFullScreenDialog(final Context context, final HomePopupSettingsEntity entity){
		// Only the first item is used, and an item without a picture shows nothing.
		if(entity.getItems().length == 0) return;
		final HomePopupSettingsEntity.ItemsBean item = entity.getItems()[0];
		if(TextUtils.isEmpty(item.getPicture())) return;
		final Dialog promotionDialog = new Dialog(context, R.style.dialog_full_screen);
		View view = View.inflate(context, R.layout.dialog_home_full_screen, null);

		ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
		// The listener shows the dialog once the image is ready; returning false lets Glide still
		// set the drawable on the view.
		ImageLoader.getInstance().displayImageWithCallback(context, item.getPicture(),
				ivPicture, new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						promotionDialog.show();
						return false;
					}
				});

		// Closing stores the token and the current time, which keeps rule 0 hidden until the token
		// changes and rule 1 hidden for the rest of the day.
		view.findViewById(R.id.ib_close).setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				promotionDialog.dismiss();
				SharePrefUtils.putPreference("homePopupToken", entity.getToken());
				SharePrefUtils.putPreference("newHomePopupCloseTime", System.currentTimeMillis());
				EventTracker.onAdPageClick("全屏活动弹窗-关闭");
			}
		});
		// Tapping the picture follows the link when one is set, then records the token and time
		// just as close does, so a tap also counts as dismissal.
		ivPicture.setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				String url = item.getLink();
				if (!TextUtils.isEmpty(url)) {
					UriJumpHelper.handleJump(context, url);
					EventTracker.onAdPageClick("全屏活动弹窗-点击");
				}
				promotionDialog.dismiss();
				SharePrefUtils.putPreference("homePopupToken", entity.getToken());
				SharePrefUtils.putPreference("newHomePopupCloseTime", System.currentTimeMillis());
			}
		});
		promotionDialog.setContentView(view);
		// The back key can cancel the dialog but an outside touch cannot; cancelling this way
		// saves neither token nor time, so the popup can appear again.
		promotionDialog.setCanceledOnTouchOutside(false);
		promotionDialog.setCancelable(true);
		promotionDialog.show();
		// Window attributes are changed after show to stretch the dialog over the whole screen.
		WindowManager.LayoutParams lp = promotionDialog.getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		promotionDialog.getWindow().setAttributes(lp);

		ViewGroup.LayoutParams lp1 = ivPicture.getLayoutParams();
		// Width is a fraction of the screen width, e.g. 0.8 on a 1080px screen gives 864px, while
		// the height follows the image.
		lp1.width = (int) (CommonUtils.getScreenWidth(context) * item.getWidthPerScreen());
		lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ivPicture.setLayoutParams(lp1);
	}
}
