/*
 * Backs a RecyclerView with a list of drawable resource ids: onCreateViewHolder builds a bare
 * ImageView for each holder, onBindViewHolder sets the id at the bound position on it, and
 * getItemCount reports the list size. The list is kept by reference, so later edits to it reach
 * the screen only once the adapter is notified. ImageHolder is also the holder type of
 * HowToPagerAdapter.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each supported game's image in the horizontal list.
 */
public final class GameImageAdapter extends RecyclerView.Adapter<GameImageAdapter.ImageHolder> {
    public final List<Integer> images;

    public GameImageAdapter(List<Integer> images) {
        this.images = images;
    }

    @Override
    public final ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // RecyclerView.LayoutParams suit a view placed straight into the list; a WRAP_CONTENT
        // width lets each image keep its own width, while MATCH_PARENT fills the list's height.
        image.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These are raw pixels, not dp, so the gap between images shrinks on denser screens.
        image.setPadding(4, 4, 4, 4);
        return new ImageHolder(image);
    }

    @Override
    public final void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(images.get(position));
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    /**
     * Keeps the ImageView so that binding can set the image without looking the view up.
     */
    public static final class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
