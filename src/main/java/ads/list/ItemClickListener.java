/*
 * Forwards a row click to the adapter's OnItemClickListener, with a null AdapterView, id 0 and the
 * row's current adapter position.
 */
package ads.list;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements View.OnClickListener {

    public final AdsListAdapter adapter;
    public final AdsListAdapter.AdViewHolder item;

    public ItemClickListener(AdsListAdapter adapter, AdsListAdapter.AdViewHolder item){
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Read on each click, so a listener set on the adapter later still gets clicks; a null one
        // makes clicks do nothing.
        AdapterView.OnItemClickListener itemClickListener = adapter.itemClickListener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, item.getAdapterPosition(), 0);
        }
    }

}
