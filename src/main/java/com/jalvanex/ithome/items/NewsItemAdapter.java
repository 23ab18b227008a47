/*
 * Binds news entries into list rows, choosing a three-thumbnail layout when the item has exactly
 * three images and a single-thumbnail layout otherwise. bindNewsItem restyles every recycled row
 * from ThemeHelper. It sizes thumbnails from a width computed once and kept in a field, sets
 * badges from item flags and the three-character v string, and colours the title by browsing
 * history. A tap opens the item and logs an event labelled by rank type; a long press shares it.
 * The chainable setters configure the binder before rows are bound.
 */
package com.jalvanex.ithome.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.views.BorderTextView;

public class NewsItemAdapter extends ItemViewBinder {
	private BaseActivity activity;
	/**
	 * Shared across all rows: -1 until the first bind, then the screen width minus two side
	 * margins. It is later overwritten by the layout listener of three-image rows.
	 */
	private int imageWidth = -1;
	private boolean showRankNumber;
	/**
	 * Passed unchanged to ShareTask.shareNews on long press; it stays null unless
	 * setShareContainer is called.
	 */
	private ViewGroup shareContainer;
	private ViewGroup shareAnchor;

	private boolean showThumb;

	private MultiTypeAdapter2 extraProvider;

	private int layoutResId;


	/**
	 * Always 0; the two layouts are told apart by getLayoutRes per item, not by view type.
	 */
	@Override
	protected int getViewType(int position, @NonNull Object item) {
		return getItemViewType(position, (IthomeRssItem) item);
	}

