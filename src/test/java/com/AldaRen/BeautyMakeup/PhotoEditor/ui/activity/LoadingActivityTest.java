package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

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
        assertTrue(SharePrefUtils.getBoolean("isFirstShowAds", false));
        assertTrue(loading.isFinishing());

        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(menu.get().isFinishing());
    }
}
