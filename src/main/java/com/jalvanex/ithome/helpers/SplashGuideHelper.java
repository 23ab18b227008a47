/*
 * Shows a one-time guide pager over a container, using images whose file paths were serialized
 * into a cache file. addGuidePage reads an ImgInfoEntity from the guide image directory and
 * derives a key from its paths. If SettingsStore has no record of that key, it decodes the images,
 * inflates the pager into the container and wires the enter and skip buttons to fade the container
 * out and empty it. The key is recorded after setup, so a given image set is shown once, while a
 * different set of paths gives a different key and is shown again.
 */
package com.jalvanex.ithome.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.tmall.ultraviewpager.UltraViewPager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplashGuideHelper {

    /**
     * Appended directly to the guide image directory path to locate the serialized ImgInfoEntity.
     */
    public static final String IMG_INFO_FILENAME = "info.dat";

    /**
     * Returns true only when at least one image decoded and the pager was attached to vg. It
     * returns false for a missing or unreadable info file, an already-shown key, no decodable
     * images or any exception along the way. vg receives the guide and is the view that fades out
     * and is hidden on exit.
     */
    public static boolean addGuidePage(final Activity activity, final ViewGroup vg) {
        boolean result = false;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        ImgInfoEntity imgInfo = null;
        // Any failure opening or deserializing the file, including a failed cast, is printed and
        // leaves imgInfo null, which skips the rest of the method.
        try {
            fis = new FileInputStream(CachePaths.getGuideImageDir(activity) + IMG_INFO_FILENAME);
            ois = new ObjectInputStream(fis);
            imgInfo = (ImgInfoEntity) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream beneath it. The
            // FileInputStream is closed on its own only when the ObjectInputStream was never
            // built, for example when reading its header threw.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignore) {

                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {

                }
            }
        }
        if (imgInfo != null) {
            try {
                String key = imgInfo.getKey();
                // With a default of false, a key that was never stored counts as not yet shown.
                Boolean hasShow = (Boolean) SettingsStore.getValue(key, false);
                if (!hasShow) {
                    final List<Bitmap> imgList = new ArrayList<>();
                    for (String path : imgInfo.getImgPathList()) {
                        // Paths that fail to decode are skipped, so the pager can have fewer pages
                        // than there are recorded paths.
                        Bitmap bit = BitmapFactory.decodeFile(path);
                        if (bit != null) {
                            imgList.add(bit);
                        }
                    }
                    if (!imgList.isEmpty()) {
                        // Passing vg as the root attaches the guide to it and returns vg itself,
                        // so the later lookups for the pager and skip button search the whole
                        // container.
                        View view = View.inflate(activity, R.layout.splash_guide, vg);
                        UltraViewPager vp = (UltraViewPager) view.findViewById(R.id.vp);
                        vp.setAdapter(new PagerAdapter() {

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {
                                // Each page is inflated without a parent and then added by hand.
                                // It is also the key returned to the pager, which is why
                                // isViewFromObject compares by identity.
                                View view = View.inflate(activity, R.layout.splash_guide_item, null);
                                container.addView(view);
                                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                                iv.setImageBitmap(imgList.get(position));
                                // Only the last page shows the enter button. Clicking it fades vg
                                // to transparent over 400 ms, then removes all its children and
                                // hides it.
                                if (position == imgList.size() - 1) {
                                    view.findViewById(R.id.fl_enter).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.fl_enter).setOnClickListener(new SafeClickListener() {
                                        @Override
                                        public void doClick(View view) {
                                            vg.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    vg.removeAllViews();
                                                    vg.setVisibility(View.GONE);
                                                }
                                            }).start();
                                        }
                                    });
                                }
                                return view;
                            }

                            @Override
                            public void destroyItem(ViewGroup container, int position, Object object) {
                                container.removeView((View) object);
                            }

                            @Override
                            public int getCount() {
                                return imgList.size();
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                return view == object;
                            }
                        });

                        // The dot indicator and skip button appear only with two or more pages. A
                        // single page hides skip, leaving enter as the only way out.
                        if (imgList.size() > 1) {
                            vp.initIndicator().setFocusColor(ContextCompat.getColor(activity, R.color.colorPrimary)).setNormalColor(0xFFDDDDDD).setRadius(CommonUtils.dpToPx(activity, 4)).setGravity(Gravity.BOTTOM
                                    | Gravity.CENTER).setIndicatorPadding(CommonUtils.dpToPx(activity, 9)).setMargin(0, 0, 0, CommonUtils.dpToPx(activity, 40)).build();
                            view.findViewById(R.id.fl_skip).setOnClickListener(new SafeClickListener() {
                                @Override
                                public void doClick(View view) {
                                    vg.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            vg.removeAllViews();
                                            vg.setVisibility(View.GONE);
                                        }
                                    }).start();
                                }
                            });
                        } else {
                            view.findViewById(R.id.fl_skip).setVisibility(View.GONE);
                        }
                        // The key is recorded only after the pager is set up, so an exception
                        // earlier leaves it unset and the guide is tried again on the next call.
                        SettingsStore.putValue(key, true);
                        result = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    public static class ImgInfoEntity implements Serializable {
        private static final long serialVersionUID = 4471945220105453949L;
        /**
         * Paths keep insertion order, which fixes both the page order and the key.
         */
        private List<String> imgPathList = new ArrayList<>();

        public ImgInfoEntity() {

        }

        public List<String> getImgPathList() {
            return imgPathList;
        }

        public void addImgPath(String path) {
            imgPathList.add(path);
        }

        /**
         * Concatenates the last seven characters of every path. For example, paths ending
         * "guide_1.png" and "guide_2.png" give "e_1.pnge_2.png". A path shorter than seven
         * characters makes substring throw and is skipped.
         */
        public String getKey() {
            StringBuilder stringBuilder = new StringBuilder("");
            for (String path : imgPathList) {
                try {
                    stringBuilder.append(path.substring(path.length() - 7, path.length()));
                } catch (Exception ignore) {

                }
            }
            return stringBuilder.toString();
        }
    }
}
