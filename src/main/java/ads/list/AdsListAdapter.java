package ads.list;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.model.AdItem;
import ads.res.AdsId;
import ads.res.AdsLayout;

import e.w.u;

import f.b.a.h;
import f.b.a.i;
import f.b.a.m.u.k;
import f.b.a.m.w.c.l;
import f.b.a.m.w.c.q;
import f.b.a.q.h.e_2;
import f.b.a.s.j;

import java.util.List;

public class AdsListAdapter extends RecyclerView.Adapter {

    public ColorDrawable placeholder;
    public List<AdItem> items;
    public AdapterView.OnItemClickListener itemClickListener;

    public AdsListAdapter(List<AdItem> items, AdapterView.OnItemClickListener itemClickListener){
        this.items = items;
        this.itemClickListener = itemClickListener;

        // One placeholder drawable is shared by every row.
        placeholder = new ColorDrawable(Color.parseColor("#FFF2F2F2"));
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AdsLayout.ads_row_item, parent, false);
        AdViewHolder holder = new AdViewHolder(v);

        // The listener keeps the holder rather than a position, so a recycled row reports whatever
        // its holder gives at click time.
        v.setOnClickListener(new ItemClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AdViewHolder item = ((AdViewHolder) holder);

        // items must still hold this position; shrinking the list without notifying the adapter
        // throws here.
        item.title.setText(items.get(position).title);
        item.desc.setText(items.get(position).description);

        i requestManager = f.b.a.b.d(item.icon.getContext());
        String iconUrl = items.get(position).iconUrl;

        // Build a drawable request for the icon URL
        h builder = new h(requestManager.b, requestManager, Drawable.class, requestManager.c);
        builder.G = iconUrl;
        builder.J = true;
        h request = (h) ((h) builder.h(placeholder)).d(k.a);

        ImageView icon = item.icon;
        j.a();
        u.i(icon, "Argument must not be null");

        // Pick the transformation that matches the view's scale type
        f.b.a.q.a_2 options;
        // A scale-type transformation is added only when both flag checks pass and the view has a
        // scale type; otherwise the request is used unchanged.
        if (!f.b.a.q.a_2.e(request.b, 2048) && request.o && icon.getScaleType() != null) {
            switch (icon.getScaleType()) {
                case CENTER_CROP:
                    options = request.b_4().f(l.c, new f.b.a.m.w.c.i());
                    break;
                case CENTER_INSIDE:
                    // CENTER_INSIDE and FIT_XY use the same pair of arguments.
                    options = request.b_4().f(l.b, new f.b.a.m.w.c.j());
                    options.z = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = request.b_4().f(l.a, new q());
                    options.z = true;
                    break;
                case FIT_XY:
                    options = request.b_4().f(l.b, new f.b.a.m.w.c.j());
                    options.z = true;
                    break;
                default:
                    options = request;
                    break;
            }
        } else {
            options = request;
        }

        // Create the image view target for the requested resource class
        Class resourceClass = request.D;
        e_2 target;
        // Only Bitmap or a Drawable subtype is accepted; any other resource class throws.
        if (Bitmap.class.equals(resourceClass)) {
            target = new f.b.a.q.h.b(icon);
        } else {
            if (!Drawable.class.isAssignableFrom(resourceClass)) {
                throw new IllegalArgumentException("Unhandled class: " + resourceClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new f.b.a.q.h.d_2(icon);
        }
        // options is the request itself when no transformation was added.
        request.s(target, null, options, f.b.a.s.e_2.a);
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView desc;
        public final ImageView icon;
        public AdViewHolder(View item){
            super(item);

            // The row layout must contain all three ids; a missing one leaves a null field and
            // binding fails.
            title = item.findViewById(AdsId.item_title);
            desc = item.findViewById(AdsId.item_desc);
            this.icon = item.findViewById(AdsId.item_icon);
        }

    }

}
