/*
 * A fragment that only declares four view fields, which ButterKnife fills from the layout ids
 * swl_myFavo, rv_myFavo, rl_loadFail and pb_myFavo; it adds no logic of its own to BaseFragment.
 */
package com.jalvanex.ithome.ui.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class LapinFavoriteFragment extends BaseFragment {

    /**
     * These fields stay non-private so the binding class in the same package can assign them and
     * later null them.
     */
    @BindView(R.id.swl_myFavo)SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_myFavo)RecyclerView rv_myFavo;
    @BindView(R.id.rl_loadFail)RelativeLayout rl_loadFail;
    @BindView(R.id.pb_myFavo)ProgressViewMe pb_myFavo;
}
