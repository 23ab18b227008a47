/*
 * Routes activity results back to the fragment that started the request and to every fragment
 * nested under it. onActivityResult decodes a fragment index from the request code and checks it
 * against the support fragment manager's current list. It then hands off to
 * dispatchActivityResult, which walks the child fragment managers depth-first.
 */
package com.jalvanex.ithome;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    // The upper 16 bits of the request code hold the 1-based index of the fragment that started the request
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        int index = requestCode >> 16;
        if (index != 0) {
            // Example: requestCode 0x20005 gives index 2, which becomes list position 1. A code
            // whose upper 16 bits are zero belongs to no fragment and is not dispatched here.
            index--;
            if (fm.getFragments() == null
                    || index < 0 || index >= fm.getFragments().size()) {
                Log.w(TAG, "Activity result fragment index out of range: 0x"
                        + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x"
                        + Integer.toHexString(requestCode));
            } else {
                dispatchActivityResult(frag, requestCode, resultCode, data);
            }
        }
    }
    private void dispatchActivityResult(Fragment frag, int requestCode,
                                        int resultCode, Intent data) {
        // Only the lower 16 bits are passed on, so 0x20005 arrives as 5, the code the fragment
        // used itself. Each child gets the same masked code because the full value is passed down
        // and masked again at every level.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        FragmentManager childFm = frag.getChildFragmentManager();
        List<Fragment> childFrags = childFm.getFragments();
        if (childFrags != null) {
            for (Fragment f : childFrags) {
                if (f != null) {
                    dispatchActivityResult(f, requestCode, resultCode, data);
                }
            }
        }
    }
}
