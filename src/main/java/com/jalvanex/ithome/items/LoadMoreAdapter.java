/*
 * Drives the footer row of a RecyclerView list, which shows one of several states: loading, failed
 * with a tap-to-retry row, no more data, a plain message row, or a caller-supplied custom view.
 * The binder's setters only record a display mode, a state code and a message in fields. Holders
 * are inner-class instances that read those shared fields, so a new state appears only when the
 * footer is bound again or the retry row is tapped. On each update, updateState first lets
 * customViewProvider replace the state with a view of its own. It then shows exactly one of the
 * four sub-layouts, or hides the whole row.
 */
package com.jalvanex.ithome.items;

import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.FooterBinder;
import com.rensadex.multitypeadapter.Footer;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

/**
 * 加载更多footer.
 * <p>
 * 用于在recyclerview尾部展示loading / no more(没有更多) / load fail(加载失败) 3种状态
 */
public class LoadMoreAdapter extends FooterBinder {
 
    /**
     * Called from the retry row's click handler; may be null, in which case a tap only switches
     * the row to loading.
     */
    private FooterBinder.RetryListener listener;
 
    /**
     * Child placed into ll_custom in display mode 2. It is also overwritten by updateState
     * whenever customViewProvider returns a view, so that view stays here for later binds.
     */
    private View footerView;
 
    /**
     * Stays -1 until a setter runs, and -1 falls into updateState's outer default, which hides the
     * footer row entirely.
     */
    private int viewState = -1; // 0按状态显示,1自定义提示,2自定义视图
    /**
     * Only read when viewState is 0. An unknown code, including the initial -1, hides the row but
     * still runs applyTheme.
     */
    private int stateCode = -1; // 0加载中,1加载失败,2没有更多
    private String message = "";

 
    /**
     * Codes other than 0, 1 or 2 keep the previous message and, once bound, hide the row.
     */
    @Override
    public void setLoadState(int state) {
        this.viewState = 0;
        this.stateCode = state;
        if (state == 2) {
            message = "没有更多了";
        } else if (state == 1) {
            message = "加载失败了，点我重试";
        } else if (state == 0) {
            message = "正在加载更多";
        }
    }
 
    /**
     * The message is shown verbatim after a leading space. A null message is concatenated by Java
     * as the text "null".
     */
    @Override
    public void setLoadStateWithMessage(int state, String message) {
        this.viewState = 0;
        this.stateCode = state;
        this.message = message;
    }
 
    /**
     * Leaves stateCode untouched; mode 1 shows the text in the no-more row without any state
     * styling.
     */
    @Override
    public void setMessage(String message) {
        this.viewState = 1;
        this.message = message;
    }
 
    /**
     * The view is added into ll_custom on bind. Any parent it has by then is detached first,
     * because addView rejects a view that already has one.
     */
    @Override
    public void setCustomView(View footerView) {
        this.viewState = 2;
        this.footerView = footerView;
    }
 
    @Override
    public void setRetryListener(RetryListener listener) {
        this.listener = listener;
    }



	/**
	 * Every footer maps to view type 0 through getItemViewType, so one holder type serves all
	 * states.
	 */
	@Override
	protected int getViewType(int position, @NonNull Object item) {
		return getItemViewType(position, (Footer) item);
	}

