/*
 * A JUnit test that serves as an entry point. It reads the package's launch intent, loads the
 * activity class named there, runs Robolectric's full setup on it and prints the content view
 * tree. Each view gets one line, indented two more spaces per level, with its class name, its
 * resource entry name when it has one and, for a TextView, its quoted text.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: boots the launcher activity that the manifest declares and prints the views its
 * screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(launcher.getSimpleName() + " shows:");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // NO_ID (-1) and the ids that View.generateViewId returns are at or below 0xffffff and
        // have no resource entry to look up; app resource ids carry a package byte above that
        // range.
        String id = view.getId() <= 0xffffff ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of recursion adds two spaces, so the indent shows how deep a view
                // sits.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
