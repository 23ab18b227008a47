/*
 * Plays short UI sound effects from one shared SoundPool whose three samples and ids live in
 * static fields. loadSounds must run before playSound has anything to play: it loads the samples
 * while the "navClickSound" setting is on, and unloads them and resets the ids to -1 while it is
 * off. playSound maps a type constant to a sample, checks the master switch plus a per-type
 * switch, and plays that sample once at a stored volume.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalvanex.ithome.R;

public class ClickSoundPlayer {
    public static final int TYPE_CLICK = 100;
    public static final int TYPE_SEND = 101;
    public static final int TYPE_TASK = 102;

    private static SoundPool soundPool;
    /**
     * -1 means not loaded; loadSounds only loads a sample whose id is still -1, so calling it
     * again does not load duplicates.
     */
    private static int clickSoundId = -1;
    private static int coinSoundId = -1;
    private static int sendSoundId = -1;

    public static void loadSounds(Context context) {
        boolean playSound = (boolean) SettingsStore.getValue("navClickSound", true);
        if (playSound) {
            if (soundPool == null) {
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            if (clickSoundId == -1) {
                clickSoundId = soundPool.load(context, R.raw.click, 1);
            }
            if (coinSoundId == -1) {
                coinSoundId = soundPool.load(context, R.raw.gold_coin, 1);
            }
            if (sendSoundId == -1) {
                sendSoundId = soundPool.load(context, R.raw.send, 1);
            }
        } else {
            // The samples are unloaded and the ids reset, so enabling the setting again makes
            // loadSounds load each sound once more.
            if (soundPool != null) {
                soundPool.unload(clickSoundId);
                soundPool.unload(coinSoundId);
                soundPool.unload(sendSoundId);
            }
            clickSoundId = -1;
            coinSoundId = -1;
            sendSoundId = -1;
        }
    }

    public static void playSound(Context context, int type) {
        boolean playSound = (boolean) SettingsStore.getValue("navClickSound", true);
        int soundId = -1;
        boolean success = false;
        switch (type) {
            // Any unknown type falls through to the click sample and its "soundClick" switch.
            default:
            case TYPE_CLICK: {
                soundId = clickSoundId;
                success = playSound && (boolean) SettingsStore.getValue("soundClick", true);
                break;
            }
            case TYPE_SEND: {
                soundId = sendSoundId;
                success = playSound && (boolean) SettingsStore.getValue("soundSend", true);
                break;
            }
            case TYPE_TASK: {
                soundId = coinSoundId;
                // Unlike the other two switches, the task switch is read through SharePrefUtils
                // rather than SettingsStore.
                success = playSound && (boolean) SharePrefUtils.getPreference(context, "soundTask", true);
                break;
            }
        }
        // An id of 0 is skipped as well, because SoundPool.load returns 0 when loading fails.
        if (success && soundId != -1 && soundId != 0 && soundPool != null) {
            float coeffect = (float) SharePrefUtils.getPreference(context, "navClickSoundVol", 0.5f);
            // Out-of-range volumes play at full level: a stored 1.5 or -0.2 both become 1, while
            // 0.3 is used as is.
            if (coeffect > 1 || coeffect < 0)
                coeffect = 1;
            soundPool.play(soundId, coeffect, coeffect, 0, 0, 1f);
        }
    }

    /**
     * Checks only the two switches; it says nothing about whether the click sample has been
     * loaded.
     */
    public static boolean isClickSoundEnabled(Context context) {
        return (boolean) SettingsStore.getValue("navClickSound", true) && (boolean) SettingsStore.getValue("soundClick", true);
    }
}
