/*
 * Shows a resizable overlay window over other apps that draws guide lines between two draggable
 * points and six pocket markers. onCreate inflates the layout, wires the seek bars, color picker
 * and handles to the LineView, adds the window, and ends with restoreLayout, which applies the
 * saved bounds. applyLock switches between a locked editing mode (handles, holes and touch input
 * on) and an unlocked mode in which the window lets touches pass through. onStartCommand starts
 * the service in the foreground and acts on whichever known extra the start intent carries; bound
 * clients move points A and B through the Messenger. All the listeners share layoutParams, the
 * cached screen size and WindowBoundsStore for persisting bounds.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.dhaval2404.colorpicker.ColorPickerView;

import helpers.SelectLine1Listener;
import helpers.SelectLine2Listener;
import helpers.SelectLine3Listener;
import helpers.WindowBoundsStore;

import geometry.Point2D;

import java.util.ArrayList;

import util.StringDecoder;

public class GuideLineService extends Service {
    private PointF dragOffset = new PointF();
    public LineView lineView;
    public View resizeHandle,moveHandle;
    public Button settingsButton,resetSizeButton;
    public LinearLayout cueGuideContainer;
    /**
     * Fallback window bounds. onCreate recomputes them from the screen size, and restoreLayout
     * recomputes them again, so these starting values are replaced before anything reads them.
     */
    public int defaultX = 80;
    public int defaultY = 80;
    public int defaultWidth = 1470;   // in pixels
    public int defaultHeight = 740;
    /**
     * Shared, mutable window parameters. Every listener changes fields here and then calls
     * updateViewLayout, and nothing takes effect on screen until that call.
     */
    public WindowManager.LayoutParams layoutParams;
    public View overlayView;
    public WindowManager windowManager;
    public TextView lockStatusText,alphaLabel,line1WidthLabel,line2WidthLabel,line3WidthLabel;
    public LinearLayout statusLayout;
    /**
     * True while in editing mode: handles, settings, reset button and holes are shown and the
     * window accepts touches. False means the window lets touches through.
     */
    public boolean locked = false;
    public SeekBar lineWidth1SeekBar,lineWidth2SeekBar,lineWidth3SeekBar;
    /**
     * Guide toggles flipped by start intents. The toggle code refuses any change that would turn
     * off both web and ant guides together. lineVisible also decides the overlay's visibility in
     * restoreLayout.
     */
    public boolean webGuideEnabled=true, antGuideEnabled=true, lineVisible=true;
    /**
     * Position in the five-step line-mode cycle used by onStartCommand. It starts at 1, so the
     * first cycle request moves it to 2.
     */
    public int lineMode = 1;
    // Created on the service's thread; not used further
    private final Handler handler = new Handler();
    public DisplayMetrics displayMetrics;
    /**
     * Cached display size in pixels, refreshed in onCreate, restoreLayout, applyLock's reset
     * branch and each resize step. The move and resize listeners clamp against it.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    public boolean landscape = false;
    /**
     * selectedButton stays null until a line button is chosen. The opacity and color listeners
     * then fall back to line1ColorButton so their switch always has an id.
     */
    public Button selectedButton,line1ColorButton,line2ColorButton,line3ColorButton;
    public ColorPickerView colorPicker;
    public int currentColor = Color.WHITE;
    /**
     * Six pocket markers, filled in onCreate from hole1 to hole6. The index order is what
     * layoutLandscapeHoles and layoutPortraitHoles place at each edge position.
     */
    public ImageView[] holeViews;
    public ImageView pointAView, pointBView;

    static {
        // Decoded once when the class loads; the result is not used
        StringDecoder.decode(-1996164025250396769L);
    }

    /**
     * Posts a HoleCenterCollector on every hole with one shared list, then hands that same list to
     * the line view. Posted runnables run after the current message, so the list reaches
     * setFixedPoints before any collector has run on it. Call this after the holes' layout params
     * change.
     */
    public void updateFixedPoints() {
        ArrayList<PointF> centers = new ArrayList<>();
        for (ImageView hole : holeViews) {
            hole.post(new HoleCenterCollector(hole, centers));
        }
        lineView.setFixedPoints(centers);
    }
    /**
     * Landscape layout: holes 0 to 2 go along the top edge and 3 to 5 along the bottom, at start,
     * middle and end. It does not collect centers, so callers follow it with updateFixedPoints.
     */
    public void layoutLandscapeHoles() {
        // Top start hole
        alignHole(holeViews[0], RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_TOP);
        // Top middle hole
        alignHole(holeViews[1], RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP);
        // Top end hole
        alignHole(holeViews[2], RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_PARENT_TOP);
        // Bottom start hole
        alignHole(holeViews[3], RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Bottom middle hole
        alignHole(holeViews[4], RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom end hole
        alignHole(holeViews[5], RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
    /**
     * Portrait layout: holes 0-2 run down the left edge and 3-5 down the right. Unlike
     * layoutLandscapeHoles, it also posts the center collection itself.
     */
    public void layoutPortraitHoles() {
        // Top left hole
        alignHole(holeViews[0], RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);

        // Middle left hole
        alignHole(holeViews[1], RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        // Bottom left hole
        alignHole(holeViews[2], RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Top right hole
        alignHole(holeViews[3], RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);


        // Middle right hole
        alignHole(holeViews[4], RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        // Bottom right hole
        alignHole(holeViews[5], RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);


        ArrayList<PointF> centers = new ArrayList<>();
        for (ImageView hole : holeViews) {
            hole.post(new HoleCenterCollector(hole, centers));
        }

        lineView.setFixedPoints(centers);

    }

    /**
     * Vibrates once for 50 ms. On API 26+ it uses VibrationEffect at default amplitude and on
     * older versions the duration-only call. When no vibrator service is returned, it does
     * nothing.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(StringDecoder.decode(-1996165803366857313L));
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * Recomputes the default bounds from the current display, reads the saved bounds with those
     * defaults as fallbacks, and copies them into layoutParams. It then re-lays the holes for the
     * orientation and pushes the result to the window. It runs at the end of onCreate and on every
     * configuration change.
     */
    public void restoreLayout() {
        // Get screen size dynamically
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        landscape = screenWidth > screenHeight;
        int currentOrientation = getResources().getConfiguration().orientation;
        // The configuration's orientation replaces the width-versus-height comparison just above,
        // so holes and defaults follow the reported orientation even if the metrics disagree.
        landscape = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
        // Worked numbers for a portrait 1080x2400 display: defaultX = 1080 / 2.7 + 10 = 410,
        // defaultWidth = 1080 / 1.6 + 40 = 715, defaultHeight = 2400 / 1.5 + 20 = 1620. These
        // replace the defaults onCreate set.
        defaultX =(int)((landscape?screenHeight:screenWidth) / 2.7 + 10);

        // With a 63-px status bar this gives 10 + 5 * 63 = 325. When the status bar resource is
        // not found it gives 10.
        defaultY = 10 + 5 * getStatusBarHeight();
        defaultWidth =  (int)(screenWidth/1.6)+40;   // in pixels
        defaultHeight = (int)(screenHeight/1.5)+20;

        SharedPreferences boundsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing keys fall back to the defaults just computed. On a first run with nothing
        // stored, all four values equal the defaults and isDefaultBounds is true.
        int x = boundsPrefs.getInt("key_x", defaultX);
        int y = boundsPrefs.getInt("key_y", defaultY);
        int width = boundsPrefs.getInt("key_width", defaultWidth);
        int height = boundsPrefs.getInt("key_height", defaultHeight);
        boolean isDefaultBounds = x == defaultX && y == defaultY && width == defaultWidth && height == defaultHeight;

        boolean firstTime = boundsPrefs.getBoolean("key_first_time", true);
        SharedPreferences.Editor editor = boundsPrefs.edit();
        editor.putInt(StringDecoder.decode(-1996166958713059937L), x);
        editor.apply();
        // Locks the overlay only once, on a first run with default bounds, and then stores the
        // first-time flag as false. Later runs skip this call and keep locked at its field value.
        if (isDefaultBounds && firstTime) {
            applyLock(true,false);
            SharedPreferences.Editor editor2 = boundsPrefs.edit();
            editor2.putBoolean("key_first_time", false);
            editor2.apply();
        }
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = width;
        layoutParams.height = height;
        // Applies lineVisible here so that a rotation does not show an overlay the user hid
        // through the visibility intent.
        overlayView.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
        // Only the landscape branch needs updateFixedPoints, because layoutPortraitHoles already
        // collects the centers.
        if(landscape){
            layoutLandscapeHoles();
            updateFixedPoints();
        } else {
            layoutPortraitHoles();
        }

        // Apply updated layout to the floating view
        windowManager.updateViewLayout(overlayView, layoutParams);
    }
    /**
     * With reset false, sets locked and switches the views, hole visibility and window flags
     * between editing and pass-through mode. With reset true, the lock argument is ignored: it
     * saves and applies the default bounds, re-lays the holes, and then calls itself with (true,
     * false), so a reset always ends in editing mode.
     */
    public void applyLock(boolean lock,boolean reset) {

        if(reset){
            // Persists the defaults before applying them, so a later restoreLayout reads the reset
            // bounds rather than the old ones.
            WindowBoundsStore.saveBounds(this, defaultX, defaultY, defaultWidth, defaultHeight);
            layoutParams.x = defaultX;
            layoutParams.y = defaultY;
            layoutParams.width = defaultWidth;
            layoutParams.height = defaultHeight;
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            landscape = screenWidth > screenHeight;


            if(landscape){
                layoutLandscapeHoles();
                updateFixedPoints();
            } else {
                layoutPortraitHoles();
            }
            // This single nested call with reset false styles the views and updates the window.
            // The explicit update after it then applies the default bounds set above.
            applyLock(true,false);
            windowManager.updateViewLayout(overlayView, layoutParams);
            return;
        }
        locked = lock;
        if(locked){
            showStatus(getString(R.string.lock_stats1), Color.GREEN);
            lineView.setBackgroundColor(Color.BLACK);
            lineView.setAlpha(0.7f);
            resizeHandle.setVisibility(View.VISIBLE);
            moveHandle.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            resetSizeButton.setVisibility(View.VISIBLE);
        }else {
            showStatus(getString(R.string.lock_stats2), Color.RED);
            lineView.setBackgroundColor(Color.TRANSPARENT);
            lineView.setAlpha(1f);
            resizeHandle.setVisibility(View.GONE);
            moveHandle.setVisibility(View.GONE);
            // If the settings panel is open, the programmatic click runs the settings listener,
            // which hides the panel and restores its label. Unlocking therefore never leaves the
            // panel open while its button is hidden.
            if(cueGuideContainer.getVisibility()==View.VISIBLE) {
                settingsButton.performClick();
            }
            settingsButton.setVisibility(View.GONE);
            resetSizeButton.setVisibility(View.GONE);
        }
        // The holes are shown only in editing mode. INVISIBLE rather than GONE keeps them in the
        // layout, so their positions stay measured while hidden.
        for (ImageView hole : holeViews) {
            hole.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        }
        // Assigning flags replaces the whole set. Unlocked adds FLAG_NOT_TOUCHABLE so touches
        // reach the app underneath, and locked drops it so the handles and points receive touches.
        if(!locked){
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        }else{
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        windowManager.updateViewLayout(overlayView, layoutParams);
    }
    /**
     * Looks the status bar height up by resource name. getIdentifier returns 0 when no resource
     * matches, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier(StringDecoder.decode(-1996164420387388001L),
                StringDecoder.decode(-1996164377437715041L), StringDecoder.decode(-1996163990890658401L));
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows the status row with the given text and color. No code here hides the row again; later
     * calls only replace the text.
     */
    public void showStatus(String text,int color) {
        lockStatusText.setText(text);
        lockStatusText.setTextColor(color);
        statusLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Builds new params on every call, so alignment rules from the other orientation's layout are
     * discarded instead of piling up on the same view.
     */
    public void alignHole(ImageView holeView, int horizontal, int vertical) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(horizontal);
        params.addRule(vertical);
        holeView.setLayoutParams(params);
    }
    /**
     * Paints all three line buttons red and then the chosen one green, so exactly one shows as
     * selected. The opacity label text is set from the chosen button's id.
     */
    public void selectLine(Button button) {
        selectedButton = button;
        selectedButton.setSelected(true);
        line1ColorButton.setBackgroundColor(Color.RED);
        line2ColorButton.setBackgroundColor(Color.RED);
        line3ColorButton.setBackgroundColor(Color.RED);
        switch (button.getId()){
            case R.id.line1ColorBtn -> alphaLabel.setText(getString(R.string.opacity_lbl_def));
            case R.id.line2ColorBtn -> alphaLabel.setText(getString(R.string.opacity_lbl_val2));
            case R.id.line3ColorBtn -> alphaLabel.setText(getString(R.string.opacity_lbl_val3));
        }
        selectedButton.setBackgroundColor(Color.GREEN);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreLayout();

    }
    @Override
    public void onCreate() {
        super.onCreate();

        // 1. Setup Inflater
        LayoutInflater inflater = LayoutInflater.from(this);
        int layoutType;
        // Inflated with no parent; the window's size and position come from layoutParams when the
        // view is added.
        overlayView = inflater.inflate(R.layout.activity_guide_line_service, null);
        // On API 26+ a notification must name a channel, so the channel is created here before
        // onStartCommand builds the foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = StringDecoder.decode(-1996166091129666145L);
            String channelName = StringDecoder.decode(-1996166000935352929L);
            NotificationChannel channel = new NotificationChannel( channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        // On API 26+ overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // WRAP_CONTENT is only the starting size; restoreLayout overwrites width and height with
        // the saved or default bounds.
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        resizeHandle = overlayView.findViewById(R.id.btnResize);
        moveHandle = overlayView.findViewById(R.id.btnMove);
        overlayView.findViewById(R.id.btnRotate);
        cueGuideContainer = overlayView.findViewById(R.id.cueGuideAdjusmentContainer);

        settingsButton = overlayView.findViewById(R.id.btnSettings);
        resetSizeButton= overlayView.findViewById(R.id.btnResetSize);
        // Because applyLock's reset branch ignores its first argument, a tap here always restores
        // the default bounds and ends locked.
        resetSizeButton.setOnClickListener(view -> applyLock(!locked, true));

        // Toggles the adjustment panel and swaps the button label. applyLock also calls
        // performClick on this button to close the panel when unlocking.
        settingsButton.setOnClickListener(view -> {
            if(cueGuideContainer.getVisibility() ==View.VISIBLE ){
                cueGuideContainer.setVisibility(View.GONE);
                settingsButton.setText(getString(R.string.settingslbl));
            }else {
                cueGuideContainer.setVisibility(View.VISIBLE);
                settingsButton.setText(getString(R.string.settingslbl2));
            }
        });
        statusLayout = overlayView.findViewById(R.id.statusLayout);
        lockStatusText = overlayView.findViewById(R.id.lockStatus);
        pointAView = overlayView.findViewById(R.id.draggablePointA);
        pointBView = overlayView.findViewById(R.id.draggablePointB);
        lineWidth1SeekBar = overlayView.findViewById(R.id.lineWidth1);
        lineWidth2SeekBar = overlayView.findViewById(R.id.lineWidth2);
        lineWidth3SeekBar = overlayView.findViewById(R.id.lineWidth3);
        // Initial widths are set before any change listener is attached further down, so these
        // calls do not configure the line paints.
        lineWidth1SeekBar.setProgress(10);
        lineWidth2SeekBar.setProgress(10);
        lineWidth3SeekBar.setProgress(5);
        line1ColorButton=overlayView.findViewById(R.id.line1ColorBtn);
        line2ColorButton=overlayView.findViewById(R.id.line2ColorBtn);
        line3ColorButton=overlayView.findViewById(R.id.line3ColorBtn);
        colorPicker = overlayView.findViewById( R.id.colorPickerView );
        alphaLabel=overlayView.findViewById(R.id.txtlineAlphaLbl);
        line1WidthLabel=overlayView.findViewById(R.id.txtline1WidthLbl);
        line2WidthLabel=overlayView.findViewById(R.id.txtline2WidthLbl);
        line3WidthLabel=overlayView.findViewById(R.id.txtline3WidthLbl);
        SeekBar opacitySeekbar=overlayView.findViewById(R.id.opacityTargetSeekbar);

        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (GuideLineService.this.selectedButton == null) {
                    GuideLineService.this.selectedButton=GuideLineService.this.line1ColorButton;
                }
                switch (GuideLineService.this.selectedButton.getId()){
                    case R.id.line1ColorBtn -> lineView.configurePaint(0, 0,1, i);
                    case R.id.line2ColorBtn -> lineView.configurePaint(0, 0,2, i);
                    case R.id.line3ColorBtn -> lineView.configureAccentPaint(0, 0, i);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // add listener
        colorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only drag moves read the picker color, so a single tap does not recolor a line.
                // Returning false leaves the event for the picker's own handling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // handle touch event
                    currentColor = colorPicker.getColor();
                    if(GuideLineService.this.selectedButton==null) {
                        GuideLineService.this.selectedButton=GuideLineService.this.line1ColorButton;
                    }
                    switch (GuideLineService.this.selectedButton.getId()) {
                        case R.id.line1ColorBtn -> {
                            // Uses the matching width seek bar's progress so the recolor keeps
                            // that line's current width. The label takes the same color as the
                            // line.
                            lineView.configurePaint(currentColor, lineWidth1SeekBar.getProgress(), 1, 0);
                            line1WidthLabel.setTextColor(currentColor);
                        }
                        case R.id.line2ColorBtn -> {
                            lineView.configurePaint(currentColor, lineWidth2SeekBar.getProgress(), 2, 0);
                            line2WidthLabel.setTextColor(currentColor);
                        }
                        case R.id.line3ColorBtn -> {
                            lineView.configureAccentPaint(currentColor, lineWidth3SeekBar.getProgress(), 0);
                            line3WidthLabel.setTextColor(currentColor);
                        }
                    }
                }
                return false;
            }
        });

       line1ColorButton.setOnClickListener(new SelectLine1Listener(this));

       line2ColorButton.setOnClickListener(new SelectLine2Listener(this));

        line3ColorButton.setOnClickListener(new SelectLine3Listener(this));

        ImageView hole1 = overlayView.findViewById(R.id.hole1);
        ImageView hole2 = overlayView.findViewById(R.id.hole2);
        ImageView hole3 = overlayView.findViewById(R.id.hole3);
        ImageView hole4 = overlayView.findViewById(R.id.hole4);
        ImageView hole5 = overlayView.findViewById(R.id.hole5);
        ImageView hole6 = overlayView.findViewById(R.id.hole6);
        lineView = overlayView.findViewById(R.id.lineView);
        // The order here fixes which hole each index in the layout methods refers to.
        holeViews = new ImageView[]{hole1, hole2, hole3, hole4, hole5, hole6};

        lineWidth1SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                lineView.configurePaint(Color.WHITE, i,1, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lineWidth2SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                lineView.configurePaint(Color.WHITE, i,2, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        lineWidth3SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                lineView.configureAccentPaint(Color.RED, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Moves the whole window. Raw screen coordinates are used because the window moves under
        // the finger, which would shift view-relative coordinates. The offset is measured from the
        // position saved on ACTION_DOWN.
        moveHandle.setOnTouchListener(new View.OnTouchListener() {
            private float touchX, touchY;
            private int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        vibrate();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: the window starts at x = 100 and the touch went down at raw x =
                        // 300. A finger at raw x = 350 gives x = 150 before clamping.
                        layoutParams.x = startX + (int)(event.getRawX() - touchX);
                        layoutParams.y = startY + (int)(event.getRawY() - touchY);

                        // Get updated X and Y
                        int newX = layoutParams.x;
                        int newY = layoutParams.y;

                        // Clamp to the screen edges
                        if (newX <=0) newX = 0;
                        if (newX + overlayView.getWidth() > screenWidth)
                            newX = screenWidth - overlayView.getWidth();
                        layoutParams.x = newX;

                        if (newY <=0) newY = 0;
                        if (newY + overlayView.getHeight() > screenHeight)
                            newY = screenHeight - overlayView.getHeight();
                        layoutParams.y = newY;

                        // Apply updated position
                        windowManager.updateViewLayout(overlayView, layoutParams);
                        return true;
                    // Persists the final bounds once per drag rather than on every move.
                    case MotionEvent.ACTION_UP:
                        WindowBoundsStore.saveBounds(GuideLineService.this, layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
                        return false;
                }
                return false;
            }
        });
        // Resizes the window by the finger's raw offset from the size saved on ACTION_DOWN. The
        // window's position stays unchanged.
        resizeHandle.setOnTouchListener(new View.OnTouchListener() {
            private float touchX, touchY;
            private int startWidth, startHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibrate();
                        startWidth = layoutParams.width;
                        startHeight = layoutParams.height;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        layoutParams.width = startWidth + (int)(event.getRawX() - touchX);
                        layoutParams.height = startHeight + (int)(event.getRawY() - touchY);

                        // Enforce minimum and maximum size
                        int minWidth = getResources().getDimensionPixelSize(R.dimen.min_floating_view_width);
                        int minHeight = getResources().getDimensionPixelSize(R.dimen.min_floating_view_height);

                        int maxWidth = screenWidth; // full screen width
                        // Example: on a 1080-px-high screen the cap is (int) (1080 * 0.9) = 972.
                        int maxHeight = (int) (screenHeight * 0.9); // 90% of screen height

                        // The clamp applies the maximum first and then the minimum, so the minimum
                        // dimension wins if it ever exceeds the maximum.
                        layoutParams.width = Math.max(Math.min(layoutParams.width, maxWidth), minWidth);
                        layoutParams.height = Math.max(Math.min(layoutParams.height, maxHeight), minHeight);

                        windowManager.updateViewLayout(overlayView, layoutParams);
                        // After every resize step the metrics are re-read and the holes re-laid,
                        // so the pocket centers follow the new window size while dragging.
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        screenHeight = displayMetrics.heightPixels;
                        screenWidth = displayMetrics.widthPixels;
                        landscape = screenWidth > screenHeight;
                        if(landscape){
                            layoutLandscapeHoles();
                            updateFixedPoints();
                        } else {
                            layoutPortraitHoles();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        WindowBoundsStore.saveBounds(GuideLineService.this, layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
                        return true;
                }
                return false;
            }
        });
        // One listener instance serves the overlay and both points, moving whichever view is
        // touched by the raw offset since the previous event. The last position updates on every
        // move, and ACTION_DOWN resets it for each new gesture. Returning true keeps the whole
        // gesture on this listener.
        View.OnTouchListener dragListener = new View.OnTouchListener() {
            private float lastRawX, lastRawY;

            @Override public boolean onTouch(View view, MotionEvent event) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: lastRawX = rawX; lastRawY = rawY; break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = rawX - lastRawX, dy = rawY - lastRawY;
                        float newX = view.getX() + dx;
                        float newY = view.getY() + dy;

                        float minX = 0;
                        float minY = 0;
                        // For a point, this allows 0 up to the overlay size minus the point's
                        // size. When the touched view is the overlay itself, both limits are 0, so
                        // it stays at 0,0.
                        float maxX = overlayView.getWidth() - view.getWidth();
                        float maxY = overlayView.getHeight() - view.getHeight();
                        newX = Math.max(minX, Math.min(newX, maxX));
                        newY = Math.max(minY, Math.min(newY, maxY));
                        view.setX(newX);
                        view.setY(newY);
                        lastRawX = rawX; lastRawY = rawY;

                        // Update lines after movement
                        float ax = pointAView.getX() + pointAView.getWidth() / 2;
                        float ay = pointAView.getY() + pointAView.getHeight() / 2;
                        float bx = pointBView.getX() + pointBView.getWidth() / 2;
                        float by = pointBView.getY() + pointBView.getHeight() / 2;
                        lineView.setPointsAndAnimate(new Point2D(ax, ay), new Point2D(bx, by));
                        break;
                }
                return true;
            }
        };

        // The overlay also gets the drag listener so touches on its empty area are consumed rather
        // than passed on.
        overlayView.setOnTouchListener(dragListener);
        pointAView.setOnTouchListener(dragListener);
        pointBView.setOnTouchListener(dragListener);


        int statusBarHeightId = getResources().getIdentifier(StringDecoder.decode(-1996165635863132769L),
                StringDecoder.decode(-1996165575733590625L), StringDecoder.decode(-1996165601503394401L));
        if (statusBarHeightId > 0) {
            getResources().getDimensionPixelSize(statusBarHeightId);
        }

        // Obtained after the listeners are built but before addView and restoreLayout, which both
        // need it.
        windowManager = (WindowManager) getSystemService(StringDecoder.decode(-1996165773302086241L));
        displayMetrics = new DisplayMetrics();
        Display display=windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        landscape = screenWidth > screenHeight;

        // TOP|START makes layoutParams.x and y offsets from the top-left corner, which the move
        // clamping assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(overlayView, layoutParams);
       // Portrait swaps the roles of the two axes. For 1080x2400: defaultY = 2400 / 2.7 + 10 =
       // 898, defaultWidth = 2400 / 1.5 + 20 = 1620, defaultHeight = 1080 / 1.6 + 40 = 715.
       // restoreLayout then computes its own defaults from the same metrics.
       if(landscape){
           defaultX =(int)((screenHeight) / 2.7 + 10);

           defaultY = 10 + 5 * getStatusBarHeight();
           defaultWidth =  (int)(screenWidth/1.6)+40;   // in pixels
           defaultHeight = (int)(screenHeight/1.5)+20;
       }else{
           defaultX = 10 + 5 * getStatusBarHeight();
           defaultY =(int)((screenHeight) / 2.7 + 10);
           defaultWidth =  (int)(screenHeight/1.5)+20;
           defaultHeight = (int)(screenWidth/1.6)+40;   // in pixels
       }

        restoreLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WindowBoundsStore.saveBounds(GuideLineService.this, layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
        windowManager.removeView(overlayView);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         notification = new Notification.Builder(this, StringDecoder.decode(-1996166993072798305L))
                .setContentTitle(StringDecoder.decode(-1996167177756392033L))
                .setContentText(StringDecoder.decode(-1996167117626849889L))
                .setSmallIcon(R.drawable.ic_stat_name)
                .build();
        }else{
            notification = new Notification.Builder(this)
                    .setContentTitle(StringDecoder.decode(-1996166662360316513L))
                    .setContentText(StringDecoder.decode(-1996166877108681313L))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .build();
        }
        
        if (notification != null) {
            startForeground(12599999, notification); // Required for foreground services
        }
        if (intent != null && intent.hasExtra(StringDecoder.decode(-1996166834159008353L))) {
            boolean isSuccess = intent.getBooleanExtra(StringDecoder.decode(-1996167620138023521L), true);
            if(isSuccess){
                applyLock(!locked, false);
            }
        } else if (intent != null && intent.hasExtra(StringDecoder.decode(-1996167718922271329L))) {
            boolean isSuccess = intent.getBooleanExtra(StringDecoder.decode(-1996167688857500257L), true);
            if(isSuccess){
                // Flips the web guide unless that would leave both guides off. Example: web on and
                // ant off gives isChecked false, so both would be off; a yellow status is shown
                // and nothing changes.
                boolean isChecked=!webGuideEnabled;
                if(!(!isChecked && !antGuideEnabled)){
                    pointAView.setVisibility(View.VISIBLE);
                    pointBView.setVisibility(View.VISIBLE);
                    showStatus(StringDecoder.decode(-1996166391777376865L)+ (isChecked? StringDecoder.decode(-1996166451906919009L): StringDecoder.decode(-1996166628000578145L)), !isChecked?Color.RED:Color.GREEN);
                    lineView.setWebGuideEnabled(isChecked);
                    webGuideEnabled = isChecked;
                }else{
                    showStatus(StringDecoder.decode(-1996165704582609505L), Color.YELLOW);
                }

            }

        } else if (intent != null && intent.hasExtra(StringDecoder.decode(-1996167246475868769L))) {
            boolean isSuccess = intent.getBooleanExtra(StringDecoder.decode(-1996167353850051169L), true);
            if(isSuccess){
                // Flips the ant guide under the same rule that one guide must stay on. Point B is
                // shown only while the ant guide is on.
                boolean isChecked=!antGuideEnabled;
                if(!(!webGuideEnabled && !isChecked)){
                    if(!isChecked)
                        pointBView.setVisibility(View.GONE);
                    else
                        pointBView.setVisibility(View.VISIBLE);

                    showStatus(StringDecoder.decode(-1996166121194437217L)+ (isChecked? StringDecoder.decode(-1996166318762932833L): StringDecoder.decode(-1996166357417638497L)), !isChecked?Color.RED:Color.GREEN);
                    lineView.setAntGuideEnabled(isChecked);

                    antGuideEnabled = isChecked;
                }else{
                    showStatus(StringDecoder.decode(-1996166533511297633L), Color.YELLOW);
                }
            }

        } else if (intent != null && intent.hasExtra(StringDecoder.decode(-1996163750372489825L))) {
            boolean isSuccess = intent.getBooleanExtra(StringDecoder.decode(-1996163857746672225L), true);
            if(isSuccess){
                // Hides or shows the line, both points and the whole overlay together. lineVisible
                // is stored last, after the window is updated.
                boolean isChecked=!lineVisible;
                showStatus(StringDecoder.decode(-1996166262928357985L)+ (isChecked? StringDecoder.decode(-1996167023137569377L): StringDecoder.decode(-1996167061792275041L)), !isChecked?Color.RED:Color.GREEN);
                lineView.setVisibility(isChecked?View.VISIBLE:View.GONE);
                pointAView.setVisibility(isChecked?View.VISIBLE:View.GONE);
                pointBView.setVisibility(isChecked?View.VISIBLE:View.GONE);
                overlayView.setVisibility(isChecked?View.VISIBLE:View.GONE);
                // applyLock writes window flags too, so the visibility-specific flags below must
                // come after it to take effect: a hidden window lets touches through, a shown one
                // keeps the lock's flags.
                if(cueGuideContainer.getVisibility() ==View.GONE ){
                    applyLock(false,false);
                }else{
                    applyLock(true,false);
                }
                if(!isChecked){
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

                }else{
                    layoutParams.flags = locked ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                }
                windowManager.updateViewLayout(overlayView, layoutParams);
                lineVisible= isChecked;
            }

        } else if (intent != null && intent.hasExtra(StringDecoder.decode(-1996163827681901153L))) {
            boolean isSuccess = intent.getBooleanExtra(StringDecoder.decode(-1996163385300269665L), true);
            if(isSuccess){
                // Cycles 2, 3, 4, 5, 1 starting from the initial 1. The third line is cleared
                // first so only mode 5 ends with it on.
                lineMode++;
                if(lineMode > 5) lineMode = 1;
                lineView.set3rdLine(false);
                switch (lineMode){
                    // Web guide only
                    case 2 -> {
                        pointAView.setVisibility(View.VISIBLE);
                        pointBView.setVisibility(View.GONE);
                        lineView.setWebAntGuideEnabled(false);
                        lineView.setWebGuideEnabled(true);
                        lineView.setAntGuideEnabled(false);
                    }
                    // Ant guide only
                    case 3 -> {
                        pointAView.setVisibility(View.VISIBLE);
                        pointBView.setVisibility(View.VISIBLE);
                        lineView.setWebAntGuideEnabled(false);
                        lineView.setAntGuideEnabled(true);
                        lineView.setWebGuideEnabled(false);
                    }
                    // Web guide with combined web/ant guide
                    case 4 -> {
                        pointAView.setVisibility(View.VISIBLE);
                        pointBView.setVisibility(View.GONE);
                        lineView.setWebAntGuideEnabled(true);
                        lineView.setWebGuideEnabled(true);
                        lineView.setAntGuideEnabled(false);
                    }
                    // Web guide and ant guide
                    case 1 -> {
                        pointAView.setVisibility(View.VISIBLE);
                        pointBView.setVisibility(View.VISIBLE);
                        lineView.setWebAntGuideEnabled(false);
                        lineView.setWebGuideEnabled(true);
                        lineView.setAntGuideEnabled(true);
                        // Converts 10 to a width using the screen density, rounded to the nearest
                        // integer. At density 2.75: 10 / 2.75 + 0.5 = 4.14, giving 4.
                        lineView.configureGuidePaint((int) (10 / displayMetrics.density + 0.5f),100);
                    }
                    // Web guide with the third line
                    case 5 -> {
                        pointAView.setVisibility(View.VISIBLE);
                        pointBView.setVisibility(View.GONE);
                        lineView.setWebAntGuideEnabled(false);
                        lineView.setWebGuideEnabled(true);
                        lineView.setAntGuideEnabled(false);
                        lineView.set3rdLine(true);
                        // At density 2.75: 35 / 2.75 + 0.5 = 13.23, giving 13.
                        lineView.configureGuidePaint((int) (35 / displayMetrics.density + 0.5f),50);
                    }
                }
            }

        } else if (intent != null && intent.hasExtra(StringDecoder.decode(-1996163630113405537L))) {
            boolean isSuccess = intent.getBooleanExtra(StringDecoder.decode(-1996164300128303713L), true);
            if(isSuccess){
                // Same path as the reset button: restores the default bounds and ends locked,
                // whatever the current lock state.
                applyLock(!locked,true);
            }

        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
    /**
     * Created during field initialization. The no-argument Handler uses the looper of the thread
     * that constructs the service, so messages are handled there alongside the view code.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());
    public final class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(StringDecoder.decode(-1996165906446072417L), StringDecoder.decode(-1996165945100778081L));
            // For what 1 and 2, obj must be an int array holding at least x and y in overlay
            // pixels. Case 1 returns before super.handleMessage; case 2 and any other value reach
            // it.
            switch (msg.what) {
                // Move point A
                case 1:
                    int[] ptA = (int[]) msg.obj;
                    GuideLineService.this.movePointTo(ptA[0], ptA[1],pointAView);
                    Log.e(StringDecoder.decode(-1996165867791366753L), ptA[0]+StringDecoder.decode(-1996166043885025889L));
                    return;
                // Move point B
                case 2:
                    int[] ptB = (int[]) msg.obj;
                    GuideLineService.this.movePointTo(ptB[0], ptB[1],pointBView);
                    Log.e(StringDecoder.decode(-1996166048179993185L), ptB[0]+StringDecoder.decode(-1996166086834698849L));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Subtracts half the point's size from x and y, then clamps into [0, overlay size minus point
     * size]. For example, a 60-px point sent to (100, 200) lands at (70, 170).
     */
    public void movePointTo(int x, int y,ImageView pointView) {
        // Move the point to the new touch-driven location
        int adjustedX = x - pointView.getWidth() / 2;  // to center on cursor
        int adjustedY = y - pointView.getHeight() / 2;

        // Constrain within overlay bounds
        int maxX = overlayView.getWidth() - pointView.getWidth();
        int maxY = overlayView.getHeight() - pointView.getHeight();

        int clampedX = Math.max(0, Math.min(adjustedX, maxX));
        int clampedY = Math.max(0, Math.min(adjustedY, maxY));

        pointView.setX(clampedX);
        pointView.setY(clampedY);

        // Update guide lines in real time
        float ax = pointAView.getX() + pointView.getWidth() / 2;
        float ay = pointAView.getY() + pointView.getHeight() / 2;
        float bx = pointBView.getX() + pointBView.getWidth() / 2;
        float by = pointBView.getY() + pointBView.getHeight() / 2;
        lineView.setPointsAndAnimate(new Point2D(ax, ay), new Point2D(bx, by));
    }

}
