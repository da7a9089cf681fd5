/*
 * Shows ad items as tabbed pages. onCreate reads the title, store ids, backup URL, page groups and
 * tab names from the launching Intent, gives the groups to an AdsPagerAdapter and names each tab
 * from categories by position. Back and the action bar's Up button both go through onBackPressed,
 * which finishes and then picks an exit transition from animationType.
 */
package com.j4f.ads.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import ads.list.AdsPagerAdapter;
import ads.model.AdItem;
import ads.res.AdsAnim;
import ads.res.AdsId;
import ads.res.AdsLayout;

import java.util.ArrayList;

public class AdsListActivity extends AppCompatActivity {

    /**
     * Chooses the exit transition in onBackPressed; it is 0 when the Intent carries no value, and
     * values outside 0 to 3 keep the default transition.
     */
    public int animationType;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;


    public String gpDevName;
    public String samsungSellerId;
    public String backupUrl;
    public ArrayList<String> categories;

    @Override
    public void onBackPressed() {

        // overridePendingTransition takes effect only right after the activity finishes, so super
        // runs first.
        super.onBackPressed();

        int inResId;
        int outResId;

        switch (animationType) {
            case 0: {
                inResId = android.R.anim.slide_in_left;
                outResId = android.R.anim.slide_out_right;
                break;
            }
            case 1: {
                inResId = AdsAnim.slide_in_right;
                outResId = AdsAnim.slide_out_left;
                break;
            }
            case 2: {
                inResId = AdsAnim.slide_in_bottom;
                outResId = AdsAnim.slide_out_top;
                break;
            }
            case 3: {
                inResId = AdsAnim.slide_in_top;
                outResId = AdsAnim.slide_out_bottom;
                break;
            }
            default:
                return;
        }

        overridePendingTransition(inResId, outResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AdsLayout.activity_adslist);

        viewPager = findViewById(AdsId.pager);
        tabLayout = findViewById(AdsId.tab_layout);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("extra.Title"));

        this.gpDevName = getIntent().getStringExtra("extra.gpDevName");
        this.samsungSellerId = getIntent().getStringExtra("extra.samsungSellerID");
        this.backupUrl = getIntent().getStringExtra("extra.backUPWWW");
        this.animationType = getIntent().getIntExtra("extra.animationType", 0);
        this.categories = getIntent().getStringArrayListExtra("extra.categories");

        // Each inner list becomes one page; categories needs at least as many entries as there are
        // pages, since tab n is titled categories.get(n).
        ArrayList<ArrayList<AdItem>> pageGroups = (ArrayList<ArrayList<AdItem>>) getIntent().getSerializableExtra("extra.elements");

        // The adapter must be set before the mediator attaches, or attach() throws.
        viewPager.setAdapter(new AdsPagerAdapter(this, samsungSellerId, gpDevName, backupUrl, pageGroups));

        final TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(categories.get(position));
            }
        });

        // Attach the tab layout to the pager
        mediator.attach();

        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setUserInputEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow takes the same path as Back, so it also plays the exit transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
