/*
 * Robolectric tests of the splash screen's timed hand-off to the menu, driven by the main-looper
 * clock. The first run, marked by isFirstShowAds being unset, must open the menu after about three
 * seconds without the full-screen ad dialog and then set the flag. Later runs choose at random
 * whether to ask for the dialog, so the second test repeats until it has seen both choices. In
 * every case, back is ignored while waiting.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import mylibsutil.util.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void firstRunOpensMenuAfterThreeSecondsWithoutFullDialog() {
        // t0 lets the idle below stop at 2900 ms after creation, whatever setup already consumed.
        // For example, if setup advanced the clock 150 ms, it idles 2750 ms, and the next 200 ms
        // then crosses 3000.
        long t0 = SystemClock.uptimeMillis();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // creating the screen runs its first frames, which moves the clock on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900 - (SystemClock.uptimeMillis() - t0)));
        assertNull(shadowOf(loading).getNextStartedActivity());
        loading.onBackPressed();
        assertFalse(loading.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("IS_SHOW_FULL_DIALOG_MY_ADS", true));
        // The first run leaves the flag set, so the following runs count as later ones.
        assertTrue(SharePrefUtils.getBoolean("isFirstShowAds", false));
        assertTrue(loading.isFinishing());

        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The menu opened from this intent must stay open for at least 500 ms.
        assertFalse(menu.get().isFinishing());
    }

    /** Later runs draw 0, 1 (no interstitial loads, so the dialog is asked for) or 2 (plain menu) at random. */
    @Test
    public void laterRunsOpenMenuWithFullDialogOrPlainAtRandomAndBackIsSwallowed() {
        // Marks the app as already run once.
        SharePrefUtils.putBoolean("isFirstShowAds", true);
        Set<Boolean> dialog = new HashSet<>();
        // Stops once both dialog values have been seen, or after 60 runs; the assertion at the end
        // requires both.
        for (int run = 0; run < 60 && dialog.size() < 2; run++) {
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // A full back press (down, then up) before the timer fires must not finish the screen.
            loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(loading.isFinishing());
            // 3100 ms passes the three-second delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            Intent next = shadowOf(loading).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(loading.isFinishing());
            dialog.add(next.getBooleanExtra("IS_SHOW_FULL_DIALOG_MY_ADS", false));
        }
        assertEquals(2, dialog.size());
    }
}
