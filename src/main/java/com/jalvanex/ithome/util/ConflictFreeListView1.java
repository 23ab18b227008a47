/*
 * A ListView whose constructors each lower its inherited fling speed limit. scaleMaxVelocity reads
 * AbsListView's private mMaximumVelocity through reflection and writes back a scaled value.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ConflictFreeListView1 extends ListView {

	private static final char[] hexDigits = "0123456789abcdef".toCharArray();
	public static String sharedId = "000000000000000";
	public static String flag = "0";
	public static String label = "电话";
	public static String labelEncoded = "%E7%94%B5%E8%AF%9D";


	public ConflictFreeListView1(Context context) {
		super(context);
		scaleMaxVelocity();
	}

	public ConflictFreeListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleMaxVelocity();
	}

	public ConflictFreeListView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaleMaxVelocity();
	}

	private void scaleMaxVelocity() {
		// The scale is 0.4, or 0.8 on the manufacturer named below. For example, a limit of 8000
		// becomes 3200 or 6400, and the int cast truncates any fraction.
		float scale = 0.4f;
		if ("Meizu".equals(Build.MANUFACTURER)) {
			scale = 0.8f;
		}

		// For a subclass, getClass() returns the subclass, so two steps up reach ListView, and the
		// equality check below skips the change without any error.
		Class<?> pcl = this.getClass().getSuperclass().getSuperclass(); //获取当前类的父类的父类 AbsListView
		if (pcl != null) {
			if (pcl == AbsListView.class) {
				Field field = null;
				int max = 0;
				try {
					field = AbsListView.class.getDeclaredField("mMaximumVelocity"); //获取maxVelocity这个属性字段
					field.setAccessible(true); //设置可以访问私有的数据成员
					max = (Integer) field.get(this); //get 属性值
					field.set(this, (int) (max * scale)); //设置新的值
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


}
