/*
 * Tests SnakeOnScreenService and its FieldSurfaceView under Robolectric. start() builds the
 * service with the extras MainActivity sends, runs onCreate and onStartCommand, then idles the
 * service's own looper, where the overlay is added to the window manager. Frames are drawn
 * directly into a 320x470 bitmap through drawFrame, and a frame counts as drawn when any pixel has
 * nonzero alpha. The surface callbacks are called by hand to start and stop the animation thread,
 * whose start time follows the delay type.
 */
package com.tornemex.snakeonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * Native graphics mode makes Bitmap and Canvas render real pixels, which drawn() inspects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnakeOnScreenServiceTest {

    @Before
    public void setUp() {
        // Both statics are cleared so the service builds fresh ad state in every test.
        ads.core.AdsPrefs.instance = null;
        common.ads.core.AdsManager.instance = null;
    }

    // Starts the service as MainActivity does and runs its handler thread.
    private static ServiceController<SnakeOnScreenService> start(int delay, boolean transparent, boolean sound) {
        // A size of 25 becomes snakeScale 1.25f, as checked below, and the user value 7 is used
        // only by the delay type that takes user seconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnakeOnScreenService.class)
                .putExtra("snakeapp.showdelay.index", delay)
                .putExtra("snakeapp.showdelay.userValue", 7)
                .putExtra("snakeapp.transparent.icon", transparent)
                .putExtra("snakeapp.animal.size", 25)
                .putExtra("snakeapp.is.sound", sound);
        ServiceController<SnakeOnScreenService> sc =
                Robolectric.buildService(SnakeOnScreenService.class, intent).create().startCommand(0, 1);
        // The overlay is added on the service's own looper, so it must be idled before the window
        // manager holds the view.
        shadowOf(sc.get().looper).idle();
        return sc;
    }

    private static List<View> windowViews(Context context) {
        // The shadow window manager records every view added through it.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    // Destroys the surface as the window does: at once, even while the thread sleeps until the start time.
    private static void stopThread(FieldSurfaceView fv) {
        // The thread is read before the surface is destroyed, so its end can be checked
        // afterwards.
        Thread thread = fv.animThread;
        long before = System.currentTimeMillis();
        // The 2 second bound proves surfaceDestroyed wakes a sleeping thread rather than waiting
        // out its delay, and the dead thread shows the call waits for it to end.
        fv.surfaceDestroyed(fv.getHolder());
        assertTrue(System.currentTimeMillis() - before < 2000);
        assertFalse(thread.isAlive());
    }

    // The shown notification: onCreate starts the foreground, onStartCommand replaces it (id 512).
    private static Notification notification(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(512);
    }

    private static boolean drawn(FieldSurfaceView fv) {
        // The bitmap starts fully transparent, so any pixel with alpha comes from drawFrame.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        fv.drawFrame(new Canvas(bitmap));
        int[] px = new int[320 * 470];
        bitmap.getPixels(px, 0, 320, 0, 0, 320, 470);
        for (int p : px) {
            // The unsigned shift keeps only the alpha byte; for example, 0x00FFFFFF gives 0 and
            // 0x80000000 gives 0x80.
            if (p >>> 24 != 0) return true;
        }
        return false;
    }

    @Test
    public void startShowsSnakeOverlayAndDestroyRemovesIt() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // ShadowMediaPlayer needs registered info for a data source before it can be prepared;
        // here that is a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/"
                + R.raw.hissing_sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Delay type 2 with sound on.
        ServiceController<SnakeOnScreenService> sc = start(2, false, true);
        SnakeOnScreenService service = sc.get();

        // Foreground notification; a tap reopens MainActivity to remove the snake.
        Notification n = notification(service);
        assertEquals(R.drawable.icon_notification, n.getSmallIcon().getResId());
        // getSavedIntent exposes the intent wrapped inside the PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("bundle.removeSnake", false));

        // The overlay is in the window manager, its view holds the settings.
        RelativeLayout overlay = service.overlayLayout;
        assertTrue(windowViews(service).contains(overlay));
        assertTrue(overlay.isShown());
        FieldSurfaceView fv = service.surfaceView;
        assertSame(fv, overlay.findViewById(R.id.view_animalanimation));
        // Delay type 2 takes the user value, so the start lies 7000 ms ahead, as in the delay
        // test.
        assertEquals(2, fv.delayType);
        assertEquals(7, fv.delaySeconds);
        assertEquals(1.25f, fv.snakeScale, 1e-6);
        assertNotNull(fv.sound);

        // After the 7 s delay the snake crawls in and hisses.
        fv.surfaceCreated(fv.getHolder());
        // Just after surfaceCreated the start time lies 7 s ahead, so nothing is drawn yet.
        assertFalse(drawn(fv));
        fv.startTime = System.currentTimeMillis(); // the delay has passed
        boolean seen = false;
        // Up to 120 frames are tried, because the first frames after the start time may leave
        // every pixel transparent.
        for (int i = 0; i < 120 && !seen; i++) seen = drawn(fv);
        assertTrue(seen);
        assertTrue(fv.frameIndex > 0);
        assertTrue(fv.sound.isPlaying());
        stopThread(fv);

        // the removal runs on the service's thread, which then ends
        Thread thread = service.looper.getThread();
        sc.destroy();
        // The timed join makes a thread that never ends fail the assertion instead of hanging the
        // test.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNull(service.overlayLayout);
        assertFalse(windowViews(service).contains(overlay));
    }

    @Test
    public void delayTypeSetsStartTime() throws Exception {
        FieldSurfaceView fv = new FieldSurfaceView(RuntimeEnvironment.getApplication(), null);
        fv.delaySeconds = 7;
        // Expected offsets per delay type: 0 and 3 start at once, 1 waits 10000 ms, and 2 waits
        // delaySeconds, here 7000 ms.
        long[] delays = {0, 10000, 7000, 0};
        for (int type = 0; type < 4; type++) {
            fv.delayType = type;
            long now = System.currentTimeMillis();
            fv.surfaceCreated(fv.getHolder());
            // d is how far startTime lies past now plus the expected delay; less than one second
            // allows for the time between the two clock reads.
            long d = fv.startTime - delays[type] - now;
            assertTrue(d >= 0 && d < 1000);
            assertTrue(fv.animThread.isAlive());
            while (delays[type] > 0 && fv.animThread.getState() != Thread.State.TIMED_WAITING) Thread.sleep(1);
            // For delayed types the test first waits until the thread is in TIMED_WAITING, so
            // stopping it really interrupts a sleep.
            stopThread(fv);
        }
    }

    @Test
    public void drawFrameWaitsForStartTimeThenCyclesModes() {
        FieldSurfaceView fv = new FieldSurfaceView(RuntimeEnvironment.getApplication(), null);
        fv.layout(0, 0, 320, 470);
        // A start time 60 s ahead keeps every frame empty and frameIndex at -1.
        fv.startTime = System.currentTimeMillis() + 60000;
        for (int i = 0; i < 100; i++) assertFalse(drawn(fv));
        assertEquals(-1, fv.frameIndex);

        fv.startTime = System.currentTimeMillis();
        drawn(fv);
        // The first frame at the start time has index 0.
        assertEquals(0, fv.frameIndex);
        // Past twice the frame width the next mode starts, 5 wraps to 0.
        fv.cycleCount = 3;
        // With cycleCount at 3, this frame ends mode 0: mode advances to 1 and both counters
        // reset.
        drawn(fv);
        assertEquals(1, fv.mode);
        assertEquals(-1, fv.frameIndex);
        assertEquals(0, fv.cycleCount);
        // Mode 5 is the last one, so advancing from it wraps to 0.
        fv.mode = 5;
        fv.cycleCount = 3;
        drawn(fv);
        assertEquals(0, fv.mode);
    }

    @Test
    public void transparentIconChoice() {
        // transparent=true selects the transparent notification icon.
        SnakeOnScreenService service = start(0, true, false).get();
        Notification n = notification(service);
        assertEquals(R.drawable.transparent_icon, n.getSmallIcon().getResId());
    }

    @Test
    public void rotationReLaysOutOverlay() {
        SnakeOnScreenService service = start(0, false, false).get();
        RelativeLayout overlay = service.overlayLayout;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) service.surfaceView.getLayoutParams();
        // Nonzero margins make a later reset to 0 observable.
        lp.topMargin = -40;
        lp.leftMargin = -30;
        ViewGroup.LayoutParams before = overlay.getLayoutParams();

        Configuration config = new Configuration(service.getResources().getConfiguration());
        // An undefined orientation leaves both the margins and the overlay's layout params
        // untouched.
        config.orientation = Configuration.ORIENTATION_UNDEFINED;
        service.onConfigurationChanged(config);
        // Configuration changes are handled on the service looper, so it is idled before the
        // check.
        shadowOf(service.looper).idle();
        assertEquals(-40, lp.topMargin);
        assertSame(before, overlay.getLayoutParams());

        // Landscape resets the margins to 0 and gives the overlay new layout params, while the
        // same overlay stays as the only window view.
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(config);
        shadowOf(service.looper).idle();
        assertEquals(0, lp.topMargin);
        assertEquals(0, lp.leftMargin);
        assertNotSame(before, overlay.getLayoutParams());
        assertSame(overlay, service.overlayLayout);
        assertEquals(1, windowViews(service).size());
    }
}
