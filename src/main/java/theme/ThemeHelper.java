package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Loads colours and drawables from the context's resources with its theme.
 */
public final class ThemeHelper {
    public static ColorStateList getColorStateList(Context context, int colorId) {
        return context.getColorStateList(colorId);
    }

    public static final class ThemeDrawableLoader {
        public static Drawable load(Context context, int drawableId) {
            return context.getDrawable(drawableId);
        }
    }
}
