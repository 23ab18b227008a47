/*
 * Lets the user pick one of three launcher icons, each tied to a component name under the app
 * package. Switching enables the chosen component and disables the other two through
 * PackageManager. initialize reads the enabled states to check the matching radio button and set
 * selectedIcon and currentIcon. Clicks on a row or a radio button change selectedIcon only, and
 * apply compares it with currentIcon before calling switchIcon. getCurrentLauncher is static so
 * other code can query the state, and it may enable the default component itself.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeLauncherIconActivity extends BaseToolBarActivity {

    /**
     * Every ComponentName in this class is built with this package, so it must match the installed
     * application for the enabled-state calls to reach the components.
     */
    private static final String packageName = "com.jalvanex.ithome";

    @BindView(R.id.ll_changeIcon)
    LinearLayout ll_changeIcon;
    @BindView(R.id.rb_ic_launcher_round)
    AppCompatRadioButton rb_ic_launcher_round;
    @BindView(R.id.rb_ic_launcher_rect)
    AppCompatRadioButton rb_ic_launcher_rect;
    @BindView(R.id.rb_ic_launcher_default)
    AppCompatRadioButton rb_ic_launcher_default;
    @BindView(R.id.btn_apply)
    Button btn_apply;
    @BindView(R.id.ll_tips)
    LinearLayout ll_tips;
    @BindView(R.id.ll_ic_launcher_round)
    LinearLayout ll_ic_launcher_round;
    @BindView(R.id.ll_ic_launcher_rect)
    LinearLayout ll_ic_launcher_rect;
    @BindView(R.id.ll_ic_launcher_default)
    LinearLayout ll_ic_launcher_default;

    /**
     * selectedIcon follows the checked radio button, while currentIcon follows what was last
     * enabled and is set in initialize and switchIcon. Both stay null until initialize runs.
     */
    LauncherIcon selectedIcon;
    LauncherIcon currentIcon;


    /**
     * title is shown in the apply toasts, and activityName is the full component class name passed
     * to PackageManager.
     */
    public enum LauncherIcon {
        Launcher_Default("系统默认图标", "com.jalvanex.ithome.MainActivity1"),
        Launcher_Round("圆形图标", "com.jalvanex.ithome.MainActivity2"),
        Launcher_Rect("圆角矩形图标", "com.jalvanex.ithome.MainActivity3");

        String title;
        String activityName;

        LauncherIcon(String title, String activityName) {
            this.title = title;
            this.activityName = activityName;
        }
    }



    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeLauncherIconActivity.class));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks the annotated views up
        // in it. The night variant is used when ThemeHelper reports reversed colors.
        inflateContentLayout(ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_change_launcher_icon_night : R.layout.activity_change_launcher_icon);
        setToolbarTitle("更改桌面图标");
        ButterKnife.bind(this);
        // Rect is tested before Round, the same order getCurrentLauncher uses, and each
        // isCurrentLauncher call queries PackageManager again. Checking a button also fires
        // onGenderSelected through the bound listener, which sets selectedIcon the same way.
        if (isCurrentLauncher(LauncherIcon.Launcher_Rect)) {
            rb_ic_launcher_rect.setChecked(true);
            selectedIcon = LauncherIcon.Launcher_Rect;
            currentIcon=selectedIcon;
        } else if (isCurrentLauncher(LauncherIcon.Launcher_Round)) {
            rb_ic_launcher_round.setChecked(true);
            selectedIcon = LauncherIcon.Launcher_Round;
            currentIcon=selectedIcon;
        } else {
            rb_ic_launcher_default.setChecked(true);
            selectedIcon = LauncherIcon.Launcher_Default;
            currentIcon=selectedIcon;
        }

    }

    // Returns the enabled launcher alias; re-enables the default one when none is enabled.
    public static String getCurrentLauncher(Context context) {
        // Default wins when its state is ENABLED or DEFAULT, so an untouched install reports the
        // default icon, while Rect and Round count only when explicitly ENABLED. Example: Default
        // DISABLED, Rect DISABLED and Round ENABLED returns the Round name. Any exception also
        // yields the default name without enabling anything.
        try {
            int state1 = context.getPackageManager().getComponentEnabledSetting(new ComponentName(packageName, LauncherIcon.Launcher_Default.activityName));
            int state2 = context.getPackageManager().getComponentEnabledSetting(new ComponentName(packageName, LauncherIcon.Launcher_Rect.activityName));
            int state3 = context.getPackageManager().getComponentEnabledSetting(new ComponentName(packageName, LauncherIcon.Launcher_Round.activityName));

            if (state1 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || state1 == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                return LauncherIcon.Launcher_Default.activityName;
            } else if (state2 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return LauncherIcon.Launcher_Rect.activityName;
            } else if (state3 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return LauncherIcon.Launcher_Round.activityName;
            } else {
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, LauncherIcon.Launcher_Default.activityName), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                return LauncherIcon.Launcher_Default.activityName;
            }

        } catch (Exception e) {
            return LauncherIcon.Launcher_Default.activityName;
        }
    }

    public static boolean isDefaultLauncher(Context context) {
        // Because it goes through getCurrentLauncher, this check can enable the default component
        // as a side effect.
        return LauncherIcon.Launcher_Default.activityName.equals(getCurrentLauncher(context));
    }

    private boolean isCurrentLauncher(final LauncherIcon icon) {
        String lastGender = getCurrentLauncher(this);
        return icon.activityName.equals(lastGender);
    }



    /**
     * Enables the named component only: unlike switchIcon, it leaves the other components' states
     * untouched and sets no currentIcon.
     */
    public static void setLauncher(final Activity activity,String activityName) {
        ComponentName componentName = new ComponentName(packageName, activityName);
        enableComponent(activity,componentName);
    }

    private static void enableComponent(Activity activity,ComponentName componentName) {
        PackageManager pm = activity.getPackageManager();
        // DONT_KILL_APP keeps the running process alive when the component state changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private static void disableComponent(Activity activity,ComponentName componentName) {
        PackageManager pm = activity.getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void switchIcon(LauncherIcon icon) {
        // Disables every component whose name differs from icon and then enables icon, so the
        // chosen one ends up ENABLED and the others DISABLED. currentIcon is updated so that a
        // repeated apply is caught by the equality check.
        for (LauncherIcon gender : LauncherIcon.values()) {
            if (!gender.activityName.equals(icon.activityName)) {
                ComponentName componentName = new ComponentName(packageName, gender.activityName);
                disableComponent(this,componentName);
            }
        }
        ComponentName componentName = new ComponentName(packageName, icon.activityName);
        enableComponent(this,componentName);
        currentIcon=icon;
    }


    @OnClick({R.id.ll_ic_launcher_round, R.id.ll_ic_launcher_rect, R.id.ll_ic_launcher_default})
    public void onRBContainerClick(ViewGroup viewGroup) {
        // Checks each radio button among the clicked row's direct children, and that check fires
        // onGenderSelected, which does the selection work.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof AppCompatRadioButton) {
                ((AppCompatRadioButton) view).setChecked(true);
            }
        }
    }

    @OnCheckedChanged({R.id.rb_ic_launcher_round, R.id.rb_ic_launcher_rect, R.id.rb_ic_launcher_default})
    void onGenderSelected(CompoundButton button, boolean checked) {
        // Unchecked callbacks, including those caused by the setChecked(false) calls below, are
        // ignored, so unchecking the other two buttons starts no further selection. The other
        // buttons are unchecked by hand here so that only one stays checked.
        if (checked) {
            switch (button.getId()) {
                case R.id.rb_ic_launcher_round:
                    selectedIcon = LauncherIcon.Launcher_Round;
                    rb_ic_launcher_default.setChecked(false);
                    rb_ic_launcher_rect.setChecked(false);
                    break;
                case R.id.rb_ic_launcher_rect:
                    selectedIcon = LauncherIcon.Launcher_Rect;
                    rb_ic_launcher_default.setChecked(false);
                    rb_ic_launcher_round.setChecked(false);
                    break;
                case R.id.rb_ic_launcher_default:
                    selectedIcon = LauncherIcon.Launcher_Default;
                    rb_ic_launcher_round.setChecked(false);
                    rb_ic_launcher_rect.setChecked(false);
                    break;
            }
        }
    }

    @OnClick(R.id.btn_apply)
    public void apply() {
        // Enum constants are singletons, so == compares them correctly. Choosing the icon that is
        // already active only shows a toast and changes no component state.
        if (selectedIcon == currentIcon) {
            Toast.makeText(this, "当前图标即为" + currentIcon.title, Toast.LENGTH_SHORT).show();
            return;
        }
        switchIcon(selectedIcon);
        Toast.makeText(this, "切换为" + selectedIcon.title+"，稍后生效~", Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs on the main thread, and as a sticky subscriber it also receives the last ViewFlags
     * event posted before registration. The event's contents are not read; only ThemeHelper's
     * current values are used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags viewFlags) {
        ll_ic_launcher_round.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ll_ic_launcher_rect.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ll_ic_launcher_default.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // View.setBackgroundTintList needs API 21, so older devices keep the button's existing
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enabled state maps to the theme color and the disabled state to
            // colorControlNormal, and the first matching state set wins.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, //enabled
                    new int[]{-android.R.attr.state_enabled}, //disabled
            },
                    new int[]{
                            ThemeHelper.getInstance().getThemeColor(getApplicationContext()), //enabled
                            ContextCompat.getColor(getApplicationContext(), R.color.colorControlNormal) //disabled
                    });
            btn_apply.setBackgroundTintList(colorStateList);
        }
        SettingsActivity.applyThemeToViews(this, ThemeHelper.getInstance().isColorReverse(),ll_changeIcon);
    }


}
