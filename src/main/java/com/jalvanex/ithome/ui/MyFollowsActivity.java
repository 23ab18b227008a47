/*
 * Screen whose setup only runs the base class initialize, with no layout of its own.
 */
package com.jalvanex.ithome.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jalvanex.ithome.base.BaseActivity;

public class MyFollowsActivity extends BaseActivity {

  @Override
  protected void initialize(@Nullable Bundle savedInstanceState) {
    super.initialize(savedInstanceState);
  }
}
