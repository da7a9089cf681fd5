/*
 * Turns a list of item groups into ViewPager2 pages. getItemCount gives one page per inner list,
 * and createFragment builds each page's fragment from that group and backupUrl.
 */
package ads.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ads.model.AdItem;

import java.util.ArrayList;

public class AdsPagerAdapter extends FragmentStateAdapter {

    /**
     * The outer index is the page position; the activity titles its tabs from categories using the
     * same index.
     */
    public final ArrayList<ArrayList<AdItem>> pageGroups;
    public final String samsungSellerId;
    public final String backupUrl;
    public final String gpDevName;

    public AdsPagerAdapter(FragmentActivity fragmentActivity, String samsungSellerId, String gpDevName, String backupUrl, ArrayList<ArrayList<AdItem>> pageGroups) {
        super(fragmentActivity);

        this.pageGroups = pageGroups;
        this.samsungSellerId = samsungSellerId;
        this.gpDevName = gpDevName;
        this.backupUrl = backupUrl;
    }

    @Override
    public int getItemCount() {
        return pageGroups.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return AdsPageFragment.newInstance(pageGroups.get(position), backupUrl);
    }

}
