/*
 * Opens the main activity through a link to the deals tab and checks that every row the list lays
 * out is shorter than the list itself. It scrolls half a list height at a time so that rows
 * further down, including the load-more footer, are laid out and checked too. The stub server runs
 * for the whole class.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.ui.fragments.ListPageFragment;
import com.jalvanex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertTrue;

/**
 * List rows take the height of their content, so a list shows its rows one below the other, with the server
 * stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void dealsListRowsAndItsLoadMoreFooterWrapTheirContent() throws Exception {
        ActivityController<MainActivity> main = launcher();
        main.newIntent(linkIntent("ithome://index?tab=lapin"));
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            ListPageFragment page = find(main.get().getSupportFragmentManager().getFragments());
            // Takes the RecyclerView only from a ListPageFragment whose view is shown, so a list
            // on a hidden tab is never picked.
            list[0] = page == null || page.getView() == null || !page.getView().isShown() ? null : page.getRecyclerView();
            // More than one child means at least two rows have been laid out, so the height check
            // below compares real rows.
            return list[0] != null && list[0].getChildCount() > 1;
        });
        assertTrue("the deals list shows its rows", list[0] != null && list[0].getChildCount() > 1);
        assertShows(main.get(), "机械键盘 87 键磁轴版");
        // down the whole list, every row laid out leaves room for the next
        for (int step = 0; step < 8; step++) {
            for (int i = 0; i < list[0].getChildCount(); i++) {
                View row = list[0].getChildAt(i);
                // A row as tall as the list would leave no room below it; this checks every child
                // currently attached, not only the first.
                assertTrue("row at " + list[0].getChildAdapterPosition(row) + " is shorter than the list",
                        row.getHeight() < list[0].getHeight());
            }
            // Eight half-height scrolls move about four list heights down. The idle after each
            // lets the list lay out the newly exposed rows before the next pass checks them.
            list[0].scrollBy(0, list[0].getHeight() / 2);
            idle();
        }
    }

    /**
     * Depth-first search over fragments: each fragment is checked before its own children, and its
     * children before the next sibling. Returns the first visible ListPageFragment, or null if
     * there is none.
     */
    private static ListPageFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ListPageFragment && f.isVisible()) return (ListPageFragment) f;
            // Children are read only from added fragments, because a fragment that is not attached
            // has no child manager to ask.
            ListPageFragment child = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (child != null) return child;
        }
        return null;
    }
}
