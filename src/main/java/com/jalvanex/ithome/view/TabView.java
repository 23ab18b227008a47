/*
 * Inflates tab_view and sets the root's background to res, the label to the string resource text,
 * and the label color to the tab_colors state list. getView returns this inflated view so the
 * caller can place it as a tab.
 */
package com.jalvanex.ithome.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.ithome.R;

public class TabView {
    private View mView;
    private TextView txt;
    private LinearLayout rootLayout;

    public TabView(Context context,int res,int text) {
        super();
        mView = View.inflate(context,R.layout.tab_view,null);
        txt = (TextView) mView.findViewById(R.id.tabview_txt);
        rootLayout = (LinearLayout) mView.findViewById(R.id.tabview_root);
        rootLayout.setBackgroundResource(res);
        txt.setText(text);
        txt.setTextColor(context.getResources().getColorStateList(R.color.tab_colors));
    }

    public View getView(){
        return mView;
    }
}
