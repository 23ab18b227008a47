/*
 * Base activity that restyles the window after each content view is set and manages a tinted,
 * translucent status bar. Each setContentView overload calls the superclass first and then
 * AppUtils.applyActivityStyle, so the style is applied after the view exists. setupTintManager
 * builds the SystemBarTintManager once and pads the content view down by the status bar height;
 * clearTint removes that padding again except in SettingsActivity, and in SettingsActivity creates
 * the manager if it is still missing.
 */
package com.jalvanex.ithome;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalvanex.common.AppUtils;
import com.jalvanex.ithome.util.SystemBarTintManager;

public abstract class RMActivity  extends ActionBarActivity{


    //状态栏设置相关
    private SystemBarTintManager systemBarManager = null;//状态栏设置管理器,用于在4.4的手机设置状态栏颜色
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTintManager setupTintManager(int tintColor) {
        //透明状态栏
        if(systemBarManager==null) {
            Window window = getWindow();
            // Translucent status bar
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The translucent flag lets content draw under the status bar, which is why the
            // content view is padded down afterwards.
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
            systemBarManager=new SystemBarTintManager(this);
        }
        int statusBarHeight=systemBarManager.a().a(false);
        // Every instance passes the RMActivity check, so both branches pad the content; this call
        // sets the left, right and bottom padding to zero.
        if(this instanceof SettingsActivity)
            findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        else if(this instanceof RMActivity)
            findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);

        systemBarManager.a(true);
        systemBarManager.d(tintColor);
        return systemBarManager;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void clearTint(){
        if(systemBarManager!=null) {
            Window window = getWindow();
            systemBarManager.a(false);
            if (this instanceof SettingsActivity) {
                // SettingsActivity keeps its padding
            } else if (this instanceof RMActivity) {
                View view = findViewById(android.R.id.content);
                // Only the top padding is cleared; the other sides keep their current values.
                view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
            }
        }else {
            // With no manager yet, only SettingsActivity sets up the translucent bar and its
            // padding here; other activities are left unchanged.
            if (this instanceof SettingsActivity) {
                Window window = getWindow();
                // Translucent status bar
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
                systemBarManager = new SystemBarTintManager(this);
                int statusBarHeight = systemBarManager.a().a(false);
                View view = findViewById(android.R.id.content);
                view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        AppUtils.applyActivityStyle(this, false, -1);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        AppUtils.applyActivityStyle(this, false, -1);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        AppUtils.applyActivityStyle(this, false, -1);
    }
}
