/*
 * Shows, for each device, the accounts tied to it. start packs a RelatedAccountEntity into the
 * intent as a Serializable extra. initialize inflates the content and binds the view fields, and
 * then setupDeviceList reads the entity back under the same key, drops devices without accounts
 * and hands the rest to DeviceMoreUserAdapter. onStatusBarRefresh recolours the content background
 * and the list edges from the current theme.
 */
package com.jalvanex.ithome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.DeviceMoreUserAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.RelatedAccountEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

public class DeviceMoreUserActivity extends BaseToolBarActivity {
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rv_device_user)
    RecyclerView rv_device_user;

    /**
     * The extra key "RelatedAccountEntity" must match the key read in setupDeviceList.
     */
    public static void start(BaseActivity baseActivity, RelatedAccountEntity data) {
        baseActivity.startActivity(new Intent(baseActivity, DeviceMoreUserActivity.class)
                .putExtra("RelatedAccountEntity", data));
    }

    @Override
    public void initialize(@Nullable Bundle savedInstance) {
        super.initialize(savedInstance);
        inflateContentLayout(R.layout.activity_device_more_user);
        // Binding has to come before setupDeviceList, which uses rv_device_user.
        ButterKnife.bind(this);
        setupDeviceList();
    }

    private void setupDeviceList() {
        setToolbarTitle("关联小号");
        Intent intent = getIntent();
        RelatedAccountEntity data= (RelatedAccountEntity) intent.getSerializableExtra("RelatedAccountEntity");
        List<RelatedAccountEntity.DataBean> devicesWithAccounts = new ArrayList<>();
        // Only devices that have accounts are listed
        for (RelatedAccountEntity.DataBean item : data.getData()) {
            // For example, three devices where one has an empty user list yield two rows.
            if (!item.getUserlist().isEmpty()) {
                devicesWithAccounts.add(item);
            }
        }
        DeviceMoreUserAdapter adapter = new DeviceMoreUserAdapter(devicesWithAccounts);
        rv_device_user.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        rv_device_user.setAdapter(adapter);
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Uses rl_content and rv_device_user, so it relies on both views already being bound.
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ThemeHelper.getInstance().setRecyclerViewEdgeColor(rv_device_user);
    }

    @Override
    public boolean isSlidrEnabled() {
        return true;
    }
}
