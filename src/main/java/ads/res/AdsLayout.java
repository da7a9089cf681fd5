package ads.res;

import com.tornemex.snakeonscreen.R;

/**
 * The app's layouts that the ads list inflates.
 */
public final class AdsLayout {
    public final static int activity_adslist = R.layout.activity_adslist;
    public final static int ads_row_item = R.layout.ads_row_item;
}
