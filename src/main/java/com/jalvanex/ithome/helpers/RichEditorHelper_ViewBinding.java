/*
 * Binds the rich editor helper's views from an inflated layout and wires its toolbar buttons. The
 * constructor looks up each required view by id, stores it in the target's field, and attaches
 * click listeners that call the matching target method; the head button also forwards touches.
 * unbind reverses this by clearing the target's fields and every listener, and it may run only
 * once per binding.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.RichEditor.IthomeRichEditor;

public class RichEditorHelper_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  private RichEditorHelper target;

  /**
   * The button views are also kept here so unbind can still detach their listeners after the
   * target's fields are cleared.
   */
  private View undoButton;

  private View redoButton;

  private View fontColorButton;

  private View boldButton;

  private View htmlButton;

  private View quoteButton;

  private View ulButton;

  private View linkButton;

  private View headButton;

  private View videoButton;

  private View codeButton;

  private View captureButton;

  private View photoButton;

  /**
   * Every lookup is required: a missing view, or one of the wrong class, throws with the quoted
   * description naming the field, so the layout must contain all these ids.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public RichEditorHelper_ViewBinding(RichEditorHelper target, View source) {
    this.target = target;

    target.ll_newPost = Utils.findRequiredViewAsType(source, R.id.ll_newPost, "field 'll_newPost'", LinearLayout.class);
    target.sv_newPost = Utils.findRequiredViewAsType(source, R.id.sv_newPost, "field 'sv_newPost'", ScrollView.class);
    target.et_newPost_title = Utils.findRequiredViewAsType(source, R.id.et_newPost_title, "field 'et_newPost_title'", EditText.class);
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.sv_bottom = Utils.findRequiredViewAsType(source, R.id.sv_bottom, "field 'sv_bottom'", HorizontalScrollView.class);
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", IthomeRichEditor.class);
    View view;
    // Each button is looked up once, cast for the target's typed field, and kept as a plain view
    // for unbind.
    view = Utils.findRequiredView(source, R.id.ib_undo, "field 'ib_undo' and method 'undo'");
    target.ib_undo = Utils.castView(view, R.id.ib_undo, "field 'ib_undo'", ImageButton.class);
    undoButton = view;
    // The debouncing listener suppresses a click that arrives right after another, so a quick
    // double tap triggers undo only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.undo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_redo, "field 'ib_redo' and method 'redo'");
    target.ib_redo = Utils.castView(view, R.id.ib_redo, "field 'ib_redo'", ImageButton.class);
    redoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.redo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_font_color, "field 'ib_font_color' and method 'fontColor'");
    target.ib_font_color = Utils.castView(view, R.id.ib_font_color, "field 'ib_font_color'", ImageButton.class);
    fontColorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fontColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_bold, "field 'ib_bold' and method 'bold'");
    target.ib_bold = Utils.castView(view, R.id.ib_bold, "field 'ib_bold'", ImageButton.class);
    boldButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bold();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_html, "field 'ib_html' and method 'html'");
    target.ib_html = Utils.castView(view, R.id.ib_html, "field 'ib_html'", ImageButton.class);
    htmlButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.html();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_quote, "field 'ib_quote' and method 'quote'");
    target.ib_quote = Utils.castView(view, R.id.ib_quote, "field 'ib_quote'", ImageButton.class);
    quoteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_ul, "field 'ib_ul' and method 'unorderedList'");
    target.ib_ul = Utils.castView(view, R.id.ib_ul, "field 'ib_ul'", ImageButton.class);
    ulButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unorderedList();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_link, "field 'ib_link' and method 'link'");
    target.ib_link = Utils.castView(view, R.id.ib_link, "field 'ib_link'", ImageButton.class);
    linkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.link();
      }
    });
    // The head button has two bindings, so its description names the field and both methods.
    view = Utils.findRequiredView(source, R.id.ib_head, "field 'ib_head', method 'headSelect', and method 'onHeadBtnTouch'");
    target.ib_head = Utils.castView(view, R.id.ib_head, "field 'ib_head'", ImageButton.class);
    headButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headSelect();
      }
    });
    // The return value of onHeadBtnTouch decides whether the touch is consumed. Returning true
    // skips the view's own touch handling, so headSelect is then not called for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onHeadBtnTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_newPost_video, "field 'ib_newPost_video' and method 'video'");
    target.ib_newPost_video = Utils.castView(view, R.id.ib_newPost_video, "field 'ib_newPost_video'", ImageButton.class);
    videoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.video();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_newPost_code, "field 'ib_newPost_code' and method 'insertCode'");
    target.ib_newPost_code = Utils.castView(view, R.id.ib_newPost_code, "field 'ib_newPost_code'", ImageButton.class);
    codeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.insertCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_newPost_capture, "field 'ib_newPost_capture' and method 'takePhoto'");
    target.ib_newPost_capture = Utils.castView(view, R.id.ib_newPost_capture, "field 'ib_newPost_capture'", ImageButton.class);
    captureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_newPost_photo, "field 'ib_newPost_photo' and method 'selectPic'");
    target.ib_newPost_photo = Utils.castView(view, R.id.ib_newPost_photo, "field 'ib_newPost_photo'", ImageButton.class);
    photoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPic();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this method, as CallSuper requires.
   */
  @CallSuper
  @Override
  public void unbind() {
    RichEditorHelper target = this.target;
    // A second unbind throws rather than clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released before any other step.
    this.target = null;

    // Nulling the target's fields lets the views be released along with the layout while the
    // target lives on.
    target.ll_newPost = null;
    target.sv_newPost = null;
    target.et_newPost_title = null;
    target.shadow = null;
    target.sv_bottom = null;
    target.editor = null;
    target.ib_undo = null;
    target.ib_redo = null;
    target.ib_font_color = null;
    target.ib_bold = null;
    target.ib_html = null;
    target.ib_quote = null;
    target.ib_ul = null;
    target.ib_link = null;
    target.ib_head = null;
    target.ib_newPost_video = null;
    target.ib_newPost_code = null;
    target.ib_newPost_capture = null;
    target.ib_newPost_photo = null;

    // Removing each listener breaks the link from the view back to the target through the
    // anonymous listener objects.
    undoButton.setOnClickListener(null);
    undoButton = null;
    redoButton.setOnClickListener(null);
    redoButton = null;
    fontColorButton.setOnClickListener(null);
    fontColorButton = null;
    boldButton.setOnClickListener(null);
    boldButton = null;
    htmlButton.setOnClickListener(null);
    htmlButton = null;
    quoteButton.setOnClickListener(null);
    quoteButton = null;
    ulButton.setOnClickListener(null);
    ulButton = null;
    linkButton.setOnClickListener(null);
    linkButton = null;
    headButton.setOnClickListener(null);
    // The head button is the only one with a touch listener, so it is the only one cleared twice.
    headButton.setOnTouchListener(null);
    headButton = null;
    videoButton.setOnClickListener(null);
    videoButton = null;
    codeButton.setOnClickListener(null);
    codeButton = null;
    captureButton.setOnClickListener(null);
    captureButton = null;
    photoButton.setOnClickListener(null);
    photoButton = null;
  }
}
