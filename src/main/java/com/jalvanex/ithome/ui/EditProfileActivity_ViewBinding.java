/*
 * Binds the edit-profile screen's views and click handlers to an EditProfileActivity, and releases
 * them again. The constructor looks up ten views by id and stores them in the activity's fields.
 * It then attaches click listeners to ten row views, each forwarding to one modify method on the
 * target. It keeps its own reference to each clicked row so that unbind can detach the listeners.
 * unbind must run at most once; afterwards both the activity's fields and this object's references
 * are null.
 */
package com.jalvanex.ithome.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
  /**
   * Bound activity; set by the constructor and cleared by unbind, which uses null here to detect a
   * second call.
   */
  protected T target;

  /**
   * These row views are not stored on the activity; they are kept here only so unbind can remove
   * their click listeners.
   */
  private View avatarView;

  private View nicknameView;

  private View genderView;

  private View birthDateView;

  private View passwordView;

  private View addressView;

  private View mobileView;

  private View emailView;

  private View qqView;

  private View alipayView;

  @UiThread
  public EditProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable row in turn, and copied into that row's field before the next
    // lookup overwrites it.
    View view;
    target.view_editProfile_1 = Utils.findRequiredView(source, R.id.view_editProfile_1, "field 'view_editProfile_1'");
    target.view_editProfile_2 = Utils.findRequiredView(source, R.id.view_editProfile_2, "field 'view_editProfile_2'");
    target.iv_editProfile_avatar = Utils.findRequiredViewAsType(source, R.id.iv_editProfile_avatar, "field 'iv_editProfile_avatar'", ImageView.class);
    target.tv_editProfile_nickname = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_nickname, "field 'tv_editProfile_nickname'", TextView.class);
    target.tv_editProfile_gender = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_gender, "field 'tv_editProfile_gender'", TextView.class);
    target.tv_editProfile_birthDate = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_birthDate, "field 'tv_editProfile_birthDate'", TextView.class);
    target.tv_editProfile_mobile = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_mobile, "field 'tv_editProfile_mobile'", TextView.class);
    target.tv_editProfile_email = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_email, "field 'tv_editProfile_email'", TextView.class);
    target.tv_editProfile_qq = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_qq, "field 'tv_editProfile_qq'", TextView.class);
    target.tv_editProfile_alipay = Utils.findRequiredViewAsType(source, R.id.tv_editProfile_alipay, "field 'tv_editProfile_alipay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_editProfile_avatar, "method 'modifyAvatar'");
    avatarView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in the same frame, so a quick
    // double tap opens the avatar editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_nickname, "method 'modifyNickname'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyNickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_gender, "method 'modifyGender'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_birthDate, "method 'modifyBirthDate'");
    birthDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyBirthDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_password, "method 'modifyPassword'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyPassword();
      }
    });
    // Unlike the other rows, this one forwards to a method named address rather than a modify
    // method.
    view = Utils.findRequiredView(source, R.id.rl_editProfile_address, "method 'address'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_mobile, "method 'modifyMobile'");
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_email, "method 'modifyEmail'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_qq, "method 'modifyQQ'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_editProfile_alipay, "method 'modifyAlipay'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyAlipay();
      }
    });
  }

  /**
   * Detaches everything the constructor attached; a second call throws IllegalStateException
   * because this.target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_editProfile_1 = null;
    target.view_editProfile_2 = null;
    target.iv_editProfile_avatar = null;
    target.tv_editProfile_nickname = null;
    target.tv_editProfile_gender = null;
    target.tv_editProfile_birthDate = null;
    target.tv_editProfile_mobile = null;
    target.tv_editProfile_email = null;
    target.tv_editProfile_qq = null;
    target.tv_editProfile_alipay = null;

    // Each listener captures the constructor's final target parameter, not this.target, so
    // removing the listener is what stops the row view from keeping the activity reachable.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    birthDateView.setOnClickListener(null);
    birthDateView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    mobileView.setOnClickListener(null);
    mobileView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;

    // Cleared last so the null check at the top catches any later call.
    this.target = null;
  }
}
