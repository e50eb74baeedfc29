/*
 * Robolectric tests of how MainActivity starts up with the UnityAds class built here, which
 * answers every call through the main looper. Without the overlay permission, the activity asks
 * for it with request code 2. A granted result initializes ads, starts four services in a fixed
 * order and finishes the activity; a refusal shows a toast and starts nothing. Other tests cover
 * the skipAds button's six-second delay and both outcomes of onRequestPermissionsResult.
 */
package com.galnotra.jejemon.billardpathfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The ad stand-in's state is static and outlives a test: each test starts uninitialized. */
    @Before
    public void resetAds() throws Exception {
        // The flag is private and static, so only reflection can clear it; set takes null as its
        // target because no instance is involved.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    private static MainActivity start(boolean canDrawOverlays) {
        // This sets what Settings.canDrawOverlays answers while setup runs create, start and
        // resume, and decides whether the activity asks for the permission.
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowActivity.IntentForResult askedForOverlay(MainActivity main) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // 2 is the overlay request code; the permissions test below uses 1.
        assertEquals(2, request.requestCode);
        return request;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void grantedOverlayRunsTheAdThenStartsTheFourServices() {
        MainActivity main = start(false);
        ShadowActivity.IntentForResult request = askedForOverlay(main);
        assertFalse(main.isFinishing());

        // The permission is granted before the result is delivered, so any check the activity
        // makes when the result arrives sees it as granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        // 100 ms lets the UnityAds callbacks that were posted to the main looper run.
        idleFor(100);

        assertTrue(UnityAds.isInitialized());
        Application app = RuntimeEnvironment.getApplication();
        // Started services come back in the order they were started, so this loop checks both
        // which services start and their order.
        for (Class<?> service : new Class<?>[]{GuideLineService.class, MenuGui.class, PointAOverlay.class, PointBOverlay.class}) {
            assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedOverlayShowsAMessageAndStartsNothing() {
        MainActivity main = start(false);
        shadowOf(main).receiveResult(askedForOverlay(main).intent, Activity.RESULT_CANCELED, null);
        // 7000 ms reaches past the six-second delay, so delayed work has already run by the time
        // the test checks that nothing started.
        idleFor(7000);

        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(UnityAds.isInitialized());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(main.isFinishing());
    }

    @Test
    public void skipAdsHidesWhileTheAdsStartAndShowsAgainAfterSixSeconds() {
        // The permission is already held, so the button is hidden from the start and must reappear
        // between 5900 ms and 6100 ms.
        MainActivity main = start(true);
        View skipAds = main.findViewById(R.id.skipAds);
        assertEquals(View.GONE, skipAds.getVisibility());
        idleFor(5900);
        assertEquals(View.GONE, skipAds.getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, skipAds.getVisibility());
    }

    @Test
    public void permissionsResultRecreatesWhenAllAreGrantedAndOtherwiseShowsAMessage() {
        MainActivity granted = start(false);
        // When every result is PERMISSION_GRANTED, the activity finishes and no toast appears. A
        // single PERMISSION_DENIED gives the all_perms_toast message, and the activity still
        // finishes.
        granted.onRequestPermissionsResult(1, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        MainActivity refused = start(false);
        refused.onRequestPermissionsResult(1, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(refused.getString(R.string.all_perms_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }
}
