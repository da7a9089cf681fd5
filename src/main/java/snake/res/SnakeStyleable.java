package snake.res;

import com.tornemex.snakeonscreen.R;

/**
 * The app's styleable attribute sets that its views read.
 */
public final class SnakeStyleable {
    public final static int[] AnimalZoomPreview = R.styleable.AnimalZoomPreview;
}
