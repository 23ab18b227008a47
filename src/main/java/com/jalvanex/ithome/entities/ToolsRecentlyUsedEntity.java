/*
 * Keeps a most-recently-used list of tool beans, capped at four and newest first, plus a change
 * timestamp. put moves or adds a tool to the front and trims the tail, and getToolsList hands out
 * a copy. getFromLocal and save use Gson to convert to and from the file at
 * CachePaths.getRecentAppToolsPath. Both catch every exception: a failed read gives null, and a
 * failed write is only printed.
 */
package com.jalvanex.ithome.entities;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ToolsRecentlyUsedEntity {

    /**
     * Null until the first put or a load from JSON.
     */
    private List<ToolsGlobalEntity.ListBean.ToolsBean> toolsList;

    private long lastChangeTimestamp;

    /**
     * Gson uses this no-argument constructor when it builds the object from the file.
     */
    public ToolsRecentlyUsedEntity() {

    }

    /**
     * Tools are matched by getId, not by equality. Example: put(C) on [A,B,C,D] gives [C,A,B,D];
     * put(E) on [A,B,C,D] gives [E,A,B,C,D], and the cut to four then drops D.
     */
    public void put(ToolsGlobalEntity.ListBean.ToolsBean bean) {
        if (toolsList == null) {
            toolsList = new ArrayList<>();
        }

        int id = bean.getId();
        int index = -1;
        for (int i = 0; i < toolsList.size(); i++) {
            if (toolsList.get(i).getId() == id) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            toolsList.remove(index);
        }

        toolsList.add(0, bean);

        if (toolsList.size() > 4) {
            // subList returns a view backed by the previous list, and that view becomes the list
            // that later edits go through.
            toolsList = toolsList.subList(0, 4);
        }
    }

    /**
     * List.remove(Object) drops the first element equal to bean, so unlike put this goes by the
     * bean's equals rather than its id.
     */
    public void remove(ToolsGlobalEntity.ListBean.ToolsBean bean) {
        if (toolsList == null) {
            return;
        }

        toolsList.remove(bean);
    }

    /**
     * Never returns null: an absent or empty list gives an empty ArrayList, and edits to the
     * result leave this entity unchanged.
     */
    public List<ToolsGlobalEntity.ListBean.ToolsBean> getToolsList() {
        List<ToolsGlobalEntity.ListBean.ToolsBean> retList = new ArrayList<>();

        if (toolsList != null && !toolsList.isEmpty()) {
            if (toolsList.size() > 4) {
                toolsList = toolsList.subList(0, 4);
            }
            retList.addAll(toolsList);
        }

        return retList;
    }

    public long getLastChangeTimestamp() {
        return lastChangeTimestamp;
    }

    public void setLastChangeTimestamp(long lastChangeTimestamp) {
        this.lastChangeTimestamp = lastChangeTimestamp;
    }

    public static ToolsRecentlyUsedEntity getFromLocal(Context context) {
        String json = CommonUtils.readFileText(CachePaths.getRecentAppToolsPath(context));
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new Gson().fromJson(
                    json,
                    ToolsRecentlyUsedEntity.class
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void save(Context context, @Nullable ToolsRecentlyUsedEntity recently) {
        try {
            // Gson writes a null entity as the JSON literal null, which getFromLocal reads back as
            // null.
            String json = new Gson().toJson(recently);

            String path = CachePaths.getRecentAppToolsPath(context);
            File folder = new File(path).getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(path);
            fos.write(json.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
