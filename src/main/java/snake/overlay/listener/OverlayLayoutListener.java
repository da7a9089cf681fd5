package snake.overlay.listener;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tornemex.snakeonscreen.FieldSurfaceView;
import com.tornemex.snakeonscreen.SnakeOnScreenService;

/**
 * Once the overlay is laid out, shifts the animation view to the screen's edge, so that it covers
 * the system bars as well, then stops listening.
 */
public class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SnakeOnScreenService service;
    public final boolean isShortSideWidth;

    public OverlayLayoutListener(SnakeOnScreenService service, boolean isShortSideWidth) {
        this.service = service;
        this.isShortSideWidth = isShortSideWidth;
    }

    @Override
    public void onGlobalLayout() {
        synchronized (service.lock) {
            RelativeLayout overlay = service.overlayLayout;
            FieldSurfaceView view = service.surfaceView;
            if (overlay == null || view == null) {
                return;
            }
            overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The bars push the window away from the screen's edge; a negative margin pulls the
            // view back over them.
            int[] location = new int[2];
            overlay.getLocationOnScreen(location);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (isShortSideWidth) {
                params.topMargin = -location[1];
            } else {
                params.leftMargin = -location[0];
            }
            view.setLayoutParams(params);
        }
    }
}
