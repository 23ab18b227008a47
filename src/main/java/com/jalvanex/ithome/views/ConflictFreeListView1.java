/*
 * Turns down a ListView's fling speed right after construction by rewriting AbsListView's private
 * maximum velocity field through reflection, so every constructor ends by calling init.
 */
package com.jalvanex.ithome.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ConflictFreeListView1 extends ListView {
    public ConflictFreeListView1(Context context) {
        super(context);
        init();
    }

    public ConflictFreeListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConflictFreeListView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Scales down AbsListView's maximum fling velocity via reflection (to 80% on Meizu devices, 40% elsewhere)
    private void init() {
        float velocityFactor = 0.4f;
        if("Meizu".equals(Build.MANUFACTURER)){
            velocityFactor = 0.8f;
        }
        // Walks two levels up from the runtime class: for a direct instance this gives ListView
        // and then AbsListView. For a further subclass it stops at ListView, so the check skips
        // the change.
        Class<?> abslistViewClass = getClass().getSuperclass().getSuperclass();
        if (abslistViewClass == null || abslistViewClass != AbsListView.class){
            return;
        }
        try {
            Field maximumVelocityField = AbsListView.class.getDeclaredField("mMaximumVelocity");
            maximumVelocityField.setAccessible(true);
            //获取ListView中的属性值
            int mMaximumVelocity = (int)maximumVelocityField.get(ConflictFreeListView1.this);

            maximumVelocityField.set(ConflictFreeListView1.this,(int)(mMaximumVelocity*velocityFactor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static final char[] HEX_DIGITS 
  = "0123456789abcdef".toCharArray();
  public static String imsi = "001010000000000";
  public static String p = "0";
  public static String keyword = "电话";
  public static String tranlateKeyword = "%E7%94%B5%E8%AF%9D";
}
