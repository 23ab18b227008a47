/*
 * Writes one value of each type under its own key, reads each back with a default of matching
 * type, then exercises the presence, removal and clearing calls. The default's type decides how a
 * key is read. A value written as a Double therefore comes back as its text through a String
 * default, and as null through a Double default. Every call goes through the Robolectric
 * application, and the test ends by clearing what it wrote.
 */
package com.jalvanex.ithome.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Typed preferences in share_data: the type of the value or default picks the stored type.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePrefUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeReadsBackThroughADefaultOfTheSameType() {
        SharePrefUtils.putPreference(app, "s", "text");
        SharePrefUtils.putPreference(app, "i", 7);
        SharePrefUtils.putPreference(app, "b", true);
        SharePrefUtils.putPreference(app, "f", 1.5f);
        SharePrefUtils.putPreference(app, "l", 1700000000000L);
        SharePrefUtils.putPreference(app, "d", 2.5d);

        assertEquals("text", SharePrefUtils.getPreference(app, "s", ""));
        assertEquals(7, SharePrefUtils.getPreference(app, "i", 0));
        assertEquals(true, SharePrefUtils.getPreference(app, "b", false));
        assertEquals(1.5f, SharePrefUtils.getPreference(app, "f", 0f));
        assertEquals(1700000000000L, SharePrefUtils.getPreference(app, "l", 0L));
        assertEquals("other types are stored as text", "2.5", SharePrefUtils.getPreference(app, "d", ""));
        // The key exists, yet a Double default is not one of the types read back, so the call
        // returns null instead of 0.5.
        assertNull("a default of another type reads nothing", SharePrefUtils.getPreference(app, "d", 0.5d));
        assertEquals("absent key", 3, SharePrefUtils.getPreference(app, "absent", 3));

        assertTrue(SharePrefUtils.hasPreference(app, "i"));
        SharePrefUtils.removePreference(app, "i");
        assertFalse(SharePrefUtils.hasPreference(app, "i"));
        // After clearing, getAllPreferences must be empty, so no key written here carries over to
        // another test.
        SharePrefUtils.clearPreferences(app);
        assertTrue(SharePrefUtils.getAllPreferences(app).isEmpty());
    }
}
