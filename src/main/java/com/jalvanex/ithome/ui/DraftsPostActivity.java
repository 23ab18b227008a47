/*
 * Lists saved new-post drafts and lets the user either reopen one or delete a selection. The
 * screen exchanges data through the default EventBus. onCreateOptionsMenu posts a
 * LoadDraftsRequest, a PostDraftsDataEvent fills the list, a DeleteDraftsRequest removes checked
 * drafts, and a DeletePostFinishEvent triggers a reload. The needResult extra decides what a tap
 * does: it either returns the draft to the caller or opens QuanNewPostActivity prefilled with it.
 * Edit mode lives in the adapter and is mirrored by the menu title, the select-all item and the
 * bottom delete bar.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.adapters.NewPostDraftsAdapter;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.database.NewPostDraftEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftsPostActivity extends BaseToolBarActivity {

    /**
     * The request code that start passes to startActivityForResult when needResult is true.
     */
    public static final int REQUEST_CODE_POST_DRAFT = 0x23;

    @BindView(R.id.activity_drafts_post)
    RelativeLayout activity_drafts_post;
    @BindView(R.id.rv_drafts)
    RecyclerView rv_drafts;
    @BindView(R.id.pb_drafts)
    ProgressViewMe pb_drafts;
    @BindView(R.id.ll_drafts_noData)
    LinearLayout ll_drafts_noData;
    @BindView(R.id.iv_drafts_noData)
    ImageView iv_drafts_noData;
    @BindView(R.id.tv_drafts_noData)
    TextView tv_drafts_noData;
    @BindView(R.id.rl_drafts_bottom)
    RelativeLayout rl_drafts_bottom;
    @BindView(R.id.btn_drafts_delete)
    Button btn_drafts_delete;
    @BindView(R.id.shadow)
    View shadow;

    private MenuItem editMenuItem;
    private MenuItem selectAllMenuItem;
    private NewPostDraftsAdapter draftsAdapter;
    private DividerItemDecoration itemDecoration;

    /**
     * Read from the "needResult" extra. When true, a tapped draft is handed back through
     * setResult; when false, the draft is opened in the post editor directly.
     */
    private boolean needResult;

    /**
     * start and createIntent write the key "needResult", which initParams reads back. The screen
     * is launched for a result, with REQUEST_CODE_POST_DRAFT, only when needResult is true.
     */
    public static void start(Activity activity, boolean needResult) {
        Intent intent = createIntent(activity, needResult);
        if (needResult) {
            activity.startActivityForResult(intent, REQUEST_CODE_POST_DRAFT);
        } else {
            activity.startActivity(intent);
        }
    }

    public static Intent createIntent(Activity activity, boolean needResult) {
        Intent intent = new Intent(activity, DraftsPostActivity.class);
        intent.putExtra("needResult", needResult);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_drafts_post);
        ButterKnife.bind(this);
        // Registration follows binding because the sticky ViewFlags subscriber runs during
        // register and uses the bound views.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        needResult = intent.getBooleanExtra("needResult", false);
    }

    private void initViews() {
        setToolbarTitle("草稿箱");

        // The adapter starts with null data; rows appear only after onShowPostDraftsData calls
        // setNewData.
        draftsAdapter = new NewPostDraftsAdapter(null);
        rv_drafts.setAdapter(draftsAdapter);
        rv_drafts.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getApplicationContext()));
        draftsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // In edit mode a tap only flips the row's checkbox. For example, an unchecked row
                // becomes checked, and a second tap clears it again.
                if (draftsAdapter.getEditMode()) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_drafts_del);
                    cb.setChecked(!cb.isChecked());
                } else {
                    NewPostDraftEntity draft = (NewPostDraftEntity) draftsAdapter.getItem(position);
                    if (needResult) {
                        // The draft is returned under "draftInfo", the same key the editor intent
                        // uses below, so both paths expose the entity under one name.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("draftInfo", draft));
                        finish();
                    } else {
                        // The editor receives the draft's fields as separate extras plus the whole
                        // entity. This screen then finishes, so pressing back in the editor does
                        // not return here.
                        Intent intent = new Intent(DraftsPostActivity.this, QuanNewPostActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", draft.getCn());
                        intent.putExtra("id", draft.getCid());
                        intent.putExtra("sid", draft.getSid());
                        intent.putExtra("postTitle", draft.getTitle());
                        intent.putExtra("postContent", draft.getContent());
                        intent.putExtra("postDraftsId", draft.getId());
                        intent.putExtra("draftInfo", draft);
                        startActivity(intent);
                        DraftsPostActivity.this.finish();
                    }
                }
            }

            // Long presses do nothing on this screen.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quan_post_drafts, menu);
        editMenuItem = menu.findItem(R.id.edit_postDrafts);
        selectAllMenuItem = menu.findItem(R.id.selectAll_postDrafts);
        ThemeHelper.initOptionMenuColor(toolbar, editMenuItem, selectAllMenuItem);
        // The list is requested here, so editMenuItem is assigned before onShowPostDraftsData
        // calls setVisible on it.
        EventBus.getDefault().post(new QuanDataController.LoadDraftsRequest());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.edit_postDrafts) {
            // setEditMode sets the title to either the edit string or the complete string, and
            // toString drops the colour span, so comparing with the resource text tells which mode
            // is active.
            String editStr = editMenuItem.getTitle().toString();
            if (editStr.equals(getText(R.string.toolbar_menu_drafts_edit).toString())) {
                setEditMode(true);
            } else if (editStr.equals(getText(R.string.toolbar_menu_drafts_complete).toString())) {
                setEditMode(false);
            }
        } else if (item.getItemId() == R.id.selectAll_postDrafts) {
            draftsAdapter.selectAll();
        }

        // The base activity also receives every item, including the two handled above, and its
        // return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both branches rebuild the edit item's title as a span in the toolbar text colour. Entering
     * edit mode also re-applies initOptionMenuColor to the edit item alone after its title
     * changes. Unlike the contribution drafts screen, the shadow view is not toggled here.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            SpannableString sString = new SpannableString(getResources().getString(R.string.toolbar_menu_drafts_complete));
            sString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getToolbarTextColor()), 0, sString.length(), 0);
            editMenuItem.setTitle(sString);
            draftsAdapter.setEditMode(true);
            selectAllMenuItem.setVisible(true);
            rl_drafts_bottom.setVisibility(View.VISIBLE);
            ThemeHelper.initOptionMenuColor(toolbar, editMenuItem);
        } else {
            SpannableString sString = new SpannableString(getResources().getString(R.string.toolbar_menu_drafts_edit));
            sString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getToolbarTextColor()), 0, sString.length(), 0);
            editMenuItem.setTitle(sString);
            draftsAdapter.setEditMode(false);
            selectAllMenuItem.setVisible(false);
            rl_drafts_bottom.setVisibility(View.GONE);
        }
    }

    // In edit mode, going back only leaves edit mode
    @Override
    public void onBackPressedSupport() {
        if (draftsAdapter.getEditMode()) {
            setEditMode(false);
            return;
        }

        super.onBackPressedSupport();
    }

    @OnClick(R.id.btn_drafts_delete)
    public void delete() {
        // With nothing checked, the button just leaves edit mode. Otherwise nothing is deleted
        // until the dialog's positive button is pressed, and cancel only dismisses the dialog.
        final List<NewPostDraftEntity> selectedItems = draftsAdapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            setEditMode(false);
        } else {
            CommonUtils.createAlertDialogBuilder(DraftsPostActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.drafts_delete_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is copied into a new ArrayList so the request holds
                            // its own list. Edit mode is left at once, and the updated list comes
                            // back through onDeletePostFinish.
                            ArrayList<NewPostDraftEntity> newList = new ArrayList<NewPostDraftEntity>(selectedItems);
                            EventBus.getDefault().post(new QuanDataController.DeleteDraftsRequest(newList));
                            setEditMode(false);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Because the subscriber is sticky, the last ViewFlags posted is delivered at registration as
     * well as on later changes. Colours come from ThemeHelper, and event.enabled only chooses the
     * night or day divider drawable.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        activity_drafts_post.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_drafts_noData.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        iv_drafts_noData.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        rl_drafts_bottom.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());

        // The old decoration is removed first so dividers do not stack across theme changes; on
        // the first call itemDecoration is still null.
        rv_drafts.removeItemDecoration(itemDecoration);
        itemDecoration = new DividerItemDecoration(getApplicationContext(), 1, event.enabled ? R.drawable.line_divider_night : R.drawable.line_divider);
        rv_drafts.addItemDecoration(itemDecoration);

        // setBackgroundTintList needs API 21 (Lollipop). The single empty state set matches every
        // state, so the theme colour applies to the button in all its states.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList csl = new ColorStateList(new int[][]{new int[0]}, new int[]{ThemeHelper.getInstance().getThemeColor(getApplicationContext())});
            btn_drafts_delete.setBackgroundTintList(csl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPostDraftsData(PostDraftsDataEvent event) {
        // A null or empty list hides the recycler and the edit item and shows the no-data view. A
        // non-empty list reverses all three, so a list that refills after being empty is shown
        // again.
        if (event.drafts == null || event.drafts.isEmpty()) {
            rv_drafts.setVisibility(View.GONE);
            ll_drafts_noData.setVisibility(View.VISIBLE);
            editMenuItem.setVisible(false);
        } else {
            draftsAdapter.setNewData(event.drafts);
            rv_drafts.setVisibility(View.VISIBLE);
            ll_drafts_noData.setVisibility(View.GONE);
            editMenuItem.setVisible(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePostFinish(DeletePostFinishEvent event) {
        // Completion only triggers a reload; the rows change when the next PostDraftsDataEvent
        // arrives.
        EventBus.getDefault().post(new QuanDataController.LoadDraftsRequest());
    }

    /**
     * Carries drafts to onShowPostDraftsData; a null list is handled the same as an empty one.
     */
    public static class PostDraftsDataEvent {
        public List<NewPostDraftEntity> drafts;

        public PostDraftsDataEvent(List<NewPostDraftEntity> drafts) {
            this.drafts = drafts;
        }
    }

    /**
     * Marker event with no data; receiving it makes onDeletePostFinish reload the list.
     */
    public static class DeletePostFinishEvent {
    }

}
