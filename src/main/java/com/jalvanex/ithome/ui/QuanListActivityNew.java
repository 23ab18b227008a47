package com.jalvanex.ithome.ui;

/**
 * Forum section post list as opened from the discuss tab's section strip (QuanFragmentNew). It is
 * the same screen as QuanListActivity, whose layout and views it uses; its own ViewBinding binds
 * the inherited fields and the rule "more" action.
 */
public class QuanListActivityNew extends QuanListActivity {
}
