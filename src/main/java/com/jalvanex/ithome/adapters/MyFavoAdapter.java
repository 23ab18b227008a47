/*
 * Lists saved favorites and supports an edit mode in which each row shows a checkbox. Checked
 * entities are collected in selectedItems, which the checkbox listeners, selectAll and setEditMode
 * all share. The list is returned by reference from getSelectedItems. Turning edit mode off clears
 * the selection, and each state change calls notifyDataSetChanged so checkboxes re-bind from
 * selectedItems.
 */
package com.jalvanex.ithome.adapters;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.database.FavoEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFavoAdapter extends BaseAdapter {

    private boolean editMode;
    /**
     * Membership checks use FavoEntity.equals, so equal entities count as the same selection.
     */
    private List<FavoEntity> selectedItems = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (FavoEntity) item);
    }

    public MyFavoAdapter(List data) {
        super(R.layout.list_myfavo_item, data);
    }

    @SuppressLint("RestrictedApi")
    protected void bindItem(BaseViewHolder helper, final FavoEntity entity) {
        super.convert(helper, entity);
        if (ThemeHelper.getInstance().isColorReverse()) {
            // The local label's colors are overridden only when color-reverse mode is on.
            helper.setTextColor(R.id.tv_myFavo_local, Color.parseColor("#cfcfcf"))
                    .setBackgroundColor(R.id.tv_myFavo_local, Color.parseColor("#456ba5"));
        }
        // Checked boxes take the theme's red and unchecked ones take colorControlNormal.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}},
                new int[]{
                        ThemeHelper.getInstance().getIthomeRedColor(),
                        ContextCompat.getColor(Utils.getApp(), R.color.colorControlNormal)
                }
        );
        AppCompatCheckBox checkBox = (AppCompatCheckBox) helper.getView(R.id.cb_myFavo_del);
        checkBox.setSupportButtonTintList(colorStateList);
        helper.setAlpha(R.id.iv_myFavo_thumbnail, ThemeHelper.getInstance().getImgAlpha())
                .setText(R.id.tv_myFavo_title, entity.getNewsTitle())
                .setTextColor(R.id.tv_myFavo_title, ThemeHelper.getInstance().getCoreTextColor())
                .setText(R.id.tv_myFavo_date, DateFormat.format("yyyy-MM-dd kk:mm:ss", entity.getAddTime()))
                .setTextColor(R.id.tv_myFavo_date, ThemeHelper.getInstance().getAdditionalTextColor())
                .setGone(R.id.tv_myFavo_local, entity.getType() == 0)
                .setGone(R.id.cb_myFavo_del, editMode)
                .setOnCheckedChangeListener(R.id.cb_myFavo_del, null)
                .setChecked(R.id.cb_myFavo_del, selectedItems.contains(entity))
                .setOnCheckedChangeListener(R.id.cb_myFavo_del, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedItems.add(entity);
                        } else {
                            selectedItems.remove(entity);
                        }
                    }
                });
        // In no-image mode the thumbnail card is hidden and no image load is started.
        if (ThemeHelper.getInstance().isNoImg()) {
            helper.setGone(R.id.cv_thumbnail, false);
        } else {
            String thumbnailUrl = entity.getImgUrl();
            // A null URL becomes an empty string, so the visibility check below hides the card
            // when there is no thumbnail.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = "";
            }
            helper.setGone(R.id.cv_thumbnail, !TextUtils.isEmpty(thumbnailUrl));
            ImageLoader.getInstance().displayImage(helper.itemView.getContext(), thumbnailUrl, (ImageView) helper.getView(R.id.iv_myFavo_thumbnail));
        }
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
        // Every loaded entity is copied into the selection; the re-bind then checks each visible
        // box.
        selectedItems.addAll(mData);
        notifyDataSetChanged();
    }

    public List<FavoEntity> getSelectedItems() {
        return selectedItems;
    }
}
