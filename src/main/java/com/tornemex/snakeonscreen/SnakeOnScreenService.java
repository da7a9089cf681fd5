/*
 * Runs an Android foreground service that keeps a full-screen, pass-through overlay window on top
 * of other apps, holding a FieldSurfaceView that draws the animation. onStartCommand copies
 * settings from the intent extras, posts the notification and queues message 1 to a background
 * handler thread, which calls showOverlay to inflate the overlay or re-layout it.
 * onConfigurationChanged queues the same message after a rotation, and onDestroy queues message 0
 * so removeOverlay runs on that thread. overlayLayout and surfaceView are shared between these
 * threads and are read and written only while holding lock.
 */
package com.tornemex.snakeonscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import snake.overlay.listener.OverlayLayoutListener;

public class SnakeOnScreenService extends Service {

    /**
     * Monitor for overlayLayout and surfaceView; Java monitors are reentrant, so stopWithError can
     * call removeOverlay while showOverlay already holds it.
     */
    final public Object lock = new Object();

    /**
     * Looper of the HandlerThread created in onCreate; handler posts to it and stays null until
     * onCreate has run.
     */
    public Looper looper;
    public MessageHandler handler;

    public RelativeLayout overlayLayout;
    public FieldSurfaceView surfaceView;

    /**
     * True once startForeground has been called; updateNotification uses it to choose between
     * starting foreground and re-posting the notification.
     */
    public boolean foreground = false;

    /**
     * These settings are overwritten by onStartCommand extras but reach the view only when
     * showOverlay inflates a new layout.
     */
    public int showDelayIndex = 1;
    public int showDelayValue = 5;
    public boolean transparentIcon = false;
    public int animalSize = 0;
    public boolean soundEnabled = false;


    /**
     * Runs on the handler thread, so the overlay views belong to that thread. Any failure to get
     * the window manager, inflate, find the view or add the window ends in stopWithError.
     */
    public static void showOverlay(SnakeOnScreenService service) {
        boolean successful = true;
        // From Android O onward only TYPE_APPLICATION_OVERLAY is accepted for app overlay windows.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        WindowManager windowManager = (WindowManager) service.getSystemService(WINDOW_SERVICE);
        if (windowManager == null) {
            service.stopWithError();
            return;
        }
        Resources resources = service.getResources();
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the resource is missing, which selects the dp fallback.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        } else {
            // Fall back to the default status bar height in dp.
            float density = resources.getDisplayMetrics().density;
            float sbHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
            // For example, density 2.75 on M or later gives ceil(24 * 2.75) = 66 px.
            statusBarHeight = (int) Math.ceil(sbHeight * density);
        }

        // Usable display size without the system decorations.
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Real display size including the system decorations.
        Point realSize = new Point();
        display.getRealSize(realSize);

        // Space taken by the system decorations.
        Point decorationSize;
        // At most one side is reduced. Landscape, real 2340x1080 and usable 2214x1080, gives (126,
        // 1080). Portrait, real 1080x2340 and usable 1080x2214, gives (1080, 126).
        if (size.x < realSize.x) {
            decorationSize = new Point(realSize.x - size.x, size.y);
        } else if (size.y < realSize.y) {
            decorationSize = new Point(size.x, realSize.y - size.y);
        } else {
            decorationSize = new Point();
        }

        boolean isShortSideWidth = false;
        boolean hasStatusBarWidthsOnly = false;
        // The portrait example (1080, 126) sets isShortSideWidth, meaning the height is reduced.
        // The landscape example (126, 1080) sets hasStatusBarWidthsOnly, meaning the width is
        // reduced. With no decorations both stay false.
        if (decorationSize.y > 0 || decorationSize.x > 0) {
            if (decorationSize.y < decorationSize.x) {
                isShortSideWidth = true;
            } else {
                hasStatusBarWidthsOnly = true;
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        params.width += hasStatusBarWidthsOnly ? 5 * statusBarHeight : 2 * statusBarHeight;
        params.height -= isShortSideWidth ? 2 * statusBarHeight : 0;

        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and keys pass to the apps below.
        // LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        WindowManager.LayoutParams paramsOverlay = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);

        // Cover the whole screen, extended by the status bar height on the side of the decorations.
        paramsOverlay.width = realSize.x + (hasStatusBarWidthsOnly ? 2 * statusBarHeight : 0);
        // With the portrait example, 2340 + 2 * 66 = 2472 px high and 1080 px wide.
        paramsOverlay.height = realSize.y + (isShortSideWidth ? 2 * statusBarHeight
                :0);
        // BEHIND makes the window follow the orientation of the activity beneath it instead of
        // forcing its own.
        paramsOverlay.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

        // Create and show overlay.
        synchronized (service.lock) {
            // Only the first show inflates. Later message-1 calls reset the view margins and
            // re-apply paramsOverlay, so the settings fields are not copied again.
            if (service.overlayLayout == null) {
                LayoutInflater inflater = (LayoutInflater) service.getSystemService(
                        LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root drops the root's layout attributes; the window params
                // decide the size instead.
                RelativeLayout rl = inflater != null ? (RelativeLayout) inflater.inflate(
                        R.layout.activity_snake, null) : null;
                // The layout is assigned before the checks, so a failure path leaves either null
                // or a detached layout, which stopWithError's removeOverlay then clears.
                service.overlayLayout = rl;
                if (rl != null) {
                    FieldSurfaceView fv = rl.findViewById(R.id.view_animalanimation);
                    service.surfaceView = fv;
                    if (fv != null) {
                        // Set the delay type.
                        fv.delayType = service.showDelayIndex;
                        fv.delaySeconds = service.showDelayValue;

                        // Set the default sound.
                        fv.setSound(service.soundEnabled);

                        // Set the snake size.
                        service.surfaceView.set_snakeSize(service.animalSize);
                        try {
                            // Adding the window can throw BadTokenException; that is treated like
                            // the other failures.
                            windowManager.addView(service.overlayLayout, paramsOverlay);
                        } catch (WindowManager.BadTokenException bte) {
                            successful = false;
                        }
                    } else {
                        successful = false;
                    }
                } else {
                    successful = false;
                }
                // Returning here skips registering the layout listener on a layout that
                // stopWithError has just cleared.
                if (!successful) {
                    service.stopWithError();
                    return;
                }
            } else if (service.surfaceView != null) {
                RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams)
                        service.surfaceView.getLayoutParams();
                // Margins go back to zero before the window is re-laid out for the new size.
                surfaceViewParams.topMargin = 0;
                surfaceViewParams.leftMargin = 0;
                service.surfaceView.setLayoutParams(surfaceViewParams);

                // The overlay is already shown, just update its layout.
                windowManager.updateViewLayout(service.overlayLayout, paramsOverlay);
            }

            // Adjust the overlay once it has been laid out when system decorations take space.
            if(isShortSideWidth || hasStatusBarWidthsOnly) {
                // A new OverlayLayoutListener is registered on every call that reaches this point
                // while decorations take space.
                service.overlayLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new OverlayLayoutListener(service, isShortSideWidth));
            }
        }
    }

