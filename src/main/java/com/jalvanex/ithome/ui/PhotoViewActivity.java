/*
 * Photo viewing screen on BaseActivity that holds photo URLs and the current URL; the name and
 * directory start empty rather than null.
 */
package com.jalvanex.ithome.ui;

import com.jalvanex.ithome.base.BaseActivity;

import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity {

    private ArrayList<String> photoUrls;
    private String currentPhotoUrl;
    private String photoName = "";
    private String photoDir = "";

}
