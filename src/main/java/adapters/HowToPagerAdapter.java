/*
 * Supplies the pager's pages from HowToItem entries, each page being one ImageView that shows the
 * item's image resource. It has no holder type of its own and reuses GameImageAdapter.ImageHolder.
 * Views are built with the context passed to the constructor rather than the parent's.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import model.HowToItem;

import java.util.List;

/**
 * The how-to pager's pages: each shows one how-to image and fills the page.
 */
public final class HowToPagerAdapter extends RecyclerView.Adapter<GameImageAdapter.ImageHolder> {
    public final List<HowToItem> items;
    public final Context context;

    public HowToPagerAdapter(List<HowToItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final GameImageAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // ViewPager2 throws unless every page fills it, so both sizes must stay MATCH_PARENT.
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new GameImageAdapter.ImageHolder(image);
    }

    @Override
    public final void onBindViewHolder(GameImageAdapter.ImageHolder holder, int position) {
        holder.image.setImageResource(items.get(position).image);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