	@Override
	protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payloadsIsEmpty) {
		bindNewsItem((NewsItemViewHolder) holder, (IthomeRssItem) item, payloadsIsEmpty);
	}

	@Override
	protected int getLayoutId(int viewType, @NonNull Object item) {
		return getLayoutRes(viewType, (IthomeRssItem) item);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
		return createViewHolder(inflater, parent, layoutRes);
	}

	/**
	 * The activity supplies the screen width, resources, image loading context, click navigation
	 * and event tracking.
	 */
	public NewsItemAdapter(BaseActivity activity) {
		this.activity = activity;
	}


	public boolean isShowRankNumber() {
		return showRankNumber;
	}

	/**
	 * Even when enabled, the rank badge is hidden while the theme is in no-image mode.
	 */
	public NewsItemAdapter setShowRankNumber(boolean showRankNumber) {
		this.showRankNumber = showRankNumber;
		return this;
	}

	public NewsItemAdapter setShowThumb(boolean showThumb) {
		this.showThumb = showThumb;
		return this;
	}

	public NewsItemAdapter setLayoutResId(@NonNull int layoutResId) {
		this.layoutResId = layoutResId;
		return this;
	}

	public NewsItemAdapter setExtraProvider(MultiTypeAdapter2 provider) {
		this.extraProvider = provider;
		return this;
	}

	/**
	 * Each helper looks up its view by id on every call. setVisible, setBackgroundColor and
	 * setAlpha need the id to exist in the layout. setText and setTextColor do nothing when the
	 * view is missing or is not a TextView.
	 */
	public class NewsItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Hidden views use GONE, so they take no space in the row.
		 */
		public NewsItemViewHolder setVisible(int viewId, boolean visible) {
			View view = itemView.findViewById(viewId);
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			return this;
		}

		public NewsItemViewHolder setText(int viewId, String text) {
			View view = itemView.findViewById(viewId);
			if (view instanceof TextView) {
				((TextView) view).setText(text);
			}
			return this;
		}

		public NewsItemViewHolder setBackgroundColor(int viewId, int color) {
			View view = itemView.findViewById(viewId);
			view.setBackgroundColor(color);
			return this;
		}


		/**
		 * The result is cast to whatever type the caller assigns it to; a mismatch throws
		 * ClassCastException at the call site.
		 */
		public <T extends View> T findView(int viewId) {
			return itemView.findViewById(viewId);
		}

		public NewsItemViewHolder setTextColor(int viewId, int color) {
			View view = itemView.findViewById(viewId);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(color);
			}
			return this;
		}

		public NewsItemViewHolder setAlpha(int viewId, float alpha) {
			View view = itemView.findViewById(viewId);
			view.setAlpha(alpha);
			return this;
		}



		public NewsItemViewHolder(View root) {
			super(root);
		}
	}

	/**
	 * layoutRes arrives through getLayoutId and getLayoutRes, so it matches the item's image
	 * count.
	 */
	protected NewsItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
		return new NewsItemViewHolder(inflater.inflate(layoutRes, parent, false));
	}


	/**
	 * Bind news item.
	 *
	 * @param holder   the holder
	 */
	protected void bindNewsItem(@NonNull final NewsItemViewHolder holder, @NonNull final IthomeRssItem item, boolean payloadsIsEmpty) {
		// Computed only on the first bind. For example, a 1080 px screen with a margin of 48 px
		// gives 1080 − 48 − 48 = 984.
		if (imageWidth == -1) {
			imageWidth = (int) (CommonUtils.getScreenWidth(activity) -
					activity.getResources().getDimension(R.dimen.common_margin_left_right) -
					activity.getResources().getDimension(R.dimen.common_margin_left_right));
		}

		// Background, listeners and visibilities are reset on every bind because holders are
		// recycled between items.
		holder.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());
		holder.itemView.setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				// The title is recoloured right away to the clicked colour. On a later bind the
				// browsing-history check decides the colour again.
				IthomeRssItem.commonNewsClickJump(activity, item);
				holder.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getListTitleClickedColor());
				String rankTypeName = "热榜";
				// Rank types 1 to 4 get their own label; any other value is logged with the plain
				// base label.
				switch (item.getRankType()) {
					case 1:
						rankTypeName = "热榜-日榜";
						break;
					case 2:
						rankTypeName = "热榜-周榜";
						break;
					case 3:
						rankTypeName = "热榜-热评";
						break;
					case 4:
						rankTypeName = "热榜-月榜";
						break;
				}
				EventTracker.onListItemClick(activity, rankTypeName);
			}
		});
		// shareItem returns true, so the long press is consumed and no click follows it.
		holder.itemView.setOnLongClickListener(v -> shareItem(item, v));


		boolean showRank = showRankNumber;
		if (ThemeHelper.getInstance().isNoImg()) {
			showRank = false;
		}
		holder.setVisible(R.id.tv_item_newsList_rank, showRank);
		if (showRank) {
			holder.findView(R.id.tv_item_newsList_rank).setBackground(ResourceUtils.getRankDrawable(activity, item.getRankNumber()));
			holder.setText(R.id.tv_item_newsList_rank, item.getRankNumber() + "");
		}

		// Only the views of the layout actually inflated are touched: one thumbnail for the
		// single-image layout, three for the other.
		if (item.getImglist().size() != 3) { // 非三图列表
			holder.setBackgroundColor(R.id.lisItem_imageView_title, ThemeHelper.getInstance().getThumbBorderColor(activity));
		} else {
			holder.setBackgroundColor(R.id.lisItem_imageView_title1, ThemeHelper.getInstance().getThumbBorderColor(activity))
					.setBackgroundColor(R.id.lisItem_imageView_title2, ThemeHelper.getInstance().getThumbBorderColor(activity))
					.setBackgroundColor(R.id.lisItem_imageView_title3, ThemeHelper.getInstance().getThumbBorderColor(activity));
		}
		// Unless no-image mode is on, this branch reads imglist entry 0, so such items need at
		// least one image.
		if (item.getImglist().size() != 3) { // 非三图列表
			CardView cardView = holder.findView(R.id.cv_thumbnail);
			if (ThemeHelper.getInstance().isNoImg()) {
				cardView.setVisibility(View.GONE);
			} else {
				cardView.setVisibility(View.VISIBLE);
				ImageView imageView = holder.findView(R.id.lisItem_imageView_title);
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// Height is half the width; with imageWidth 984 the thumbnail is 492 px tall.
				params.height = imageWidth / 2;

				imageView.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(activity, item.getImglist().get(0), imageView);
			}
		} else {
			LinearLayout threeImgLayout = holder.findView(R.id.ll_news_item_three_img);
			if (ThemeHelper.getInstance().isNoImg()) {
				threeImgLayout.setVisibility(View.GONE);
			} else {
				threeImgLayout.setVisibility(View.VISIBLE);
				// Subtracts twice SizeUtils.dp2px(16.0f) from the width, splits the rest in three and uses
				// three quarters of a third as the height. With imageWidth 1080 and SizeUtils.dp2px(16.0f) =
				// 48: (1080 - 96) / 3 × 0.75 = 246.
				int newThumbHeight = (int) ((imageWidth - SizeUtils.dp2px(16.0f) * 2) / 3 * 0.75f);
				ImageView i0 = holder.findView(R.id.lisItem_imageView_title1);
				ImageView i1 = holder.findView(R.id.lisItem_imageView_title2);
				ImageView i2 = holder.findView(R.id.lisItem_imageView_title3);
				ImageView[] thumbnails = {i0, i1, i2};
				for (ImageView iv : thumbnails) {
					ViewGroup.LayoutParams params = iv.getLayoutParams();
					params.height = newThumbHeight;
					iv.setLayoutParams(params);
				}

				// The previous listener is kept in a tag keyed by the layout's own id. Removing it
				// first means a recycled row carries one listener, not one per bind.
				Object oldListener = threeImgLayout.getTag(R.id.ll_news_item_three_img);
				if (oldListener instanceof View.OnLayoutChangeListener) {
					threeImgLayout.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldListener);
				}
				View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						// Refreshes only when the width changed. The first layout has old bounds
						// of zero, so any non-zero width triggers it; the relayout caused by
						// setLayoutParams then sees an equal width and stops.
						int newWidth = right - left;
						boolean needRefresh = newWidth != oldRight - oldLeft;
						if (needRefresh) {
							// This also changes the shared field, so one-image rows bound later
							// use this width for their height.
							imageWidth = newWidth;
							int newThumbHeight = (int) ((imageWidth - SizeUtils.dp2px(16.0f) * 2) / 3 * 0.75f);
							for (ImageView iv : thumbnails) {
								ViewGroup.LayoutParams params = iv.getLayoutParams();
								params.height = newThumbHeight;
								iv.setLayoutParams(params);
							}
						}
					}
				};
				threeImgLayout.addOnLayoutChangeListener(layoutListener);
				threeImgLayout.setTag(R.id.ll_news_item_three_img, layoutListener);

				// The three thumbnails take imglist entries 0, 1 and 2 in order.
				ImageLoader.getInstance().displayImage(activity, item.getImglist().get(0), i0);
				ImageLoader.getInstance().displayImage(activity, item.getImglist().get(1), i1);
				ImageLoader.getInstance().displayImage(activity, item.getImglist().get(2), i2);

			}
		}

		// A lapin ad shows only the second ad badge and wins over isad; other ads show only the
		// first; everything else shows neither.
		if (item.isLapinAd()) {
			holder.setVisible(R.id.tv_item_newsList_ad1, false).setVisible( R.id.tv_item_newsList_ad2, true);
		} else if (item.isIsad()) {
			holder.setVisible(R.id.tv_item_newsList_ad1, true).setVisible(R.id.tv_item_newsList_ad2, false);
		} else {
			holder.setVisible(R.id.tv_item_newsList_ad1, false).setVisible(R.id.tv_item_newsList_ad2, false);
		}

		holder.setVisible(R.id.tv_item_newsList_live, item.isLive());

		// The date is hidden for pinned items and for lapin ads; the subtitle branch below may
		// hide it as well.
		if (item.isZhiding()) {
			holder.setVisible( R.id.lisItem_textView_date, false);
		} else {
			holder.setVisible( R.id.lisItem_textView_date, !item.isLapinAd());
		}
		holder.setTextColor(R.id.lisItem_textView_date, ThemeHelper.getInstance().getDescTextColor());

		// This badge is the one styled as topTV further down and is shown only for pinned items.
		holder.setVisible( R.id.lisItem_textView_title1, item.isZhiding());

		String hit = CommonUtils.formatCountWan(item.getHitcount());
		String comment = CommonUtils.formatCountWan(item.getCommentcount());
		holder.setText(R.id.lisItem_textView_date, DateUtils.formatSmartTime(item.getPostdate()))
				.setText(R.id.lisItem_textView_title, item.getTitle())
				.setText(R.id.lisItem_textView_hit, hit + activity.getString(R.string.scan_suffix))
				.setText(R.id.lisItem_textView_comment, comment + activity.getString(R.string.comment_suffix));
		// The date string is formatted again here for the accessibility description rather than
		// reused.
		holder.findView(R.id.lisItem_textView_date).setContentDescription("发表于" + DateUtils.formatSmartTime(item.getPostdate()));
		holder.findView(R.id.lisItem_textView_hit).setContentDescription("点击量" + hit);
		holder.findView(R.id.lisItem_textView_comment).setContentDescription("约" + comment + "条评论");
		// The comment count is hidden if comments are disabled for the user, forbidden for the
		// item, handled as lapin comments, or counts are hidden.
		holder.setVisible( R.id.lisItem_textView_comment, !(UserInfoController.getInstance().isCommentDisabled()
				|| item.isForbidcomment()
				|| item.useLapinComment()
				|| item.isHidecount()));
		holder.setTextColor(R.id.lisItem_textView_comment, ThemeHelper.getInstance().getDescTextColor());

		holder.setVisible( R.id.lisItem_textView_hit, UserInfoController.getInstance().isMNewOrCertified() && !item.isHidecount());
		holder.setTextColor(R.id.lisItem_textView_hit, ThemeHelper.getInstance().getDescTextColor());

		// subtitle
		if (!TextUtils.isEmpty(item.getSubtitle())) {
			holder.setText(R.id.lisItem_textView_subTitle, item.getSubtitle())
					.setVisible(R.id.lisItem_textView_subTitle, true)
					.setVisible(R.id.lisItem_textView_date, false)
					.setVisible(R.id.lisItem_textView_comment, false)
					.setVisible(R.id.lisItem_textView_hit, false);
			holder.setTextColor(R.id.lisItem_textView_subTitle, ThemeHelper.getInstance().getDescTextColor());
		} else {
			holder.setVisible(R.id.lisItem_textView_subTitle, false);
		}


		// 【V】
		String v = item.getV();
		// Strings shorter than three characters hide all three badges. Otherwise position 2 drives
		// the yuanchuang badge, position 0 the video badge and position 1 the vote badge, each
		// shown only for "1". For example, "101" shows video and yuanchuang but not vote.
		if (TextUtils.isEmpty(v) || v.length() < 3) {
			holder.setVisible(R.id.tv_item_newsList_yuanchuang, false);
		} else {
			holder.setVisible(R.id.tv_item_newsList_yuanchuang,"1".equals(String.valueOf(v.charAt(2))));
		}

		//计算第1位，是否有视频（1=有）
		//计算第2位，是否有投票（1=有）
		if(TextUtils.isEmpty(v) || v.length() < 3){
			holder.setVisible(R.id.lisItem_textView_video, false)
					.setVisible(R.id.lisItem_textView_vote, false);
		}else {
			if("1".equals(String.valueOf(v.charAt(0)))){
				holder.setVisible(R.id.lisItem_textView_video, true);
			}else {
				holder.setVisible(R.id.lisItem_textView_video, false);
			}
			if("1".equals(String.valueOf(v.charAt(1)))){
				holder.setVisible(R.id.lisItem_textView_vote, true);
			}else {
				holder.setVisible(R.id.lisItem_textView_vote, false);
			}
		}


		// Title colour priority: already browsed, then items with a non-empty C value in the
		// accent colour, then the default core colour.
		if (BrowsingHistoryHelper.getInstance().queryNews(item.getNewsid())) {
			// 浏览过
			holder.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getDescTextColor());
		} else if (!TextUtils.isEmpty(item.getC())) {
			holder.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getColorAccent());
		} else {
			// 默认
			holder.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getCoreTextColor());
		}

		// All badge colours are reapplied on every bind, so a theme change reaches recycled rows.
		// The topic badge is coloured here, but its visibility is not set in this method.
		int iTeHomeRedColor = ThemeHelper.getInstance().getIthomeRedColor();

		// border color
		BorderTextView topTV = holder.findView(R.id.lisItem_textView_title1);
		topTV.setTextColor(iTeHomeRedColor);
		topTV.setBorderColor(iTeHomeRedColor);

		BorderTextView adTV = holder.findView(R.id.tv_item_newsList_ad2);
		adTV.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
		adTV.setBorderColor(ThemeHelper.getInstance().getAdditionalTextColor());

		BorderTextView liveTV = holder.findView(R.id.tv_item_newsList_live);
		liveTV.setTextColor(iTeHomeRedColor);
		liveTV.setBorderColor(iTeHomeRedColor);

		BorderTextView topicTV = holder.findView(R.id.tv_item_newsList_topic);
		topicTV.setTextColor(iTeHomeRedColor);
		topicTV.setBorderColor(iTeHomeRedColor);

		BorderTextView yuanchuangTV = holder.findView(R.id.tv_item_newsList_yuanchuang);
		yuanchuangTV.setTextColor(iTeHomeRedColor);
		yuanchuangTV.setBorderColor(iTeHomeRedColor);

		BorderTextView videoTV = holder.findView(R.id.lisItem_textView_video);
		videoTV.setTextColor(iTeHomeRedColor);
		videoTV.setBorderColor(iTeHomeRedColor);

		BorderTextView voteTV = holder.findView(R.id.lisItem_textView_vote);
		voteTV.setTextColor(iTeHomeRedColor);
		voteTV.setBorderColor(iTeHomeRedColor);
	}

	private boolean shareItem(@NonNull IthomeRssItem item, View v) {
		ShareTask.shareNews(activity, item, shareContainer, shareAnchor);
		return true;
	}


	/**
	 * Both layouts are listed so either can be inflated for an item.
	 */
	@Override
	protected int[] getLayoutIds() {
		return new int[]{R.layout.list_news_item_one_img, R.layout.list_news_item_three_img};
	}

	/**
	 * Exactly three images selects the three-thumbnail layout; zero, one, two, or four or more
	 * images all use the one-image layout.
	 */
	protected int getLayoutRes(int viewType, @NonNull IthomeRssItem item) {
		if (item.getImglist().size() == 3) { // 三图
			return R.layout.list_news_item_three_img;
		} else {
			return R.layout.list_news_item_one_img;
		}
	}

	/**
	 * Chainable; the value is read on each long press, so a later call affects rows already bound.
	 */
	public NewsItemAdapter setShareContainer(ViewGroup shareContainer) {
		this.shareContainer = shareContainer;
		return this;
	}

	public NewsItemAdapter setShareAnchor(ViewGroup shareAnchor) {
		this.shareAnchor = shareAnchor;
		return this;
	}

	protected int getItemViewType(int position, @NonNull IthomeRssItem data) {
		return 0;
	}
}
