/*
 * Shows picked pictures in a grid, plus a trailing add tile while fewer than the maximum are
 * present. getItemCount adds one slot for that tile. onBindViewHolder treats the position equal to
 * the list size as the tile: it binds the placeholder and forwards the tile's click to the
 * listener. Real positions get an image, a delete button and a full-screen preview. setPictureList
 * and deletePicture both rebind every row, and deletePicture removes from the very list the caller
 * passed in.
 */
package com.valrevo.box.adapter.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrevo.box.R;
import com.valrevo.box.listener.OnRecycleItemClickListener;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LookPictureWindow;

import java.util.ArrayList;

public class SubmitPictureAdapter extends RecyclerView.Adapter<SubmitPictureAdapter.PostPictureViewHolder> {
    private int layoutId;
    /**
     * Defaults to 6. setMaxPicItem does not notify, so a new limit takes effect at the next
     * refresh.
     */
    private int maxPicItem = 6;
    private RecyclerView recyclerView;
    /**
     * Taken lazily from the first parent in onCreateViewHolder, because the constructor only
     * receives a RecyclerView.
     */
    private Context mContext;
    private OnRecycleItemClickListener onRecycleItemClickListener;

    /**
     * Null until setPictureList. The same list object is held and mutated by deletePicture, so the
     * caller's list sees every removal.
     */
    private ArrayList<String> pictureList;

    public SubmitPictureAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutId = R.layout.item_submit_post_picture_90dp;
    }

    @NonNull
    @Override
    public PostPictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new PostPictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PostPictureViewHolder holder, final int position) {
        if (pictureList != null) {
            LogUtil.d("pictureList.size() " + pictureList.size() + "  position = " + position);
        }
        // The position equal to the size is the add tile: with 2 pictures, positions 0 and 1 are
        // pictures and 2 is the tile.
        if (pictureList != null && position != pictureList.size()) {
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.img_delete.setClickable(true);
            GlideUtils.setSquarePicture(mContext, holder.img_picture, pictureList.get(position));

            holder.img_delete.setOnClickListener(v -> {
                // The position is captured at bind time. notifyDataSetChanged after each removal
                // rebinds all rows, which keeps the captured values in step with the list.
                deletePicture(position);
            });

            holder.img_picture.setOnClickListener(v -> {
                new LookPictureWindow(mContext, pictureList.get(position));
            });
        } else {
            holder.img_delete.setVisibility(View.GONE);
            holder.img_delete.setClickable(false);
            // The add tile shows bg_add_image as the placeholder and on error as well, so the tile
            // looks the same whether or not the load succeeds.
            GlideUtils.setBitmapImageByOptions(mContext, holder.img_picture, R.drawable.bg_add_image, new RequestOptions().placeholder(R.drawable.bg_add_image).error(R.drawable.bg_add_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().override(holder.img_picture.getWidth(), holder.img_picture.getHeight()));
            holder.img_picture.setOnClickListener(v -> {
                if (recyclerView != null && onRecycleItemClickListener != null) {
                    // Only the add tile reports clicks, with null as the data. Nothing happens
                    // until a listener is set.
                    onRecycleItemClickListener.onItemClick(v, position, null);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // At the limit the add tile disappears: with a max of 6, five pictures give 6 rows and six
        // pictures also give 6.
        if (pictureList != null) {
            if (pictureList.size() < maxPicItem) {
                return pictureList.size() + 1;
            } else {
                return pictureList.size();
            }
        } else {
            // With no list yet, only the add tile is shown.
            return 1;
        }
    }

    public void setPictureList(ArrayList<String> pictureList) {
        this.pictureList = pictureList;
        notifyDataSetChanged();
    }

    public void setMaxPicItem(int maxPicItem) {
        this.maxPicItem = maxPicItem;
    }

    public void setOnRecycleItemClickListener(OnRecycleItemClickListener onRecycleItemClickListener) {
        this.onRecycleItemClickListener = onRecycleItemClickListener;
    }

    public void deletePicture(int position) {
        // This needs a list set by setPictureList first. Removing by index shifts each later
        // picture down one slot.
        pictureList.remove(position);
        notifyDataSetChanged();
    }

    public class PostPictureViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_delete, img_picture;

        public PostPictureViewHolder(View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete_picture);
            img_picture = itemView.findViewById(R.id.img_post_picture);
        }
    }
}
