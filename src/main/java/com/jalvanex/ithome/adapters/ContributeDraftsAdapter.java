/*
 * Lists contribution drafts with a title, last-modified time and a delete checkbox that shows only
 * in edit mode. The adapter keeps its own list of selected drafts: checkbox changes update it,
 * selectAll fills it from every item, leaving edit mode clears it and getSelectedDrafts exposes it
 * directly. Each change of mode or bulk selection calls notifyDataSetChanged so every checkbox is
 * rebound from that list.
 */
package com.jalvanex.ithome.adapters;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.database.ContributeDraftEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ContributeDraftsAdapter extends BaseAdapter {

    private boolean editMode;
    /**
     * Selection state lives here rather than in the views because rows are recycled; membership is
     * tested with contains and remove, so it relies on the draft's equals.
     */
    private List<ContributeDraftEntity> selectedDrafts = new ArrayList<>();

    public ContributeDraftsAdapter(List data) {
        super(R.layout.list_contribute_drafts_item, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        bindDraft(viewHolder, (ContributeDraftEntity) item);
    }

    protected void bindDraft(BaseViewHolder viewHolder, final ContributeDraftEntity item) {
        super.convert(viewHolder, item);

        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();

        viewHolder.setTextColor(R.id.tv_item_drafts_title, ThemeHelper.getInstance().getCoreTextColor(mContext));
        // Checkbox tint is the red theme colour when checked and the normal control colour
        // otherwise.
        ColorStateList tintList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked},new int[]{-android.R.attr.state_checked}},
                new int[]{ThemeHelper.getInstance().getIthomeRedColor(),ContextCompat.getColor(mContext,R.color.colorControlNormal)});
        AppCompatCheckBox checkBox = viewHolder.getView(R.id.cb_item_drafts_del);
        checkBox.setSupportButtonTintList(tintList);

        String title = item.getTitle();
        // An empty or null title falls back to the no-title string.
        viewHolder
                .setText(R.id.tv_item_drafts_title, TextUtils.isEmpty(title) ? (String) viewHolder.getConvertView().getContext().getText(R.string.drafts_no_title) : title)
                .setText(R.id.tv_item_drafts_lastModifiedDate, formatModifiedTime(item.getLastModified()))
                .setVisible(R.id.cb_item_drafts_del, editMode)
                .setOnCheckedChangeListener(R.id.cb_item_drafts_del, null)
                .setChecked(R.id.cb_item_drafts_del, selectedDrafts.contains(item))
                .setOnCheckedChangeListener(R.id.cb_item_drafts_del, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // CompoundButton fires this only on a real state change, so repeated
                        // setChecked calls with the same state don't add a draft twice.
                        if (isChecked) {
                            selectedDrafts.add(item);
                        } else {
                            selectedDrafts.remove(item);
                        }
                    }
                })
        ;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the selection so every box starts unchecked the next time edit
        // mode is entered.
        if (!this.editMode) {
            this.selectedDrafts.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        selectedDrafts.clear();
        // Replaces any earlier selection with every item currently in the adapter's data.
        selectedDrafts.addAll(mData);
        notifyDataSetChanged();
    }

    public List<ContributeDraftEntity> getSelectedDrafts() {
        // Returns the live list, so callers see later changes and any edit they make alters the
        // selection.
        return selectedDrafts;
    }

    private String formatModifiedTime(long lastModified) {
        // The time is formatted as "yyyy/MM/dd HH:mm" in the default locale and placed after the
        // modifiedTime string and a full-width colon.
        String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(lastModified));
        if (dateString == null) dateString = "";
        return mContext.getText(R.string.modifiedTime) + "：" + dateString;
    }
}
