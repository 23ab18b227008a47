// Stand-in for MultipleImageSelect (darsh, customised fork; com.darsh.multipleimageselect.adapters
// .CustomAlbumSelectAdapter): not served. Grid cells with the album cover (loaded with the served Glide) and the
// album name over its bottom edge; the library's cell layout is built in code.
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Album;

import java.util.ArrayList;

public class CustomAlbumSelectAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Album> arrayList;
    private int size;

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums) {
        this.context = context;
        this.arrayList = albums;
    }

    /** Width and height of each (square) cell in pixels. */
    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void releaseResources() {
        arrayList = null;
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Album getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(context);
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.textView = new TextView(context);
            holder.textView.setTextColor(Color.WHITE);
            holder.textView.setBackgroundColor(0x80000000);
            holder.textView.setSingleLine(true);
            holder.textView.setGravity(Gravity.CENTER);
            cell.addView(holder.textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (size > 0) {
            // the cover takes the size (as the library's cell does): the cell keeps the grid's own
            // layout params, whose flags tell the grid to attach a cell it measured before
            holder.imageView.getLayoutParams().width = size;
            holder.imageView.getLayoutParams().height = size;
        }
        Album album = arrayList.get(position);
        holder.textView.setText(album.name);
        Glide.with(context).load(album.cover).centerCrop().into(holder.imageView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
