/*
 * Builds the column list for the Lapin screen from preferences and server-provided URLs, keyed by
 * sequential string IDs in insertion order. A lazily created singleton holds the built map and the
 * ordered list of its keys, and either getter builds both on first use. saveDataToLocal writes new
 * column preferences, rebuilds, and posts a ColumnResetEvent on EventBus. containTag maps a column
 * tag back to its position in the ordered key list.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.jalvanex.ithome.ui.fragments.LapinFragment;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LapinColumnHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile LapinColumnHelper INSTANCE = null;

    private LinkedHashMap<String,Map<String,String>> mSectionsLink;
    private List<String> mUserSections;
    private boolean mInit;

    public static LapinColumnHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LapinColumnHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LapinColumnHelper();
                }
            }
        }
        return INSTANCE;
    }

    public LinkedHashMap<String,Map<String,String>> getSectionsLink(Context context){
        // Lazy: whichever getter is called first builds both fields.
        if(mSectionsLink == null){
            init(context);
        }
        return mSectionsLink;
    }

    public List<String> getUserSections(Context context){
        if(mUserSections == null){
            init(context);
        }
        return mUserSections;
    }
    public void init(Context context){
        // Entries go into a local map that is assigned to the field only after it is filled.
        LinkedHashMap<String,Map<String,String>> sectionsLink = new LinkedHashMap<>();
        Map<String, String> innerArray = new HashMap<>();
        // Entry id 1 is the fixed all column, and its name and sname both come from the
        // lapinAllName preference.
        innerArray.put("id", "1");
        innerArray.put("name", (String)SharePrefUtils.getPreference(context,"lapinAllName","全部"));
        innerArray.put("sname", (String)SharePrefUtils.getPreference(context,"lapinAllName","全部"));
        innerArray.put("list",ServerInterfaceHelper.getInstance().get("lapinAllListData"));
        innerArray.put("slide", ServerInterfaceHelper.getInstance().get("lapinAllSlide"));
        sectionsLink.put(innerArray.get("id"), innerArray);

        // Three parallel pipe-separated lists of names, short names and tags are matched by index.
        String columnStr = (String)SharePrefUtils.getPreference(context,"lapinColumns","爆品|1元|9kuai9|白菜价|福利");
        String columnNameStr = (String)SharePrefUtils.getPreference(context,"lapinColumnsNames","辣榜|1元包邮|9块9|19块9|福包");
        String columnTagStr = (String)SharePrefUtils.getPreference(context,
                "lapinColumnTag",
                "labang|yiyuanbaoyou|9kuai9|baicaijia|fubao");

        if(!TextUtils.isEmpty(columnStr)){
            // The pipe is escaped because split takes a regex.
            String[] columns = columnStr.split("\\|");
            String[] columnName = columnNameStr.split("\\|");
            String[] columnTag = columnTagStr.split("\\|");
            if(columns.length > 0){
                // IDs start at 2 and advance only for non-empty columns, while names and tags are
                // still read at the original index i. For example, "a||b" gives id 2 for a and id
                // 3 for b, with b's short name and tag taken from position 2.
                int indexNum = 2;
                for (int i = 0; i < columns.length; i++) {
                    if(!TextUtils.isEmpty(columns[i])){
                        innerArray = new HashMap<>();
                        innerArray.put("id",""+indexNum);
                        innerArray.put("name",columns[i]);
                        innerArray.put("sname",columnName[i]);
                        // All child columns share the same list and slide URLs; only the t tag
                        // tells them apart.
                        innerArray.put("list",ServerInterfaceHelper.getInstance().get("lapinChildListData"));
                        innerArray.put("slide", ServerInterfaceHelper.getInstance().get("lapinChildSlideData"));
                        innerArray.put("t", columnTag[i]);
                        sectionsLink.put(innerArray.get("id"), innerArray);
                        indexNum++;
                    }
                }
            }
        }
        mSectionsLink = sectionsLink;
        // Keys come out in insertion order, so index 0 is always the all column with id 1.
        mUserSections = new ArrayList<String>();
        for(Map.Entry<String,Map<String,String>> entry : mSectionsLink.entrySet()){
            mUserSections.add(entry.getKey());
        }
    }

    //保存我的栏目入口
    public void saveDataToLocal(String strColumnTitle, String strColumnName, String strColumnAllName,
                                String strColumnTag, Context context) {
        SharePrefUtils.putPreference(context, "lapinColumns", strColumnTitle);
        SharePrefUtils.putPreference(context, "lapinColumnsNames", strColumnName);
        SharePrefUtils.putPreference(context, "lapinAllName", strColumnAllName);
        SharePrefUtils.putPreference(context, "lapinColumnTag", strColumnTag);
        // The data is rebuilt before the event is posted, so listeners read the new columns.
        this.init(context);
        //发出栏目改变通知
        EventBus.getDefault().post(new LapinFragment.ColumnResetEvent());
    }

    //判断是否有存在的栏目tag, 索引
    public int containTag(String tag){
        // Returns the index in mUserSections of the first column whose t equals tag. The all
        // column has no t and never matches, and an empty tag gives -1.
        if(!TextUtils.isEmpty(tag)){
            for(int i=0; i < mUserSections.size(); i++){
                String arrayOffsetString = mUserSections.get(i);
                Map<String,String> value = mSectionsLink.get(arrayOffsetString);
                if(tag.equals(value.get("t"))) return i;
            }
        }
        return -1;
    }
}
