/*
 * Walks ServerInterfaceHelper's address table through built-in values, a saved table, and a reset.
 * After each save or reset, init is called again and getInstance is fetched anew, so each check
 * reads a table loaded from storage rather than the old object.
 */
package com.jalvanex.ithome.helpers;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The server address table: built-in entries, lookups with defaults, and the saved table in si.dat.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerInterfaceHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lookupsFallBackToDefaultsAndASavedTableReplacesThemUntilReset() {
        ServerInterfaceHelper.init(app);
        ServerInterfaceHelper table = ServerInterfaceHelper.getInstance();

        assertEquals("https://img.newsapp.example/mpimg/account/$accountid$.jpg",
                table.get(ServerInterfaceHelper.IT_ACCOUNT_AVATAR_URL));
        // The second argument is only a default, and it is ignored here because the key has a
        // built-in value.
        assertEquals("http://dat.appmaker.example/app/v2/a.xml?r=", table.get(ServerInterfaceHelper.CLOUD_CONFIG, "x"));
        // Without a default, a key with no entry resolves to the empty string.
        assertEquals("a key with no entry", "", table.get(ServerInterfaceHelper.LAPIN_SLIDE));
        assertEquals("fallback", table.get(ServerInterfaceHelper.LAPIN_SLIDE, "fallback"));

        HashMap<String, String> saved = new HashMap<>();
        saved.put(ServerInterfaceHelper.LAPIN_SLIDE, "https://a.example/slide");
        // VOTE is saved with an empty value to show that an empty entry is kept apart from a
        // missing one.
        saved.put(ServerInterfaceHelper.VOTE, "");
        table.save(saved);

        ServerInterfaceHelper.init(app);
        table = ServerInterfaceHelper.getInstance();
        assertEquals("https://a.example/slide", table.get(ServerInterfaceHelper.LAPIN_SLIDE));
        assertEquals("an empty stored value is not replaced by the default", "", table.get(ServerInterfaceHelper.VOTE, "d"));
        // Once loaded, the saved table replaces the built-ins entirely, so CLOUD_CONFIG, absent
        // from it, falls back to the caller's default.
        assertEquals("keys the saved table lacks stop resolving", "d", table.get(ServerInterfaceHelper.CLOUD_CONFIG, "d"));

        // reset followed by init brings back the built-in entries and drops the keys that only the
        // saved table had.
        table.reset();
        ServerInterfaceHelper.init(app);
        table = ServerInterfaceHelper.getInstance();
        assertEquals("reset drops saved-only keys", "", table.get(ServerInterfaceHelper.LAPIN_SLIDE));
        assertEquals("http://dat.appmaker.example/app/v2/a.xml?r=", table.get(ServerInterfaceHelper.CLOUD_CONFIG));
    }
}
