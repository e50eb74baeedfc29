/*
 * Runs a foreground service that floats a draggable view over other apps and reports that view's
 * position to GuideLineService through a Messenger. onCreate inflates the view, builds its window
 * parameters, attaches the touch listener, adds the view to the window manager and then places it
 * with updatePosition. onStartCommand promotes the service to the foreground and binds to
 * GuideLineService, and every touch-down binds again. The connection callback and each drag step
 * send a message with code 2 whose payload is an int[] {x - touchOffset, y - 200}. layoutParams,
 * touchOffset, serviceMessenger and isBound are shared by the touch listener, the connection and
 * the lifecycle callbacks, and onDestroy unbinds and removes the view.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.SystemUiVisibilityListener;

import util.StringDecoder;

public class PointBOverlay extends Service {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View overlayView;
    /**
     * Refreshed from the display metrics in onCreate and updatePosition; the drag handler uses
     * them as the bounds for clamping.
     */
    public int screenHeight = 0, screenWidth = 0;
    /**
     * Set only while connected to GuideLineService; it is null before the first connection and
     * after a disconnect.
     */
    public Messenger serviceMessenger = null;
    /**
     * Set true both in onServiceConnected and right after bindService in onStartCommand, and
     * cleared whenever unbindService is called.
     */
    public boolean isBound;
    public DisplayMetrics metrics;
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            isBound = true;
            try {
                // Report the overlay position to the guide line service
                int[] xy = new int[]{layoutParams.x - touchOffset, layoutParams.y - 200};
                // Code 2 with an int[] object is the same message the drag handler sends. For
                // example, x=500, touchOffset=30 and y=300 give {470, 100}.
                Message msg = Message.obtain(null, 2, xy);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            isBound = false;
        }

    };
    /**
     * Loaded from preferences on each touch-down and divided by 6. It is subtracted from x in
     * every reported position.
     */
    public int touchOffset = 0;
    /**
     * Fallback when the preference is absent, which makes touchOffset 0.
     */
    public static final int DEFAULT_VALUE = 0;

    static {
        StringDecoder.decode(-1996157002978867809L);
    }

    public PointBOverlay() {
        new Handler();
    }

    /**
     * Re-reads the display size and moves the overlay back to its home spot. x comes from the
     * screen height: 1080 / 2.7 = 400, plus 10 gives 410. y is 1.7 times the status bar height: 63
     * gives 107. updateViewLayout needs the view to be attached already.
     */
    public final void updatePosition() {
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        layoutParams.x = (int) (screenHeight / 2.7) + 10;
        layoutParams.y = (int) (getStatusBarHeight() * 1.7);
        overlayView.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(overlayView, layoutParams);
    }

    /**
     * Looks up a dimension resource by name. getIdentifier returns 0 when nothing matches, and in
     * that case this returns 0 and the overlay's y becomes 0.
     */
    public final int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier(StringDecoder.decode(-1996156848360045153L), StringDecoder.decode(-1996156805410372193L), StringDecoder.decode(-1996156831180175969L));
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePosition();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = inflater.inflate(R.layout.point_b_overlay, null);

        createNotificationChannel();

        // TYPE_APPLICATION_OVERLAY is used on API 26 and later and TYPE_PHONE before that.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        windowManager = (WindowManager) getSystemService(StringDecoder.decode(-1996160877039368801L));
        metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // START|TOP makes x and y offsets from the top-left corner, which the clamping in the drag
        // handler assumes.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The first guess comes from the width (1920 / 1.4 = 1371, plus 100 gives 1471).
        // updatePosition replaces it at the end of onCreate.
        layoutParams.x = (int) (screenWidth / 1.4) + 100;
        layoutParams.y = (int) (getStatusBarHeight() * 1.7);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            // These hold the window position and the raw finger position at touch-down. Moves are
            // measured from them, so the view keeps its offset from the finger.
            int startX, startY;
            float rawStartX, rawStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Intent serviceIntent = new Intent(PointBOverlay.this, GuideLineService.class);
                        // Binds on every press. Once connected, the callback reports the current
                        // position.
                        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PointBOverlay.this);
                        touchOffset = preferences.getInt(StringDecoder.decode(-1996160645111134817L), DEFAULT_VALUE);
                        // Integer division: a stored 90 gives 15, and any value from 0 to 5 gives
                        // 0.
                        touchOffset = touchOffset / 6;
                        rawStartX = event.getRawX();
                        rawStartY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Drag at 70% speed and keep the overlay inside the screen
                        float deltaX = event.getRawX() - rawStartX;
                        float deltaY = event.getRawY() - rawStartY;
                        layoutParams.x = startX + (int) (deltaX * 0.7f);
                        layoutParams.y = startY + (int) (deltaY * 0.7f);
                        // Clamps each axis so the view stays fully on screen. With a width of
                        // 1080, a view width of 100 and x=1020, x becomes 980.
                        layoutParams.x = (layoutParams.x > 0) ? layoutParams.x : 0;
                        layoutParams.x = (layoutParams.x + overlayView.getWidth() > screenWidth) ? screenWidth - overlayView.getWidth() : layoutParams.x;
                        layoutParams.y = (layoutParams.y > 0) ? layoutParams.y : 0;
                        layoutParams.y = (layoutParams.y + overlayView.getHeight() > screenHeight) ? screenHeight - overlayView.getHeight() : layoutParams.y;
                        int[] xy = new int[]{layoutParams.x - touchOffset, layoutParams.y - 200};
                        Message msg = Message.obtain(null, 2, xy);
                        try {
                            serviceMessenger.send(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // The window moves only after the position has been sent, and it uses the
                        // clamped values.
                        windowManager.updateViewLayout(overlayView, layoutParams);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Releasing the finger unbinds. Returning false leaves the up event
                        // unconsumed.
                        if (isBound) {
                            unbindService(connection);
                            isBound = false;
                        }
                        return false;
                }
                return false;
            }
        });
        // The view must be attached before updatePosition calls updateViewLayout on it.
        windowManager.addView(overlayView, layoutParams);
        overlayView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(PointBOverlay.this));
        updatePosition();
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26 and later. onStartCommand builds its
        // notification against a channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = StringDecoder.decode(-1996160679470873185L);
            String channelDescription = StringDecoder.decode(-1996160846974597729L);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (isBound) {
            if (connection != null) {
                unbindService(connection);
                isBound = false;
            }
        }
        windowManager.removeView(overlayView);
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, StringDecoder.decode(-1996160769665186401L)).setContentTitle(StringDecoder.decode(-1996160799729957473L)).setContentText(StringDecoder.decode(-1996157149007755873L)).setSmallIcon(R.drawable.ic_stat_name).build();
        } else {
            notification = new Notification.Builder(this).setContentTitle(StringDecoder.decode(-1996157106058082913L)).setContentText(StringDecoder.decode(-1996157303626578529L)).setSmallIcon(R.drawable.ic_stat_name).build();
        }
        if (notification != null) startForeground(12499999, notification);
        if (!isBound) {
            Intent serviceIntent = new Intent(this, GuideLineService.class);
            bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            isBound = true;
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
