// SKELETON
package com.jalvanex.ithome.base;

import android.widget.BaseAdapter;

public abstract class BaseItemAdapter extends BaseAdapter {
}
