/*
 * Wires the four views of the follow header card into the fields of
 * FindFollowLoginProvider.ViewHolder, and clears them on unbind. After the first unbind the target
 * is null, so a second call on the same instance throws.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FindFollowLoginProvider$ViewHolder_ViewBinding implements Unbinder {
  private FindFollowLoginProvider.ViewHolder target;

  @UiThread
  public FindFollowLoginProvider$ViewHolder_ViewBinding(FindFollowLoginProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Field names differ from their ids: rl_find_follow_header is found by R.id.rl_header and
    // card_find_follow_header by R.id.card_header, matching the @BindView ids on the holder.
    target.rl_find_follow_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_find_follow_header'", RelativeLayout.class);
    target.card_find_follow_header = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'card_find_follow_header'", CardView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFollowLoginProvider.ViewHolder target = this.target;
    // Guard against a second unbind; the local copy is what gets its fields nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_find_follow_header = null;
    target.card_find_follow_header = null;
    target.tv_title = null;
    target.iv_arrow = null;
  }
}