    /**
     * The animation thread is stopped through its running flag, then the window is detached. The
     * references are nulled so the next message 1 inflates a fresh layout.
     */
    public void removeOverlay() {
        synchronized (lock) {
            if (overlayLayout != null) {
                surfaceView = overlayLayout.findViewById(R.id.view_animalanimation);
                if (surfaceView != null && surfaceView.animThread != null) {
                    surfaceView.animThread.running = false;
                }
                // isShown is false for a layout never attached to a window, so removeView is
                // skipped but the references are still cleared. Any exception from removeView is
                // ignored.
                if (overlayLayout.isShown()) {
                    overlayLayout.removeAllViews();
                    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                    if (wm != null) {
                        try {
                            wm.removeView(overlayLayout);
                        } catch (Exception e) {}
                    }
                }
                overlayLayout = null;
                surfaceView = null;
            }
        }
    }

    /**
     * Off the main thread the toast is posted to the main looper. The service itself is not
     * stopped; only the overlay and the foreground state are cleared.
     */
    public final void stopWithError() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, getString(R.string.snake_service_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SnakeOnScreenService.this,
                            getString(R.string.snake_service_error),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        removeOverlay();
        stopForeground(true);
        foreground = false;
    }

    public final Notification createNotification() {
        String channelId = "miscellaneous";
        // From O onward notifications need a channel. Creating a channel whose id already exists
        // does not create a second one, so repeated calls are harmless. Before O the builder's
        // channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("snake_channel",
                    "Snake in Screen",
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
            channelId = channel.getId();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(SnakeOnScreenService.this, channelId);
        // The transparent icon wins when requested; otherwise Lollipop and later get the dedicated
        // notification icon and older versions the launcher icon.
        int iconRes = transparentIcon ? R.drawable.transparent_icon :
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                        R.drawable.icon_notification : R.mipmap.ic_launcher;
        builder.setSmallIcon(iconRes);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.notification_remove_msg));


        // Tapping the notification opens MainActivity with the removeSnake extra set. SINGLE_TOP
        // reuses an instance already on top, and FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("bug_animal_snake");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle.removeSnake", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.
                FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    /**
     * onCreate's call starts foreground with id 512. The call from onStartCommand re-posts under
     * the same id, so a changed transparentIcon setting replaces the shown icon.
     */
    public final void updateNotification() {
        if (foreground) {
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.notify(512, createNotification());
            }
        } else {
            startForeground(512, createNotification());
            foreground = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        synchronized (lock) {
            // Only rotations with an overlay present re-run showOverlay, which recomputes sizes
            // for the new display orientation.
            if (overlayLayout != null &&
                (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Foreground is entered before the handler exists, so the notification is up before any
        // overlay work is queued.
        updateNotification();

        // Overlay inflation and window calls happen on this thread rather than the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();

        looper = thread.getLooper();
        handler = new MessageHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Removal is queued to the handler thread and runs after onDestroy has returned; the
        // thread then quits.
        handler.sendEmptyMessage(0);
        looper.quitSafely();
        // stopForeground(true) also removes the ongoing notification.
        stopForeground(true);
        foreground = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or missing extras keep the previous settings. When extras exist but
        // lack the sound key, sound defaults to true, unlike the field's initial false.
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                showDelayIndex = extras.getInt("snakeapp.showdelay.index", 1);
                showDelayValue = extras.getInt("snakeapp.showdelay.userValue", 5);
                transparentIcon = extras.getBoolean("snakeapp.transparent.icon", false);
                animalSize = extras.getInt("snakeapp.animal.size", 0);
                soundEnabled = extras.getBoolean("snakeapp.is.sound", true);
            }
        }
        updateNotification();

        handler.sendEmptyMessage(1);
        // START_REDELIVER_INTENT makes the system restart a killed service with the last intent,
        // so the same settings are read again.
        return START_REDELIVER_INTENT;
    }

    // Message 1 shows or updates the overlay, any other message removes it.
    public final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only 1 and 0 are sent by this service, so the else branch is the removal path.
            if (msg.what == 1) {
                showOverlay(SnakeOnScreenService.this);
            } else {
                removeOverlay();
            }
        }
    }
}
