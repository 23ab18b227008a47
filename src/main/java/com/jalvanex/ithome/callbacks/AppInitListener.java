/*
 * Callback that is handed the MyApplication instance through onAppInit.
 */
package com.jalvanex.ithome.callbacks;

import com.jalvanex.ithome.base.MyApplication;

public interface AppInitListener {

    void onAppInit(MyApplication app);

}
