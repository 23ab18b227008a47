/*
 * Built-in footer binder that inflates one footer layout and shows a loading, failed, no-more,
 * plain-message or custom panel. The setters only record a mode, a load state and a message in the
 * binder. Binding a holder, or tapping the retry text, calls updateViews, which reads those shared
 * fields through the inner ViewHolder and shows one panel while hiding the others, or hides the
 * whole footer. Because the setters touch no views, a new state appears only after the footer item
 * is bound again.
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Extends the raw FooterBinder, so the inherited abstract methods take Object and ViewHolder; the
 * overrides below cast and forward to the Footer-typed versions.
 */
public class LoadMoreFooterBinder extends FooterBinder {
    /**
     * -1 matches no mode constant, so until a setter runs, updateViews falls into the default
     * branch and hides the footer.
     */
    private int mode = -1;
    private int loadState = -1;
    /**
     * Text shown in the active panel after a leading space; setLoadState replaces it only for the
     * three known states.
     */
    private String message = "";
    private View customView;
    private RetryListener retryListener;

    @Override
    protected int getViewType(int position, @NonNull Object object) {
        return getViewType(position, (Footer) object);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object object, boolean empty) {
        // The cast requires the holder to come from createLoadMoreViewHolder; the empty flag is
        // passed on but never read.
        bindLoadMoreViewHolder((LoadMoreViewHolder) viewHolder, (Footer) object, empty);
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull Object object) {
        return getLayoutId(viewType, (Footer) object);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createLoadMoreViewHolder(inflater, parent, viewType);
    }

    @Override
    public void setLoadState(int state) {
        mode = MODE_LOAD_STATE;
        loadState = state;

        // Each known state gets its default text. An unknown state still switches to load-state
        // mode but keeps the previous message, and updateViews then hides the footer.
        if (loadState == STATE_NO_MORE) {
            message = "没有更多了";
        } else if (loadState == STATE_FAILED) {
            message = "加载失败了，点我重试";
        } else if (loadState == STATE_LOADING) {
            message = "正在加载更多";
        }
    }

    @Override
    public void setLoadStateWithMessage(int state, String message) {
        // Same as setLoadState except the caller's text replaces the default; a null message is
        // shown as " null" by the string concatenation in updateViews.
        mode = MODE_LOAD_STATE;
        loadState = state;
        this.message = message;
    }

    @Override
    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void setCustomView(View view) {
        // Only stores the view; it is moved into the custom container at the next updateViews.
        mode = MODE_CUSTOM;
        customView = view;
    }

    @Override
    public void setMessage(String message) {
        // Message mode has no panel of its own and reuses the no-more panel's text view.
        mode = MODE_MESSAGE;
        this.message = message;
    }

    protected LoadMoreViewHolder createLoadMoreViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; viewType is not
        // used.
        View itemView = inflater.inflate(R.layout.load_more_footer, parent, false);
        return new LoadMoreViewHolder(itemView);
    }

    protected void bindLoadMoreViewHolder(@NonNull LoadMoreViewHolder holder, @NonNull Footer footer, boolean update) {
        // Applies the binder's current mode and state, so every bound footer holder mirrors the
        // last setter call; footer and update are not read.
        holder.updateViews(mode, loadState);
    }

    /**
     * Every view type maps to the single footer layout, which is also the only id getLayoutIds
     * lists, and getViewType below returns 0 for every position.
     */
    protected int getLayoutId(int viewType, @NonNull Footer footer) {
        return R.layout.load_more_footer;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.load_more_footer};
    }

    protected int getViewType(int position, @NonNull Footer footer) {
        return 0;
    }

    /**
     * Non-static inner class, so it can read and write the binder's message, customView,
     * retryListener and customViewProvider.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private LinearLayout loadMoreLayout;
        private LinearLayout loadFailLayout;
        private TextView retryText;

        private LinearLayout noMoreLayout;
        private TextView noMoreText;

        private TextView loadingText;

        private LinearLayout customLayout;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            // Views are looked up once; the layout must contain each id, or the later setText and
            // setVisibility calls fail on a null view.
            loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
            loadFailLayout = rootView.findViewById(R.id.ll_load_fail);
            retryText = rootView.findViewById(R.id.tv_retry);
            noMoreText = rootView.findViewById(R.id.tv_nomore_tip);
            loadingText = rootView.findViewById(R.id.tv_load_more);
            // The listener runs first. If it left the binder in the failed state, the binder
            // switches to loading with its default text, then the views switch to loading.
            retryText.setOnClickListener(v -> {
                if (LoadMoreFooterBinder.this.retryListener != null) {
                    LoadMoreFooterBinder.this.retryListener.onRetry();
                }
                if (LoadMoreFooterBinder.this.mode == MODE_LOAD_STATE
                        && LoadMoreFooterBinder.this.loadState == STATE_FAILED) {
                    LoadMoreFooterBinder.this.setLoadState(STATE_LOADING);
                }
                LoadMoreViewHolder.this.updateViews(MODE_LOAD_STATE, STATE_LOADING);
            });
            noMoreLayout = rootView.findViewById(R.id.ll_nomore);
            customLayout = rootView.findViewById(R.id.ll_custom);
        }

        /**
         * The provider is consulted on every call. A non-null view overrides the mode for this
         * call only, because the assignment changes the parameter, but the view is also kept in
         * the binder's customView field.
         */
        public void updateViews(int mode, int state) {
            View view = null;
            if (customViewProvider != null) {
                view = customViewProvider.createView(customLayout, mode, state);
            }
            // 提供了自定义视图时优先显示
            if (view != null) {
                customView = view;
                mode = MODE_CUSTOM;
            }

            switch (mode) {
                case MODE_LOAD_STATE:

                    // The state picks the panel. For example, setLoadState(STATE_FAILED) followed
                    // by a bind shows the failed panel with its retry text, while a state outside
                    // the three constants hides the whole footer.
                    switch (state) {

                        case STATE_LOADING:
                            // Each visibility is written only when it differs from the current
                            // value.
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

                            // The text comes from the binder's message field, not from the state
                            // argument, so after a retry tap the loading panel shows whatever
                            // message the binder last stored.
                            loadingText.setText(" " + message);

                            if (loadMoreLayout.getVisibility() != View.VISIBLE) {
                                loadMoreLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case STATE_FAILED:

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

                            // The failed text is set on the same view that carries the retry click
                            // listener, so tapping the message itself triggers a retry.
                            retryText.setText(" " + message);

                            if (loadFailLayout.getVisibility() != View.VISIBLE) {
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case STATE_NO_MORE:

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
                        default:
                            if (rootView.getVisibility() != View.GONE) {
                                rootView.setVisibility(View.GONE);
                            }
                            break;
                    }

                    break;

                // Shows an arbitrary message in the no-more panel.
                case MODE_MESSAGE:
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
                case MODE_CUSTOM:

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

                    // Clearing first keeps a single child. customView must be non-null; it is
                    // detached from any other parent before it is added.
                    customLayout.removeAllViews();
                    if (customView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) customView.getParent()).removeView(customView);
                    }
                    customLayout.addView(customView);

                    if (customLayout.getVisibility() != View.VISIBLE) {
                        customLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                // MODE_HIDDEN and any unknown mode land here and hide the footer.
                default:
                    if (rootView.getVisibility() != View.GONE) {
                        rootView.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    }
}
