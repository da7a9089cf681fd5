package com.j4f.ads.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ads.list.AdsPagerAdapter;
import ads.model.AdItem;
import ads.res.AdsAnim;
import ads.res.AdsId;
import ads.res.AdsLayout;

import e.b.k.h;

import f.c.a.b.h0.e_2;

import java.util.ArrayList;

public class AdsListActivity extends h {

    public int animationType;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;


    public String gpDevName;
    public String samsungSellerId;
    public String backupUrl;
    public ArrayList<String> categories;

    @Override
    public void onBackPressed() {

        f_3.a();

        int inResId;
        int outResId;

        int animTypeInt = AdsListActivity.this.animationType;

        // Types 0 to 3 choose the enter and exit pair; any other value returns without overriding
        // the transition.
        switch (animTypeInt) {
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

        AdsListActivity.this.overridePendingTransition(inResId, outResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AdsLayout.activity_adslist);

        viewPager = findViewById(AdsId.pager);
        tabLayout = findViewById(AdsId.tab_layout);

        final e.b.k.a_2 actionBar = r();
        actionBar.h(true);
        actionBar.j(getIntent().getStringExtra("extra.Title"));

        this.gpDevName = getIntent().getStringExtra("extra.gpDevName");
        this.samsungSellerId = getIntent().getStringExtra("extra.samsungSellerID");
        this.backupUrl = getIntent().getStringExtra("extra.backUPWWW");
        // A missing extra defaults to 0, the left/right slide.
        this.animationType = getIntent().getIntExtra("extra.animationType", 0);
        this.categories = getIntent().getStringArrayListExtra("extra.categories");

        // Unchecked cast: the extra must be a list of AdItem lists, and a missing one fails when
        // the pager counts its pages.
        ArrayList<ArrayList<AdItem>> pageGroups = (ArrayList<ArrayList<AdItem>>) getIntent().getSerializableExtra("extra.elements");

        // The adapter must be set before the mediator attaches, or the check below throws.
        viewPager.setAdapter(new AdsPagerAdapter(AdsListActivity.this, samsungSellerId, gpDevName, backupUrl, pageGroups));

        final e_2 mediator = new e_2(tabLayout, viewPager, new e_2.b() {});

        // Attach the tab layout to the pager
        if (mediator.g) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        if ((mediator.f = mediator.b.getAdapter()) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        // The flag is set only after both checks, so a failed attach can be retried.
        mediator.g = true;
        e_2.c_2 pageChangeCallback = mediator.h = new e_2.c_2(mediator.a);
        mediator.b.d.a.add(pageChangeCallback);
        e_2.d_2 tabSelectedListener = new e_2.d_2(mediator.b, mediator.d);
        mediator.i = tabSelectedListener;
        TabLayout mediatorTabs = mediator.a;
        // This guard keeps the tab listener from being registered twice.
        if (!mediatorTabs.H.contains(tabSelectedListener)) {
            mediatorTabs.H.add(tabSelectedListener);
        }
        if (mediator.c) {
            e_2.a_2 dataObserver = (e_2.a_2) (mediator.j = mediator.new a_2());
            mediator.f.a_5.registerObserver(dataObserver);
        }
        mediator.a();
        mediator.a.l(mediator.b.getCurrentItem(), 0.0F, true, true);

        // Swiping between pages is disabled; page changes must come from code, not drag gestures.
        viewPager.setUserInputEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through onBackPressed so it gets the same transition.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
