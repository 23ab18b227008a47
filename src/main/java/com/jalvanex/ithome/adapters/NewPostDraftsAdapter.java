/*
 * Lists saved post drafts, each with its category, title, forum name and last-modified time. It
 * has an edit mode that shows checkboxes and gathers the checked drafts in selectedItems. The
 * checkbox listeners, selectAll, setEditMode and getSelectedItems all work on that one list.
 * Leaving edit mode clears it, and every change triggers a full re-bind so checkbox states follow
 * the list.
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
import com.jalvanex.ithome.database.NewPostDraftEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPostDraftsAdapter extends BaseAdapter {

    private boolean editMode;
    /**
     * Membership checks use NewPostDraftEntity.equals.
     */
    private ArrayList<NewPostDraftEntity> selectedItems = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (NewPostDraftEntity) item);
    }

    public NewPostDraftsAdapter(List data) {
        super(R.layout.list_quan_post_drafts_item, data);
    }

    protected void bindItem(BaseViewHolder helper, final NewPostDraftEntity entity) {
        super.convert(helper, entity);
        // Checked boxes take the theme's red and unchecked ones take colorControlNormal.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}},
                new int[]{
                        ThemeHelper.getInstance().getIthomeRedColor(),
                        ContextCompat.getColor(mContext, R.color.colorControlNormal)
                }
        );
        AppCompatCheckBox checkBox = (AppCompatCheckBox) helper.getView(R.id.cb_item_drafts_del);
        checkBox.setSupportButtonTintList(colorStateList);
        String categoryText = entity.getC();
        // A non-empty category is joined to the title by one space; an empty one adds nothing.
        categoryText = TextUtils.isEmpty(categoryText) ? "" : categoryText + " ";
        String title = entity.getTitle();
        // An empty title is replaced by the drafts_no_title string resource.
        title = TextUtils.isEmpty(title) ? (String) helper.getConvertView().getContext().getText(R.string.drafts_no_title) : title;
        helper.setText(R.id.tv_item_drafts_title, categoryText + title);
        helper.setTextColor(R.id.tv_item_drafts_title, ThemeHelper.getInstance().getCoreTextColor(mContext));
        helper.setText(R.id.tv_item_drafts_forum, entity.getCn())
                .setTextColor(R.id.tv_item_drafts_forum, ThemeHelper.getInstance().getCoreTextColor(mContext))
                .setGone(R.id.tv_item_drafts_forum, !TextUtils.isEmpty(entity.getCn()));
        helper.setText(R.id.tv_item_drafts_lastModifiedDate, formatModifiedTime(entity.getLastModified()));
        helper.setGone(R.id.cb_item_drafts_del, editMode)
                .setOnCheckedChangeListener(R.id.cb_item_drafts_del, null)
                .setChecked(R.id.cb_item_drafts_del, selectedItems.contains(entity))
                .setOnCheckedChangeListener(R.id.cb_item_drafts_del, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedItems.add(entity);
                        } else {
                            selectedItems.remove(entity);
                        }
                    }
                });
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void selectAll() {
        selectedItems.clear();
        // All loaded drafts become selected, replacing any earlier selection.
        selectedItems.addAll(mData);
        notifyDataSetChanged();
    }

    public List<NewPostDraftEntity> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The millisecond timestamp is formatted as "yyyy/MM/dd HH:mm" in the default zone. It is then
     * prefixed by the modifiedTime string and a full-width colon.
     */
    private String formatModifiedTime(long timeMills) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        Date date = new Date(timeMills);
        String dateString = dateFormat.format(date);
        if (dateString == null) {
            dateString = "";
        }
        return mContext.getText(R.string.modifiedTime) + "：" + dateString;
    }
}
