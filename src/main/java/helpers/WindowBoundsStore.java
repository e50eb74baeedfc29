package helpers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves the guide window's bounds under the keys that GuideLineService.restoreLayout reads.
 */
public final class WindowBoundsStore {
    public static void saveBounds(Context context, int x, int y, int width, int height) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("key_x", x)
                .putInt("key_y", y)
                .putInt("key_width", width)
                .putInt("key_height", height)
                .apply();
    }
}
