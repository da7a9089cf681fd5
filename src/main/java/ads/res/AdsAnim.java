/*
 * Exposes the app's slide animation ids (in from the right, top and bottom; out to the left, top
 * and bottom) as constants of the ads package.
 */
package ads.res;

import com.tornemex.snakeonscreen.R;

/**
 * The app's transitions that open and close the ads list.
 */
public final class AdsAnim {
    public final static int slide_in_right = R.anim.slide_in_right;
    public final static int slide_out_left = R.anim.slide_out_left;
    public final static int slide_in_top = R.anim.slide_in_top;
    public final static int slide_out_top = R.anim.slide_out_top;
    public final static int slide_in_bottom = R.anim.slide_in_bottom;
    public final static int slide_out_bottom = R.anim.slide_out_bottom;
}
