/*
 * Runs a floating menu as an overlay window and turns its button presses into start intents for
 * GuideLineService. onCreate inflates the layout, wires the listeners, builds the window
 * parameters, adds the view and tints the buttons from a saved theme id. updateLayout then sizes
 * and places the window from the display metrics, and it runs again on every configuration change.
 * The move button drags the window and clamps it to screenWidth and screenHeight, which only
 * updateLayout and onCreate refresh. The exit button stops the other overlay services and ends the
 * process.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import util.StringDecoder;

public class MenuGui extends Service {
    public WindowManager windowManager;
    public View menuView;
    public WindowManager.LayoutParams layoutParams;
    public DisplayMetrics displayMetrics;
    public LinearLayout btnEdit;
    public LinearLayout btnHide;
    public LinearLayout btnShuffle;
    public LinearLayout btnMove;
    public LinearLayout btnExit;
    public LinearLayout btnHideShow;
    public LinearLayout menuItemContainer;
    /**
     * Cached display size in pixels. It is refreshed by onCreate and updateLayout and read by the
     * drag clamp, so it follows the current orientation.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * The hide/show click reads this flag before flipping it. When it is true, that click sets the
     * container GONE and shows the show_down icon. When it is false, the click sets the container
     * VISIBLE with hide_up.
     */
    public boolean menuHidden = true;

    static {
        // Decoded at class load; the result is not used.
        StringDecoder.decode(-1996160189844601441L);
    }

    /**
     * A square screen counts as portrait because the test is height >= width. On a 2400x1080
     * landscape screen, width = 150, x = 342 - 150 = 192 and y = 360. In portrait only the width
     * changes (1080 / 7 = 154), so a position set by dragging is kept.
     */
    public final void updateLayout() {
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        boolean isPortrait = screenHeight >= screenWidth;

        if (!isPortrait) {
            layoutParams.width = screenWidth / 16;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = (screenWidth / 7) - layoutParams.width;
            layoutParams.y = screenHeight / 3;
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = screenWidth / 7;
        }

        // updateViewLayout needs menuView to be attached already, so onCreate calls this method
        // only after addView.
        windowManager.updateViewLayout(menuView, layoutParams);
    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-running the layout after rotation makes the size and the clamp bounds match the new
        // screen.
        updateLayout();
    }
    @Override
    public final IBinder onBind(Intent intent) {
        // The menu is only started and never bound, so no binder is offered.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LayoutInflater inflater = LayoutInflater.from(this);
        menuView = inflater.inflate(R.layout.main_gui, null);
        btnEdit = menuView.findViewById(R.id.btnEdittable);
        btnExit = menuView.findViewById(R.id.btnExit);
        btnHide = menuView.findViewById(R.id.btnHide);
        btnMove = menuView.findViewById(R.id.btnMove);
        btnShuffle = menuView.findViewById(R.id.btnShuffle);
        btnHideShow = menuView.findViewById(R.id.btnHideShow);
        menuItemContainer = menuView.findViewById(R.id.menuItemContainer);

        btnHideShow.setOnClickListener(v -> {
            menuItemContainer.setVisibility(menuHidden ? LinearLayout.GONE : LinearLayout.VISIBLE);
            ((ImageView)btnHideShow.getChildAt(0)).setImageDrawable(ContextCompat.getDrawable(this, menuHidden ? R.drawable.show_down : R.drawable.hide_up));
            // The flip happens after the visibility and icon are set, so the next click does the
            // opposite.
            menuHidden = !menuHidden;
        });

        // BUTTON CLICK LISTENERS
        btnExit.setOnTouchListener((v, event) -> {
            // Stop PointAOverlay
            Intent stopPointA = new Intent(MenuGui.this, PointAOverlay.class);
            // This is a touch listener, not a click listener, so the first touch event on exit
            // (ACTION_DOWN) already shuts everything down.
            stopService(stopPointA);
            // Stop PointBOverlay
            Intent stopPointB = new Intent(MenuGui.this, PointBOverlay.class);
            stopService(stopPointB);
            // Stop GuideLineService
            Intent stopGuideline = new Intent(MenuGui.this, GuideLineService.class);
            stopService(stopGuideline);

            // Stop MenuGui service itself
            stopSelf();
            System.exit(0);
            return false;
        });

        // The long press sends a different extra key from the plain click and shows the reset
        // toast. Returning true consumes the press, so the click listener below does not also
        // fire.
        btnEdit.setOnLongClickListener((view)->{
            Intent editIntent = new Intent(MenuGui.this, GuideLineService.class);
            editIntent.putExtra(StringDecoder.decode(-1996159180527286881L), true);
            startService(editIntent);

            Toast.makeText(MenuGui.this, getString(R.string.reset_position_size), Toast.LENGTH_SHORT).show();
            return true;
        });

        // Drag handler. On down it records the window origin and the raw touch point, and each
        // move places the window at origin plus the raw delta. For example, start x = 100 and a
        // raw x going from 500 to 560 gives x = 160.
        btnMove.setOnTouchListener(new View.OnTouchListener() {
            public int startX;
            public int startY;
            public float startRawX;
            public float startRawY;

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The menu is half transparent while it is held and goes back to opaque on
                        // ACTION_UP.
                        menuView.setAlpha(0.5f);

                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        layoutParams.x = startX + (int) (event.getRawX() - startRawX);
                        layoutParams.y = startY + (int) (event.getRawY() - startRawY);
                        // Keep the overlay within the screen bounds
                        int newX = layoutParams.x;
                        // Clamp: a left edge at or below 0 becomes 0, then a right edge past the
                        // screen is pulled back. For example, with screenWidth 1080 and a 154 px
                        // view, x = 1000 becomes 926.
                        if (newX<=0){
                            newX = 0;
                        }
                        layoutParams.x = newX;
                        if (newX + menuView.getWidth() > screenWidth)
                            newX = screenWidth - menuView.getWidth();
                        layoutParams.x = newX;

                        int newY = layoutParams.y;
                        // The same clamp is applied vertically against screenHeight and the view
                        // height.
                        if (newY<=0){
                            newY = 0;
                        }
                        layoutParams.y = newY;
                        if (newY + menuView.getHeight() > screenHeight)
                            newY = screenHeight - menuView.getHeight();
                        layoutParams.y = newY;

                        windowManager.updateViewLayout(menuView, layoutParams);
                        return true;

                    case MotionEvent.ACTION_UP:
                        menuView.setAlpha(1f);
                        return true;
                }
                return false;
            }
        });

        // The edit, shuffle and hide buttons each start GuideLineService with one boolean extra
        // under its own decoded key.
        btnEdit.setOnClickListener((view -> {
            Intent editIntent = new Intent(MenuGui.this, GuideLineService.class);
            editIntent.putExtra(StringDecoder.decode(-1996159163347417697L), true);
            startService(editIntent);
        }));

        btnShuffle.setOnClickListener((view -> {
            Intent shuffleIntent = new Intent(MenuGui.this, GuideLineService.class);
            shuffleIntent.putExtra(StringDecoder.decode(-1996159811887479393L), true);
            startService(shuffleIntent);
        }));

        btnHide.setOnClickListener((view -> {
            Intent hideIntent = new Intent(MenuGui.this, GuideLineService.class);
            hideIntent.putExtra(StringDecoder.decode(-1996160056700615265L), true);
            startService(hideIntent);
        }));

        // LAYOUT PARAMS INITIALIZATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and above require TYPE_APPLICATION_OVERLAY for overlay windows, and older
            // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE passes key input to whatever is
            // underneath.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        int resourceId = getResources().getIdentifier(StringDecoder.decode(-1996159614318983777L),
                StringDecoder.decode(-1996159554189441633L), StringDecoder.decode(-1996159579959245409L));
        if (resourceId > 0) {
            // The looked-up size is not used.
            getResources().getDimensionPixelSize(resourceId);
        }

        // windowManager and displayMetrics must be set before addView and updateLayout, because
        // both use them.
        windowManager = (WindowManager) getSystemService(StringDecoder.decode(-1996159751757937249L));
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        // Initial layout setup
        boolean isPortrait = screenHeight >= screenWidth;
        // TOP|START makes x and y offsets from the top-left corner, which the drag clamp assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The same width ratios as updateLayout are used here. x and y stay 0 until updateLayout
        // runs.
        if (!isPortrait) {
            // Landscape mode sizing
            layoutParams.width = screenWidth / 16;
        } else {
            // Portrait mode sizing
            layoutParams.width = screenWidth / 7;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The view is added before the final updateLayout, which calls updateViewLayout and
        // therefore needs the view attached.
        windowManager.addView(menuView, layoutParams);

        SharedPreferences sp = getSharedPreferences(StringDecoder.decode(-1996159781822708321L), MODE_PRIVATE);
        // Theme 1 is used when no id has been saved.
        int userSavedThemeId = sp.getInt(StringDecoder.decode(-1996159678743493217L), 1);

        String color = StringDecoder.decode(-1996160408887933537L);
        ColorStateList whiteTint = ContextCompat.getColorStateList(this, android.R.color.white);
        ColorStateList iconTint = null;
        // Theme 1 leaves iconTint null, which clears the icon tint. Themes 2, 3 and unknown ids
        // tint icons white. Unknown ids keep the initial color string.
        switch (userSavedThemeId) {
            case 1:
                color = StringDecoder.decode(-1996160443247671905L);
                break;
            case 2:
                color = StringDecoder.decode(-1996160340168456801L);
                iconTint = whiteTint;
                break;
            case 3:
                color = StringDecoder.decode(-1996160374528195169L);
                iconTint = whiteTint;
                break;
            default:
                iconTint = whiteTint;
                break;
        }

        // The chosen string must be a color that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        var btnTint = ColorStateList.valueOf(Color.parseColor(color));
        ((ImageView)btnEdit.getChildAt(0)).setImageTintList(iconTint);
        ((ImageView)btnHide.getChildAt(0)).setImageTintList(iconTint);
        ((ImageView)btnMove.getChildAt(0)).setImageTintList(iconTint);
        ((ImageView)btnShuffle.getChildAt(0)).setImageTintList(iconTint);
        // All six button backgrounds get the theme color. Only four icons are tinted: exit and
        // hide/show keep their own.
        btnEdit.setBackgroundTintList(btnTint);
        btnExit.setBackgroundTintList(btnTint);
        btnHide.setBackgroundTintList(btnTint);
        btnMove.setBackgroundTintList(btnTint);
        btnShuffle.setBackgroundTintList(btnTint);
        btnHideShow.setBackgroundTintList(btnTint);

        // This applies the orientation-specific size and position to the window that was just
        // added.
        updateLayout();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The overlay window is removed when the service is destroyed, so it does not stay on
        // screen.
        windowManager.removeView(menuView);
    }
}
