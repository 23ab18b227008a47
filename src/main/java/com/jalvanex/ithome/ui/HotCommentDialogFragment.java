/*
 * Builds a bottom-sheet dialog around a view inflated from a layout resource and keeps a handle to
 * the sheet's BottomSheetBehavior.
 */
package com.jalvanex.ithome.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalvanex.ithome.R;

public class HotCommentDialogFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior behavior;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.activity_hot_comment_view, null);
        dialog.setContentView(view);
        // setContentView wraps the view in the sheet container, so its parent is the sheet view
        // that from() needs; calling this before setContentView would find no parent.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }
}