	/**
	 * The cast holds only for holders made by createViewHolder; payloadsIsEmpty is not used when
	 * binding.
	 */
	@Override
	protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payloadsIsEmpty) {
		bindViewHolder((LoadMoreViewHolder) holder, (Footer) item, payloadsIsEmpty);
	}

	@Override
	protected int getLayoutId(int viewType, @NonNull Object item) {
		return getLayoutRes(viewType, (Footer) item);
	}

	/**
	 * The layoutRes argument is ignored: createViewHolder always inflates
	 * list_view_load_more_footer.
	 */
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
		return createViewHolder(inflater, parent, layoutRes);
	}

	protected LoadMoreViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
		return new LoadMoreViewHolder(inflater.inflate(R.layout.list_view_load_more_footer, parent, false));
	}
 
    /**
     * State is read from the binder at bind time, so any setter call must be followed by a rebind
     * to become visible.
     */
    protected void bindViewHolder(@NonNull LoadMoreViewHolder viewHolder, @NonNull Footer item, boolean payloadsIsEmpty) {
        viewHolder.updateState(this.viewState, this.stateCode);
    }



	@Override
	protected int[] getLayoutIds() {
		return new int[]{R.layout.list_view_load_more_footer};
	}

	protected int getLayoutRes(int viewType, @NonNull Footer data) {
		return R.layout.list_view_load_more_footer;
	}

	protected int getItemViewType(int position, @NonNull Footer data) {
		return 0;
	}




 
    /**
     * Inner, not static, so handlers can read viewState, stateCode, message and listener and call
     * setLoadState on the owning binder.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
 
        private View rootView;
        private ProgressBar progressBar;
        private ProgressViewMe progressView;

		/**
		 * Together with cachedColorReverse, it records the theme last applied so applyTheme only
		 * restyles after a change.
		 */
		private int cachedAccentColor = -1;
		private boolean cachedColorReverse = false;
 
        private LinearLayout loadMoreLayout;
        private TextView loadingText;
 
        private LinearLayout loadFailLayout;
        private TextView retryText;
 
        private LinearLayout noMoreLayout;
        private TextView noMoreText;
 
        private LinearLayout customLayout;

        private View divider1;
        private View divider2;
 
        /**
         * progressBar and progressView are not looked up here; applyTheme assigns them the first
         * time its change test passes.
         */
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            loadMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_more);
            loadFailLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_fail);
            retryText = (TextView) rootView.findViewById(R.id.tv_retry);
            noMoreText = (TextView) rootView.findViewById(R.id.tv_nomore_tip);
            loadingText = (TextView) rootView.findViewById(R.id.tv_load_more);
            divider1 = itemView.findViewById(R.id.v_divider1);
            divider2 = itemView.findViewById(R.id.v_divider2);

            // Taps are throttled. onRetry runs before the switch to the loading row, so a message
            // the listener sets through setLoadState is the one shown. If the listener left the
            // binder in the failed state, it moves to loading with its default text.
            retryText.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejected taps do nothing at all: no retry call and no state change.
                    if (!ClickThrottleUtils.isClickAllowed()) {
                        return;
                    }
                    // 点击重试
                    if (listener != null) {
                        listener.onRetry();
                    }
                    // In display modes 1 and 2 the binder's fields are left alone. The row shows
                    // loading now, but the next bind returns to the binder's recorded mode.
                    if (viewState == 0 && stateCode == 1) {
                        setLoadState(0);
                    }
                    // 改变视图为加载更多
                    updateState(0, 0);
                }
            });
            noMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_nomore);
            customLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom);
        }

		/**
		 * Restyles when the accent colour differs from the cached one or when isColorReverse has
		 * flipped. It recolours both dividers, gives the progress bar a clip drawable in the
		 * accent colour, tints the progress view and starts it. Mode 2 never calls it.
		 */
		private void applyTheme() {
			if ((ThemeHelper.getInstance()).getColorAccent() != cachedAccentColor ||
					(cachedColorReverse && !(ThemeHelper.getInstance()).isColorReverse()) ||
					(!cachedColorReverse && (ThemeHelper.getInstance()).isColorReverse())
			) {
				divider1.setBackgroundColor((ThemeHelper.getInstance()).getLineColor());
				divider2.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
				progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
				ClipDrawable d = new ClipDrawable(new ColorDrawable((ThemeHelper.getInstance()).getColorAccent()), Gravity.LEFT, ClipDrawable.HORIZONTAL);
				progressBar.setProgressDrawable(d);
				progressBar.setProgressDrawable(d);
				progressView = (ProgressViewMe) rootView.findViewById(R.id.pv_progress);
				progressView.mProgressDrawable.setColorFilter((ThemeHelper.getInstance()).getColorAccent(), PorterDuff.Mode.SRC_OVER);
				progressView.start();
				// Caching happens only after restyling, so until the first restyle every call
				// compares against the initial cache values.
				cachedColorReverse = (ThemeHelper.getInstance()).isColorReverse();
				cachedAccentColor = (ThemeHelper.getInstance()).getColorAccent();
			}
		}
 

        /**
         * The parameters shadow the binder fields of the same name, but footerView here is the
         * binder's field. A view from customViewProvider therefore replaces the stored custom view
         * and forces local mode 2, while the binder's viewState stays as it was.
         */
        public void updateState(int viewState, int stateCode) {
			// 自定义视图
        	View customView = null;
			if (customViewProvider != null) {
				// The provider receives ll_custom as the parent plus the requested mode and code;
				// returning null keeps normal handling.
				customView = customViewProvider.createView(customLayout, viewState, stateCode);
			}
			if (customView != null) {
				footerView = customView;
				viewState = 2;
			}

            // 处理视图状态
            switch (viewState) {
                // Mode 1 reuses the no-more row to show a free-form message; the loading, failed
                // and custom rows are hidden first.
                case 1: {
                    if (rootView.getVisibility() != View.VISIBLE) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                    if (loadMoreLayout.getVisibility() != View.GONE) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    if (loadFailLayout.getVisibility() != View.GONE) {
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    if (customLayout.getVisibility() != View.GONE) {
                        customLayout.setVisibility(View.GONE);
                    }
                    // The same leading space is added to the text in every state.
                    noMoreText.setText(" " + message);
                    if (noMoreLayout.getVisibility() != View.VISIBLE) {
                        noMoreLayout.setVisibility(View.VISIBLE);
                    }
                    applyTheme();
                    break;
                }
                // Unlike the other modes, this path does not call applyTheme, so dividers and
                // progress colours keep whatever was last applied.
                case 2: {
                    if (rootView.getVisibility() != View.VISIBLE) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                    if (loadFailLayout.getVisibility() != View.GONE) {
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    if (noMoreLayout.getVisibility() != View.GONE) {
                        noMoreLayout.setVisibility(View.GONE);
                    }
                    if (loadMoreLayout.getVisibility() != View.GONE) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    // Clearing first keeps at most one custom child in ll_custom. If footerView
                    // was already in this layout, it is detached here and its parent becomes null
                    // before the check below.
                    customLayout.removeAllViews();
                    if (footerView != null && footerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) footerView.getParent()).removeView(footerView);
                    }
                    customLayout.addView(footerView);
                    if (customLayout.getVisibility() != View.VISIBLE) {
                        customLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Mode 0 picks one row by stateCode. For example, state 1 hides loading, no-more
                // and custom and shows the failed row with the message as the retry text.
                case 0: {
                    switch (stateCode) {
                        case 0: {
                            if (rootView.getVisibility() != View.VISIBLE) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                            if (loadFailLayout.getVisibility() != View.GONE) {
                                loadFailLayout.setVisibility(View.GONE);
                            }
                            if (noMoreLayout.getVisibility() != View.GONE) {
                                noMoreLayout.setVisibility(View.GONE);
                            }
                            if (customLayout.getVisibility() != View.GONE) {
                                customLayout.setVisibility(View.GONE);
                            }
                            loadingText.setText(" " + message);
                            if (loadMoreLayout.getVisibility() != View.VISIBLE) {
                                loadMoreLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 1: {
                            if (rootView.getVisibility() != View.VISIBLE) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                            if (loadMoreLayout.getVisibility() != View.GONE) {
                                loadMoreLayout.setVisibility(View.GONE);
                            }
                            if (noMoreLayout.getVisibility() != View.GONE) {
                                noMoreLayout.setVisibility(View.GONE);
                            }
                            if (customLayout.getVisibility() != View.GONE) {
                                customLayout.setVisibility(View.GONE);
                            }
                            retryText.setText(" " + message);
                            if (loadFailLayout.getVisibility() != View.VISIBLE) {
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 2: {
                            if (rootView.getVisibility() != View.VISIBLE) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                            if (loadMoreLayout.getVisibility() != View.GONE) {
                                loadMoreLayout.setVisibility(View.GONE);
                            }
                            if (loadFailLayout.getVisibility() != View.GONE) {
                                loadFailLayout.setVisibility(View.GONE);
                            }
                            if (customLayout.getVisibility() != View.GONE) {
                                customLayout.setVisibility(View.GONE);
                            }
                            noMoreText.setText(" " + message);
                            if (noMoreLayout.getVisibility() != View.VISIBLE) {
                                noMoreLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        // Any unknown code hides the root. applyTheme below still runs for it.
                        default: {
                            if (rootView.getVisibility() != View.GONE) {
                                rootView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    applyTheme();
                    break;
                }
                // Reached for the initial -1 and for any mode other than 0, 1 or 2.
                default: {
                    if (rootView.getVisibility() != View.GONE) {
                        rootView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }
}
