/*
 * Shows saved contribution drafts in a list, lets the user pick one to hand back to the caller,
 * and lets them delete several at once. The screen exchanges data with the rest of the app through
 * the default EventBus. onCreateOptionsMenu posts a DraftListRequest, and the list is filled only
 * when a DraftsDataEvent reaches onShowDraftsData. A delete posts a DraftDeleteRequest, and the
 * DeleteDraftsFinishEvent that follows triggers a fresh list request. Edit mode is held in the
 * adapter and mirrored by the toolbar title, the select-all item and the bottom delete bar, while
 * a sticky ViewFlags event re-themes the screen.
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
import com.jalvanex.ithome.account.ContributeManager;
import com.jalvanex.ithome.adapters.ContributeDraftsAdapter;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.database.ContributeDraftEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftsActivity extends BaseToolBarActivity {

    /**
     * Intent extra key for the boolean that initParams reads into fromMyContribute; when the extra
     * is absent the value is false.
     */
    public static final String EXTRA_FROM_MY_CONTRIBUTE = "fromMyContribute";

    @BindView(R.id.activity_drafts)
    RelativeLayout mContentRL;
    @BindView(R.id.rv_drafts)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_drafts)
    ProgressViewMe mProgressView;
    @BindView(R.id.ll_drafts_noData)
    LinearLayout mEmptyView;
    @BindView(R.id.tv_drafts_noData)
    TextView mNoDataTV;
    @BindView(R.id.iv_drafts_noData)
    ImageView mNoDataIV;
    @BindView(R.id.rl_drafts_bottom)
    RelativeLayout mBottomRL;
    @BindView(R.id.btn_drafts_delete)
    Button mDeleteBTN;
    @BindView(R.id.shadow)
    View mShadowView;

    private MenuItem editMenuItem;
    private MenuItem selectAllMenuItem;
    private ContributeDraftsAdapter draftsAdapter;
    private DividerItemDecoration itemDecoration;
    private boolean fromMyContribute;

    /**
     * A requestCode of -1 starts the screen without expecting a result; any other value starts it
     * for a result, which is how a caller receives the draft that a tap passes to setResult.
     */
    public static void start(Activity activity, boolean fromMyContribute, int requestCode) {
        Intent intent = createIntent(activity, fromMyContribute);
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static Intent createIntent(Activity activity, boolean fromMyContribute) {
        Intent intent = new Intent(activity, DraftsActivity.class);
        intent.putExtra(EXTRA_FROM_MY_CONTRIBUTE, fromMyContribute);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_drafts);
        ButterKnife.bind(this);
        // Registration comes after ButterKnife.bind because the sticky ViewFlags subscriber is
        // delivered during register and immediately writes to the bound views.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_contribute_drafts, menu);
        editMenuItem = menu.findItem(R.id.edit_contributeDrafts);
        selectAllMenuItem = menu.findItem(R.id.selectAll_contributeDrafts);

        ThemeHelper.initOptionMenuColor(toolbar, editMenuItem, selectAllMenuItem);
        // The list is requested here rather than in initialize, so editMenuItem is already
        // assigned when the reply reaches onShowDraftsData and setVisible is called on it.
        EventBus.getDefault().post(new ContributeManager.DraftListRequest());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.edit_contributeDrafts) {
            // The mode is read back from the title text. setEditMode sets the title to either the
            // edit string or the complete string, and toString drops the colour span, so the plain
            // comparison with the resource text matches.
            String editStr = editMenuItem.getTitle().toString();
            if (editStr.equals(getText(R.string.toolbar_menu_drafts_edit).toString())) {
                setEditMode(true);
            } else if (editStr.equals(getText(R.string.toolbar_menu_drafts_complete).toString())) {
                setEditMode(false);
            }
        } else if (item.getItemId() == R.id.selectAll_contributeDrafts) {
            // The select-all item is visible only while edit mode is on, so this branch runs only
            // in edit mode.
            draftsAdapter.selectAll();
        }

        // super.onOptionsItemSelected is not called, and true reports every item as handled.
        return true;
    }

    /**
     * Both branches rebuild the edit item's title as a span coloured with the toolbar text colour,
     * keeping it themed and still comparable in onOptionsItemSelected. Entering edit mode shows
     * select-all, the shadow and the bottom bar with the delete button; leaving it hides all
     * three. The adapter's flag set here is what item clicks check.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            SpannableString sString = new SpannableString(getResources().getString(R.string.toolbar_menu_drafts_complete));
            sString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getToolbarTextColor()), 0, sString.length(), 0);
            editMenuItem.setTitle(sString);
            draftsAdapter.setEditMode(true);
            selectAllMenuItem.setVisible(true);
            mShadowView.setVisibility(View.VISIBLE);
            mBottomRL.setVisibility(View.VISIBLE);
        } else {
            SpannableString sString = new SpannableString(getResources().getString(R.string.toolbar_menu_drafts_edit));
            sString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getToolbarTextColor()), 0, sString.length(), 0);
            editMenuItem.setTitle(sString);
            draftsAdapter.setEditMode(false);
            selectAllMenuItem.setVisible(false);
            mShadowView.setVisibility(View.GONE);
            mBottomRL.setVisibility(View.GONE);
        }
    }

    /**
     * initParams runs before initViews, so the extras are read before the list is set up.
     */
    private void init() {
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        fromMyContribute = intent.getBooleanExtra(EXTRA_FROM_MY_CONTRIBUTE, false);
    }

    private void initViews() {
        inflateContent(R.string.toolbar_title_drafts);

        // The adapter starts with null data; rows appear only after a DraftsDataEvent passes a
        // list to setNewData.
        draftsAdapter = new ContributeDraftsAdapter(null);
        mRecyclerView.setAdapter(draftsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getApplicationContext()));
        draftsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // In edit mode a tap flips the row's checkbox instead of picking the draft. For
                // example, tapping an unchecked row checks it, and a second tap unchecks it again.
                if (draftsAdapter.isEditMode()) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_drafts_del);
                    cb.setChecked(!cb.isChecked());
                } else {
                    EventTracker.sendEventWithValue(getApplicationContext(), "DraftsActivity_select", "");
                    // Outside edit mode, the tapped entity is returned under the key "draft" with
                    // RESULT_OK, and the screen closes.
                    ContributeDraftEntity draft = (ContributeDraftEntity) adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("draft", draft);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            // Long presses do nothing on this screen.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    @OnClick(R.id.btn_drafts_delete)
    public void delete() {
        // With nothing checked, the button just leaves edit mode. Otherwise nothing is deleted
        // until the dialog's positive button is pressed; the cancel button has a null listener, so
        // it only dismisses the dialog.
        final List<ContributeDraftEntity> selectedDrafts = draftsAdapter.getSelectedDrafts();
        if (selectedDrafts.isEmpty()) {
            setEditMode(false);
        } else {
            CommonUtils.createAlertDialogBuilder(DraftsActivity.this)
                    .setTitle(R.string.drafts_delete_title)
                    .setMessage(R.string.drafts_delete_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is copied into a new ArrayList, so the request carries
                            // its own list. Edit mode is left at once, and the refreshed list
                            // arrives later through onDeleteFinish.
                            ArrayList<ContributeDraftEntity> newList = new ArrayList<ContributeDraftEntity>(selectedDrafts);
                            EventBus.getDefault().post(new ContributeManager.DraftDeleteRequest(newList));
                            setEditMode(false);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * A null or empty list hides the recycler, shows the no-data view and hides the edit item, so
     * edit mode cannot be entered on an empty screen. Otherwise the adapter's data is replaced
     * with the new list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDraftsData(DraftsDataEvent event) {
        if (event.drafts == null || event.drafts.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            editMenuItem.setVisible(false);
        } else {
            draftsAdapter.setNewData(event.drafts);
            mRecyclerView.setVisibility(View.VISIBLE);
            editMenuItem.setVisible(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFinish(DeleteDraftsFinishEvent event) {
        // Completion only triggers another list request; the rows change when the resulting
        // DraftsDataEvent arrives.
        EventBus.getDefault().post(new ContributeManager.DraftListRequest());
    }

    /**
     * Because the subscriber is sticky, the last ViewFlags posted anywhere is delivered at
     * registration as well as on later changes. Colours come from ThemeHelper, and event.enabled
     * only chooses between the night and day divider drawables.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        mContentRL.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        mNoDataTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        mNoDataIV.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        mBottomRL.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());

        // The old decoration is removed before a new one is added, so repeated theme changes do
        // not stack dividers; on the first call itemDecoration is still null.
        mRecyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = new DividerItemDecoration(getApplicationContext(), 1, event.enabled ? R.drawable.line_divider_night : R.drawable.line_divider);
        mRecyclerView.addItemDecoration(itemDecoration);

        // setBackgroundTintList exists only from API 21 (Lollipop), so older devices keep the
        // button's default background. The single empty state set matches every state, so the
        // theme colour applies whether the button is pressed or idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList csl = new ColorStateList(new int[][]{new int[0]}, new int[]{ThemeHelper.getInstance().getThemeColor(getApplicationContext())});
            mDeleteBTN.setBackgroundTintList(csl);
        }
    }

    /**
     * Carries a draft list to onShowDraftsData; a null list is treated the same as an empty one.
     */
    public static class DraftsDataEvent {

        public List<ContributeDraftEntity> drafts;

        public DraftsDataEvent(List<ContributeDraftEntity> drafts) {
            this.drafts = drafts;
        }
    }

    /**
     * Marker event with no data; receiving it makes onDeleteFinish request the list again.
     */
    public static class DeleteDraftsFinishEvent {

    }
}
