/*
 * Shows a header row with a horizontal strip of at most ten keywords or followed accounts. Tip
 * labels, a divider and a search entry appear or hide according to the entity's hot-keyword and
 * hot-news flags. The ItemViewBinder hooks cast items to KeywordEntity and pass them to typed
 * methods. inflateViewHolder also inflates a search card and a manage card; the ViewHolder keeps
 * them and attaches them to each new strip adapter when the list is not hot. Search and manage
 * clicks go to the KeywordActionListener given to the constructor, while chip clicks subscribe a
 * keyword, open an account page or start a search.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.KeywordController;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.entities.KeywordEntity;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.ITAccountPageActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import java.util.List;

public class KeywordHeaderViewProvider extends ItemViewBinder {
    /**
     * Set once in the constructor and may be null; each click handler checks it before calling.
     */
    private KeywordActionListener listener;

    @Override
    protected int getViewType(int position, @NonNull Object item) {
        return getItemType(position, (KeywordEntity) item);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payloadNotEmpty) {
        bindViewHolder((ViewHolder) holder, (KeywordEntity) item, payloadNotEmpty);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object item) {
        return getItemLayout(position, (KeywordEntity) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, int layoutId) {
        return inflateViewHolder(inflater, root, layoutId);
    }

    public KeywordHeaderViewProvider(KeywordActionListener listener) {
        this.listener = listener;
    }

    /**
     * The search and manage views are inflated once per holder without being attached to root.
     * They are reused on every bind of that holder.
     */
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, int layoutId) {
        View rootView = inflater.inflate(layoutId, root, false);
        View headerView = inflater.inflate(R.layout.layout_keyword_header_search, root, false);
        View footerView = inflater.inflate(R.layout.layout_keyword_header_manage, root, false);
        return new ViewHolder(rootView, headerView, footerView);
    }

    /**
     * payloadNotEmpty is ignored: each bind repaints the background and rebuilds the whole strip
     * through ViewHolder.bind.
     */
    protected void bindViewHolder(@NonNull final ViewHolder viewHolder, @NonNull KeywordEntity entity, boolean payloadNotEmpty) {
        viewHolder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        viewHolder.bind(entity);
    }

    @Override
    protected int[] getLayoutIds() {
        // Must cover every id getItemLayout returns; both use only layout_keyword_header_list.
        return new int[]{R.layout.layout_keyword_header_list};
    }

    protected int getItemLayout(int pos, @NonNull KeywordEntity entity) {
        return R.layout.layout_keyword_header_list;
    }

    protected int getItemType(int pos, @NonNull KeywordEntity entity) {
        return 0;
    }

    /**
     * Receives the header's actions. onSearchClick comes from both the search text and the search
     * card, and onManageClick from the manage card.
     */
    public interface KeywordActionListener {
        void onSearchClick();

        void onManageClick();

        void onExtraClick();
    }

    /**
     * An inner class, not a static one, so its click handlers can reach the provider's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tip_hot_key)
        TextView tv_tip_hot_key;
        @BindView(R.id.tv_tip_hot_news)
        TextView tv_tip_hot_news;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.rcv_keyword)
        RecyclerView rcv_keyword;

        @BindView(R.id.rl_search_container)
        RelativeLayout rl_search_container;
        @BindView(R.id.tv_hot_title)
        TextView tv_hot_title;
        @BindView(R.id.tv_search)
        TextView tv_search;

        /**
         * ButterKnife does not bind these fields. The constructor fills the cards and icons by
         * findViewById on the separate header and footer views.
         */
        View headerView;
        View footerView;
        Context context;
        CardView searchCard;
        ImageView searchIcon;
        CardView manageCard;
        ImageView manageIcon;
        /**
         * Kept so the next bind can remove the listener it added before adding a new one; without
         * that, scroll listeners would pile up on the strip.
         */
        RecyclerView.OnScrollListener scrollListener;

        public ViewHolder(View view, View headerView, View footerView) {
            super(view);
            this.headerView = headerView;
            this.footerView = footerView;
            this.context = view.getContext();
            // The @BindView fields stay null until this call.
            ButterKnife.bind(this, view);
            searchCard = (CardView) headerView.findViewById(R.id.card_keyword_search);
            searchIcon = (ImageView) headerView.findViewById(R.id.iv_keyword_search);
            manageCard = (CardView) footerView.findViewById(R.id.card_keyword_manage);
            manageIcon = (ImageView) footerView.findViewById(R.id.iv_keyword_manage);

        }

        /**
         * Each call creates a new horizontal layout manager and adapter for the strip instead of
         * reusing the old ones. It then applies visibility, colors and listeners for this entity.
         */
        public void bind(KeywordEntity entity) {
            List<Object> keywordList = entity.getAllList();

            LinearLayoutManager rcvLayoutMgr = new LinearLayoutManager(context);
            rcvLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcv_keyword.setLayoutManager(rcvLayoutMgr);
            rcv_keyword.setContentDescription("关键词横向滚动列表");
            // The adapter starts with no data; the capped list is set after the adapter is
            // attached.
            BaseAdapter<Object, BaseViewHolder> adapter = new BaseAdapter<Object, BaseViewHolder>(R.layout.list_item_keyword_view, null) {
                @Override
                protected void convert(BaseViewHolder helper, Object item) {
                    super.convert(helper, item);
                    // An item is either an ITAccountEntity, which gives the account name and
                    // avatar, or a KeywordItem, which gives the keyword text and its id. Any other
                    // object yields an empty label, id 0 and no avatar.
                    ITAccountEntity followAccount = null;
                    String tempAccountName = "";
                    int tempKId = 0;
                    if (item instanceof ITAccountEntity) {
                        followAccount = ((ITAccountEntity) item);
                        tempAccountName = followAccount.getAccountName();
                    } else if (item instanceof KeywordItem) {
                        tempAccountName = ((KeywordItem) item).getKeyword();
                        tempKId = ((KeywordItem) item).getKId();
                    }
                    // These final copies let the click handler below capture the values chosen in
                    // the branches above.
                    final String accountName = tempAccountName;
                    final int kId = tempKId;
                    final ITAccountEntity finalFollowAccount = followAccount;
                    final boolean hotKeyword = entity.isHotKeyword();
                    // On a hot list, every chip gets a follow icon to the left of its label,
                    // tinted with the core text color and placed 6 dp from the text.
                    if (hotKeyword) {
                        Drawable followDrawable = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.ic_follow_small), ThemeHelper.getInstance().getCoreTextColor(), false);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; unset bounds would draw nothing.
                        followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                        ((TextView) helper.getView(R.id.tv_key)).setCompoundDrawables(followDrawable, null, null, null);
                        ((TextView) helper.getView(R.id.tv_key)).setCompoundDrawablePadding(SizeUtils.dp2px(6.0F));
                    }
                    helper.setText(R.id.tv_key, accountName);
                    helper.setTextColor(R.id.tv_key, ThemeHelper.getInstance().getCoreTextColor());
                    ((CardView) helper.getView(R.id.card_keyword)).setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
                    if (followAccount != null) {
                        ImageLoader.displayImageDefault(context, followAccount.getAvatarUrl(), (ImageView) helper.getView(R.id.civ_avatar));
                    }
                    // The avatar shows only for accounts and is removed from the layout for
                    // keywords.
                    helper.getView(R.id.civ_avatar).setVisibility(followAccount == null ? View.GONE : View.VISIBLE);
                    helper.getView(R.id.card_keyword).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            // On a hot list, a click subscribes the keyword by id and name, then
                            // toasts the returned message or error. Otherwise an account opens its
                            // account page, and a keyword starts a news search for its text.
                            if (hotKeyword) {
                                KeywordController.subscribeKeyword(v.getContext(), false, kId, accountName, new KeywordController.KeywordSubscribeCallback() {
                                    @Override
                                    public void onSuccess(String message, int keywordId) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                if (finalFollowAccount != null) {
                                    ITAccountPageActivity.start(context, finalFollowAccount.getAccountId());
                                } else {
                                    SearchActivity.start((Activity) context, accountName, "news", "关注", 0);
                                }

                            }
                        }
                    });
                }
            };

            rcv_keyword.setAdapter(adapter);
            // Shows at most the first ten entries; fourteen entries show the first ten. subList is
            // a view backed by the entity's list, not a copy.
            adapter.setNewData(keywordList.size() > 10 ? keywordList.subList(0, 10) : keywordList);

            // The hot-keyword tip and the search container show only for hot-keyword entities. The
            // hot-news tip shows for hot-news entities, which also hide the divider.
            tv_tip_hot_key.setVisibility(entity.isHotKeyword() ? View.VISIBLE : View.GONE);
            tv_tip_hot_key.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            tv_tip_hot_key.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());

            tv_tip_hot_news.setVisibility(entity.isHotNews() ? View.VISIBLE : View.GONE);
            tv_tip_hot_news.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            tv_tip_hot_news.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());

            view_divider.setVisibility(entity.isHotNews() ? View.GONE : View.VISIBLE);
            view_divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());

            rl_search_container.setVisibility(entity.isHotKeyword() ? View.VISIBLE : View.GONE);
            tv_hot_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            // The arrow to the right of the search text is tinted with the additional text color.
            // It gets its minimum size as bounds, as setCompoundDrawables needs.
            Drawable searchDrawable = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.arrow_right), ThemeHelper.getInstance().getAdditionalTextColor(), false);
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
            tv_search.setCompoundDrawables(null, null, searchDrawable, null);
            tv_search.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_search.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    if (listener != null) listener.onSearchClick();
                }
            });


            // The header and footer views are reused across binds, so detach them from any previous parent first
            ViewGroup headerParent = (ViewGroup) headerView.getParent();
            ViewGroup footerParent = (ViewGroup) footerView.getParent();
            if (headerParent != null) {
                headerParent.removeView(headerView);
            }
            if (footerParent != null) {
                footerParent.removeView(footerView);
            }
            // Only a non-hot strip gets the search card before its items and the manage card after
            // them. Index -1 appends, and the horizontal orientation matches the strip.
            if (!entity.isHotKeyword()) {
                adapter.addHeaderView(headerView, -1, LinearLayout.HORIZONTAL);
                adapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL);
            }

            // The cards are re-themed and given fresh listeners on each bind, since the same views
            // serve every entity this holder shows.
            searchCard.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
            manageCard.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
            searchIcon.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            manageIcon.setAlpha(ThemeHelper.getInstance().getImgAlpha());

            searchCard.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    if (listener != null) listener.onSearchClick();
                }
            });
            manageCard.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    if (listener != null) listener.onManageClick();
                }
            });

            // Removes the listener added by this holder's previous bind.
            if (scrollListener != null) {
                rcv_keyword.removeOnScrollListener(scrollListener);
            }
            // Every scroll state change re-applies the accent color to the strip's edge effect.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerViewUtils.setEdgeEffectColor(rcv_keyword, ThemeHelper.getInstance().getColorAccent());
                }
            };
            rcv_keyword.addOnScrollListener(scrollListener);

        }


    }

}
