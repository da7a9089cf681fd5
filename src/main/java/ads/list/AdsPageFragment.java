/*
 * Shows one category's apps as a vertical RecyclerView list and opens the store page of the app a
 * user taps. newInstance puts the items and a backup web address into the fragment arguments.
 * onCreateView reads both back and hands the items to AdsListAdapter, with a click listener that
 * maps a row position to that item's appId. openStorePage tries a market: link first and falls
 * back to the backup address when no activity handles it.
 */
package ads.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.model.AdItem;

import java.util.ArrayList;

/**
 * One page of the ads list: the apps of one category.
 */
public class AdsPageFragment extends Fragment {

    public static AdsPageFragment newInstance(ArrayList<AdItem> items, String backupUrl) {
        // Fragments are re-created from their arguments, so the page keeps its data there.
        Bundle arguments = new Bundle();
        // The list travels as a Serializable, so AdItem has to stay Serializable for a re-created
        // page to get its items back.
        arguments.putSerializable("extra.items", items);
        arguments.putString("extra.backUPWWW", backupUrl);
        AdsPageFragment fragment = new AdsPageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is unchecked because the bundle returns only a Serializable; the page reads the
        // same items each time its view is created.
        final ArrayList<AdItem> items = (ArrayList<AdItem>) requireArguments().getSerializable("extra.items");
        final String backupUrl = requireArguments().getString("extra.backUPWWW");

        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new AdsListAdapter(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was given, so row n opens
                // items.get(n).
                openStorePage(items.get(position).appId, backupUrl);
            }
        }));
        return list;
    }

    public final void openStorePage(String appId, String backupUrl) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl)));
            } catch (ActivityNotFoundException e2) {
            }
        }
    }
}
