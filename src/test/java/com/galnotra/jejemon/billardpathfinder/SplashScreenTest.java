/*
 * Robolectric tests of SplashScreen, started from the package's launch intent. They check that the
 * pager holds 8 how-to pages and the games list 23 images. The list first moves after two seconds,
 * stops moving once the activity pauses, and jumps back to the start after its last item. Picking
 * a theme moves the background highlight and saves the value 3. The start button opens
 * MainActivity and finishes the splash.
 */
package com.galnotra.jejemon.billardpathfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private ActivityController<SplashScreen> controller;
    private SplashScreen splash;

    /** Starts the launcher activity that the manifest declares. */
    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // The controller is kept in a field so that a test can drive the lifecycle, for example by
        // pausing.
        controller = Robolectric.buildActivity(SplashScreen.class, launch).setup();
        splash = controller.get();
    }

    private RecyclerView games() {
        return splash.findViewById(R.id.supportedGames);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startsWithHowToPagesAndGameImages() {
        ViewPager2 howTo = splash.findViewById(R.id.vpHowTo);
        assertEquals(8, howTo.getAdapter().getItemCount());
        assertEquals(23, games().getAdapter().getItemCount());
        // Children exist only if layout has run and items were bound.
        assertTrue(games().getChildCount() > 0);
    }

    @Test
    public void gamesScrollAfterTwoSecondsAndStopWhenPaused() {
        // At 1900 ms the first scroll, posted for 2000 ms, has not yet run; 600 ms more takes the
        // clock past it and lets the smooth scroll move.
        idleFor(1900);
        assertEquals(0, games().computeHorizontalScrollOffset());
        idleFor(600);
        int scrolled = games().computeHorizontalScrollOffset();
        assertTrue(scrolled > 0);

        // After the pause, six more seconds cover three two-second periods, and the offset must
        // not change.
        controller.pause();
        idleFor(6000);
        assertEquals(scrolled, games().computeHorizontalScrollOffset());
    }

    @Test
    public void gamesScrollBackToTheStartAfterTheLastItem() {
        // Position 22 is the last of the 23 items, so the next scheduled scroll cannot move right
        // and must go back to offset 0.
        games().scrollToPosition(22);
        // 100 ms lets the layout pass apply the jump before the offset is read.
        idleFor(100);
        assertTrue(games().computeHorizontalScrollOffset() > 0);
        idleFor(2000);
        assertEquals(0, games().computeHorizontalScrollOffset());
    }

    @Test
    public void choosingAThemeMovesTheHighlightAndSavesTheChoice() {
        assertNotNull(splash.defaultThemeLayout.getBackground());
        assertNull(splash.newTheme3Layout.getBackground());

        splash.newTheme3Layout.performClick();
        idleFor(100);

        assertNull(splash.defaultThemeLayout.getBackground());
        assertNull(splash.newTheme2Layout.getBackground());
        assertNotNull(splash.newTheme3Layout.getBackground());
        assertTrue(savedPreferencesHold(3));
    }

    /** Looks through the preference files the app wrote, whatever their names. */
    private boolean savedPreferencesHold(int value) {
        // listFiles returns null when the folder does not exist, that is, when nothing has been
        // saved yet.
        File[] files = new File(splash.getDataDir(), "shared_prefs").listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // getSharedPreferences takes the file name without its .xml ending.
            String name = file.getName().replaceFirst("\\.xml$", "");
            // The int is boxed to an Integer, so only an int 3 matches; a saved string "3" or long
            // 3 would not.
            if (splash.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().containsValue(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startOpensMainActivityAndClosesTheSplash() {
        splash.findViewById(R.id.btnStart).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
