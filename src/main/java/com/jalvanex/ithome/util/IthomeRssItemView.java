/*
 * Holds widget references for one list row; header rows set only title.
 */
package com.jalvanex.ithome.util;

import android.widget.ImageView;
import android.widget.TextView;

public class IthomeRssItemView {
	public TextView title;
	public TextView date;
	public TextView hits;
	public TextView comments;
	public ImageView icon;
}
