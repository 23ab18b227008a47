/*
 * Shows the theme files stored in the IThemeHelper directory as swipeable pages, opening on the
 * file named in the launch intent, and lets the user delete the theme on screen. initialize binds
 * views and calls initThemes, which fills themes from the directory listing, attaches
 * ThemePagerAdapter and moves the pager to the starting page. currentFileName tracks the page on
 * screen: it is set from the intent, updated on every page change and after a delete, and read by
 * onBtnDelete. Exit, use and the placeholder area all just go back; onChangeMode recolours the
 * screen from ThemeHelper.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.IThemeEntity;
import com.jalvanex.ithome.helpers.IThemeHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IThemeActivity extends BaseActivity {

    private static String TAG = "IThemeActivity";
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.rl_main)
    RelativeLayout rl_main;

    @BindView(R.id.pb)
    ProgressViewMe pb;

    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;

    @BindView(R.id.view_reload)
    View view_reload;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Created only when the directory yields at least one theme; otherwise it stays null and vp
     * has no adapter.
     */
    private ThemePagerAdapter pagerAdapter;

    /**
     * Index in themes of the file named by the launch intent; stays 0 when no file matches.
     */
    private int currentPosition = 0;
    private String currentFileName;
    private List<IThemeEntity> themes = new ArrayList<>();

    public static void start(Activity activity, String fileName) {
        activity.startActivity(createIntent(activity, fileName));
    }

    /**
     * The id argument is stored under the fileName extra, which initThemes reads back as the
     * starting theme.
     */
    public static Intent createIntent(Activity context, String id) {
        Intent intent = new Intent(context, IThemeActivity.class);
        intent.putExtra("fileName", id);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must happen before
        // initThemes, which uses vp.
        setContentViewInternal(R.layout.activity_itheme, false);
        ButterKnife.bind(this);
        initThemes();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initThemes() {
        currentFileName = getIntent().getStringExtra("fileName");
        themes.clear();
        String path = IThemeHelper.getFilePath(this);
        File directory = new File(path);
        // A missing path, or one that is not a directory, leaves themes empty, so no adapter is
        // created.
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // Every listed file adds exactly one entry, so index i in files matches index i in
            // themes and in the pager; for files a, b, c with fileName b, currentPosition becomes
            // 1.
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                IThemeEntity entity = IThemeHelper.getConfig(this, fileName);
                themes.add(entity);
                if (currentFileName.equals(fileName)) {
                    currentPosition = i;
                }
            }
        }
        if (themes.size() > 0) {
            // Constructing the adapter attaches it to vp, so the current item can be set on the
            // next line.
            pagerAdapter = new ThemePagerAdapter(vp);
            vp.setCurrentItem(currentPosition);
        }
        // The gesture starts enabled only if page 0 is selected. The page listener turns it on
        // only while page 0 is selected.
        setGestureEnabled(pagerAdapter != null && vp.getCurrentItem() == 0);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {

            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }


            @Override
            public void onPageSelected(int position) {
                // Keeps currentFileName on the shown page so the delete button acts on what the
                // user sees.
                currentFileName = themes.get(position).getFileName();
                setGestureEnabled(position == 0);
            }
        });
    }

    @OnClick(R.id.ll_placeholder)
    public void onClickPlaceholder() {
        onBackPressedSupport();
    }

    @OnClick(R.id.btn_exit)
    public void onBtnExit() {
        onBackPressedSupport();
    }

    @OnClick(R.id.btn_delete)
    public void onBtnDelete() {
        // Removes the file on disk first, then the first entry with that name from themes, then
        // refreshes the pager.
        IThemeHelper.deleteITheme(this, currentFileName);
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getFileName().equals(currentFileName)) {
                themes.remove(themes.get(i));
                break;
            }
        }
        // Because getItemPosition returns POSITION_NONE, this refresh rebuilds every page from the
        // shortened list.
        pagerAdapter.notifyDataSetChanged();
        if (themes.size() > 0) {
            // Reads the pager's current item after the refresh to pick the theme now on screen;
            // skipped when the list is empty.
            currentFileName = themes.get(vp.getCurrentItem()).getFileName();
        }
    }

    @OnClick(R.id.btn_use)
    public void onBtnUse() {
        onBackPressedSupport();
    }

    class ThemePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        LayoutInflater inflater;
        ViewPager viewPager;

        /**
         * Registers itself as vp's adapter, so creating it is enough to show the pages; up to two
         * pages on each side of the current one are kept alive.
         */
        ThemePagerAdapter(ViewPager viewPager) {
            inflater = getLayoutInflater();
            this.viewPager = viewPager;
            this.viewPager.setOffscreenPageLimit(2);
            this.viewPager.setAdapter(this);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is inflated fresh and gets the theme's Lottie animation, loaded by file
            // name, plus its title. The view itself is the page key that isViewFromObject compares
            // against.
            View view = inflater.inflate(R.layout.view_itheme_vp, container, false);
            LottieAnimationView lottieAnimationView = view.findViewById(R.id.lav);
            TextView textView = view.findViewById(R.id.tv);
            IThemeHelper.loadIThemeResource(getApplicationContext(), lottieAnimationView, themes.get(position).getFileName());
            textView.setText(themes.get(position).getTitle());
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
            container.removeView((View) obj);
        }

        // Forces the pager to rebuild its pages after a theme is removed
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Sticky, so the latest posted ViewFlags is delivered as soon as this activity subscribes; the
     * colours come from ThemeHelper, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags flags) {

        rl_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(),  PorterDuff.Mode.SRC_OVER);
        divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

    }


}
