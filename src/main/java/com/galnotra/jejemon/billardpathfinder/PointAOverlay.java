/*
 * Runs a draggable marker as an overlay window inside a foreground service and streams its
 * position to GuideLineService through a bound Messenger. onStartCommand posts the notification
 * and binds. Each drag also binds on touch-down and unbinds on touch-up. Once connected, the
 * connection sends the current point once. Every ACTION_MOVE after that sends the clamped point as
 * what = 1 with an int[] of x minus touchOffsetX and y minus 200. layoutParams, touchOffsetX,
 * messenger and bound are shared between the touch listener and the connection callbacks.
 * updateLayout moves the marker back to a default spot after any configuration change.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ui.SystemUiVisibilityListener;

import util.StringDecoder;

public class PointAOverlay extends Service {
    public WindowManager windowManager;
    public View overlayView;
    public WindowManager.LayoutParams layoutParams;
    public DisplayMetrics displayMetrics;
    public int screenHeight = 0;
    public int screenWidth = 0;

    {
        // The handler is constructed but not kept.
        new Handler();
    }

    /**
     * Each touch-down sets this to a saved preference divided by 6, for example 300 gives 50. It
     * is subtracted from x in every position message.
     */
    public int touchOffsetX = 0;
    /**
     * The same value is used as the channel id, the channel name and the builder's channel.
     */
    public String channelId = StringDecoder.decode(-1996160121125124705L);
    public Messenger messenger = null;
    /**
     * This is set both when a bind is requested in onStartCommand and when the connection arrives,
     * and cleared on disconnect or ACTION_UP.
     */
    public boolean bound;
    /**
     * On connect the binder is wrapped in a Messenger and the marker's current point is sent at
     * once, so the receiver gets a position before any drag.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
            bound = true;
            // The -200 y shift and the x offset must match the ones in the move handler, or the
            // first point would differ from later ones.
            int[] xy = new int[] { layoutParams.x - touchOffsetX, layoutParams.y - 200 };
            Message message = Message.obtain(null, 1, xy);
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // messenger is cleared here; the move handler sends through it without a null check.
            messenger = null;
            bound = false;
        }
    };

    public final void updateLayout() {
        // The display size is refreshed so the drag clamp uses the rotated bounds.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // On a 1080-tall screen, x = (int)400.0 + 10 = 410. With a 63 px status bar, y = (int)107.1
        // = 107. Every configuration change resets the marker here and discards any drag.
        layoutParams.x = (int)(screenHeight / 2.7) + 10;
        layoutParams.y = (int)(getStatusBarHeight() * 1.7);
        // Show overlay again after layout update
        overlayView.setVisibility(View.VISIBLE);
        // Update window layout
        windowManager.updateViewLayout(overlayView, layoutParams);
    }
    /**
     * This is the fallback for a missing status bar dimension and also the default for the offset
     * preference.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Returns 0 when getIdentifier finds no resource (it returns 0 then), which makes the marker's
     * default y equal 0.
     */
    public final int getStatusBarHeight(){
        Resources resources = getResources();
        int resourceId = resources.getIdentifier(StringDecoder.decode(-1996161040248126049L),
                StringDecoder.decode(-1996160722420546145L), StringDecoder.decode(-1996160748190349921L));
        if(resourceId > 0) return resources.getDimensionPixelSize(resourceId);
        return  DEFAULT_VALUE;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = inflater.inflate(R.layout.point_a_overlay, null);

        // On API 26 and above the channel must exist before onStartCommand builds a notification
        // with channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These are the same overlay window parameters as the menu: the overlay type is chosen
            // by API level and the window is not focusable.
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

        windowManager = (WindowManager) getSystemService(StringDecoder.decode(-1996160288628849249L));
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // This is the same default position formula as updateLayout, so both must change together.
        layoutParams.x = (int)(screenHeight / 2.7) + 10;
        layoutParams.y = (int)(getStatusBarHeight() * 1.7);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // On down, the handler binds GuideLineService with BIND_AUTO_CREATE, records the window
        // origin and the raw touch point, and reloads the offset from default preferences.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            public int startX;
            public int startY;
            public float startRawX;
            public float startRawY;
            private final float SCALE_FACTOR = 0.7f; // Damps the drag movement

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bindService(new Intent(PointAOverlay.this, GuideLineService.class), connection, Context.BIND_AUTO_CREATE);
                        startX = layoutParams.x;
                        startY = layoutParams.y;

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PointAOverlay.this);
                        touchOffsetX = prefs.getInt(StringDecoder.decode(-1996160086765386337L), DEFAULT_VALUE);
                        touchOffsetX = touchOffsetX / 6;

                        startRawX = event.getRawX() ;
                        startRawY = event.getRawY() ;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // A scaled delta makes the marker move slower than the finger: a raw delta
                        // of 100 px moves it 70 px.
                        layoutParams.x = startX + (int) ((event.getRawX() - startRawX) * SCALE_FACTOR);
                        layoutParams.y = startY + (int) ((event.getRawY() - startRawY) * SCALE_FACTOR);

                        // Keep the overlay within the screen bounds
                        int newX = layoutParams.x;
                        // This clamps to the screen the same way the menu drag does, using the
                        // cached screen size.
                        if (newX<=0){
                            newX = 0;
                        }
                        layoutParams.x = newX;
                        if (newX + overlayView.getWidth() > screenWidth)
                            newX = screenWidth - overlayView.getWidth();
                        layoutParams.x = newX;

                        int newY = layoutParams.y;
                        if (newY<=0){
                            newY = 0;
                        }
                        layoutParams.y = newY;
                        if (newY + overlayView.getHeight() > screenHeight)
                            newY = screenHeight - overlayView.getHeight();
                        layoutParams.y = newY;

                        // The message carries the clamped point, shifted left by touchOffsetX and
                        // up by 200.
                        int[] xy = new int[] { layoutParams.x - touchOffsetX, layoutParams.y - 200 };
                        Message message = Message.obtain(null, 1, xy);
                        try {
                            messenger.send(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // The window is moved after the message is sent, so GuideLineService
                        // receives each point as the marker moves.
                        windowManager.updateViewLayout(overlayView, layoutParams);
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Unbinding only when bound is set avoids unbindService on a connection
                        // that is not registered. It ends the binding made on touch-down.
                        if (bound){
                            unbindService(connection);
                            bound = false;
                        }
                        break;
                }
                return false;
            }
        });

        windowManager.addView(overlayView, layoutParams);
        // Registered after addView so the listener is attached to a view that is already in a
        // window.
        overlayView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        // updateLayout runs last and moves the marker to its default spot once it is shown.
        updateLayout();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The service unbinds only when still flagged bound; otherwise only the window is removed.
        if (bound) {
            if (connection != null) {
                unbindService(connection);
                bound = false;
            }
        }
        windowManager.removeView(overlayView);
    }
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // API 26 and above need the channel-based builder; older versions use the builder without
        // a channel.
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle(StringDecoder.decode(-1996160318693620321L))
                    .setContentText(StringDecoder.decode(-1996160241384208993L))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle(StringDecoder.decode(-1996161023068256865L))
                    .setContentText(StringDecoder.decode(-1996160945758845537L))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .build();
        }

        if (notification!=null){
            // A fixed id is used so that repeated start commands replace the same foreground
            // notification.
            startForeground(12399999, notification);
        }
        if (!bound){
            // bound is set right after the bind request, before any callback, so later start
            // commands do not bind again.
            bindService(new Intent(this, GuideLineService.class), connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return Service.START_STICKY;
    }
}
