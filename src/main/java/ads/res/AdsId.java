package ads.res;

import com.tornemex.snakeonscreen.R;

/**
 * The app's view ids that the ads list reads.
 */
public final class AdsId {
    public final static int pager = R.id.pager;
    public final static int tab_layout = R.id.tab_layout;
    public final static int item_title = R.id.item_title;
    public final static int item_desc = R.id.item_desc;
    public final static int item_icon = R.id.item_icon;
}
