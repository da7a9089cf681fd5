/*
 * Shows AdItem rows in a RecyclerView. onCreateViewHolder inflates a row and attaches an
 * ItemClickListener, which reads this adapter's itemClickListener at click time. onBindViewHolder
 * fills in the title and description and loads the icon with Glide. The items list is kept by
 * reference, so the row count and contents follow whatever list the caller passed in.
 */
package ads.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ads.model.AdItem;
import ads.res.AdsId;
import ads.res.AdsLayout;

import java.util.List;

public class AdsListAdapter extends RecyclerView.Adapter {

    /**
     * Flat light-grey drawable shown while Glide fetches an icon; one instance is shared by all
     * rows.
     */
    public ColorDrawable placeholder;
    public List<AdItem> items;
    public AdapterView.OnItemClickListener itemClickListener;

    public AdsListAdapter(List<AdItem> items, AdapterView.OnItemClickListener itemClickListener){
        this.items = items;
        this.itemClickListener = itemClickListener;

        placeholder = new ColorDrawable(Color.parseColor("#FFF2F2F2"));
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AdsLayout.ads_row_item, parent, false);
        AdViewHolder holder = new AdViewHolder(v);

        // The listener keeps the holder rather than a fixed position, so a recycled row reports
        // its current position.
        v.setOnClickListener(new ItemClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AdViewHolder item = ((AdViewHolder) holder);

        item.title.setText(items.get(position).title);
        item.desc.setText(items.get(position).description);

        String iconUrl = items.get(position).iconUrl;
        ImageView icon = item.icon;
        // Glide ties the request to the icon view, so binding a recycled row replaces its earlier
        // load; DiskCacheStrategy.ALL caches both the fetched data and the decoded result.
        Glide.with(icon.getContext())
                .load(iconUrl)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView desc;
        public final ImageView icon;
        public AdViewHolder(View item){
            super(item);

            title = item.findViewById(AdsId.item_title);
            desc = item.findViewById(AdsId.item_desc);
            this.icon = item.findViewById(AdsId.item_icon);
        }

    }

}
