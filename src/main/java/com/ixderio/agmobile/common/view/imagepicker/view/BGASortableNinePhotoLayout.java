/*
 * Shows a list of paths in a three-column RecyclerView grid, optionally followed by an add cell.
 * The layout holds its own list in data. Every mutator and setter rebinds the whole grid, because
 * the add cell and each delete button depend on editable, plusEnable and maxItemCount. Clicks on
 * an item, its delete button or the add cell go to the Delegate along with that list itself. The
 * layout never drops an item on a delete click; the delegate does that through removeItem. Images,
 * videos and http paths are loaded as pictures; other files show a file-type icon.
 */
package com.ixderio.agmobile.common.view.imagepicker.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.filepicker.utils.FileTypeUtils;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

/**
 * 九宫格照片布局：三列显示照片（或视频、文件），编辑状态下每张带删除按钮，末尾有“添加”格。
 * The add cell shows while the grid is editable, adding is enabled and fewer than maxItemCount
 * items are shown. Clicks are handed to the {@link Delegate}; the layout changes its items only
 * through setData, addMoreData and removeItem, and keeps them in the order they were added: the
 * pickers index their own file lists by the same positions.
 */
public class BGASortableNinePhotoLayout extends RecyclerView {

    /**
     * Positions below data.size() are items; the position equal to data.size() is the add cell.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PLUS = 1;

    /**
     * setData copies the caller's list in, so the caller's later changes do not show. The delegate
     * receives this list itself.
     */
    private final ArrayList<String> data = new ArrayList<>();
    /**
     * Only decides whether the add cell shows. setData and addMoreData do not cap the list at this
     * count.
     */
    private int maxItemCount = 9;
    private boolean editable = true;
    private boolean plusEnable = true;
    private boolean videoTagVisible;
    private Delegate delegate;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(adapter);
    }

    public void setData(ArrayList<String> photos) {
        // Clearing first makes this a replace. A null argument leaves an empty grid, holding at
        // most the add cell.
        data.clear();
        if (photos != null) {
            data.addAll(photos);
        }
        adapter.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        // A null argument is ignored and causes no rebind.
        if (photos != null) {
            data.addAll(photos);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // position must be in 0..size-1; otherwise ArrayList throws IndexOutOfBoundsException.
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    /** Number of items shown, not counting the add cell. */
    public int getItemCount() {
        return data.size();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        // The rebind is needed because the add cell may appear or disappear.
        adapter.notifyDataSetChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        adapter.notifyDataSetChanged();
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        adapter.notifyDataSetChanged();
    }

    public void setVideoTagVisible(boolean videoTagVisible) {
        this.videoTagVisible = videoTagVisible;
        adapter.notifyDataSetChanged();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private boolean isPlusShown() {
        // For example, with max 9 and editing and adding on: 8 items shows the add cell (adapter
        // count 9), and 9 items hides it (count still 9).
        return editable && plusEnable && data.size() < maxItemCount;
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts down to the Activity. It returns null when the chain ends in a
        // non-Activity context, such as the application.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void showItem(ImageView imageView, String path) {
        // Takes the suffix after the last dot of the last path segment, e.g. "/a/b.photo.jpg"
        // gives "jpg". A name with no dot gives "".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        FileTypeUtils.FileType type = FileTypeUtils.getFileTypeBySuffix(dot < 0 ? "" : name.substring(dot + 1));
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        Activity activity = findActivity(getContext());
        // Any http path counts as a picture whatever its suffix. If the item is not a picture, no
        // loader is set or no Activity is found, the type icon is used instead.
        boolean picture = type == FileTypeUtils.FileType.IMAGE || type == FileTypeUtils.FileType.VIDEO || path.startsWith("http");
        if (picture && loader != null && activity != null) {
            loader.displayImage(activity, path, imageView, imageView.getWidth(), imageView.getHeight());
        } else {
            imageView.setImageResource(type.getIcon());
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @Override
        public int getItemCount() {
            // The add cell adds one to the count.
            return data.size() + (isPlusShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < data.size() ? TYPE_ITEM : TYPE_PLUS;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bga_item_nine_photo, parent, false);
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            if (getItemViewType(position) == TYPE_PLUS) {
                holder.photo.setImageResource(R.drawable.bga_ic_plus);
                holder.label.setVisibility(VISIBLE);
                holder.delete.setVisibility(GONE);
                holder.videoTag.setVisibility(GONE);
                // Holders are reused for items and the add cell, so each bind resets visibilities
                // and listeners.
                holder.itemView.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, holder.getAdapterPosition(), data);
                    }
                });
                return;
            }
            String path = data.get(position);
            showItem(holder.photo, path);
            holder.label.setVisibility(GONE);
            // The delete button shows only in editable mode.
            holder.delete.setVisibility(editable ? VISIBLE : GONE);
            // One flag for all items; it is not decided per path.
            holder.videoTag.setVisibility(videoTagVisible ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not bind time. It can be -1 while the list
                // is being updated, and the bounds check drops such clicks.
                int index = holder.getAdapterPosition();
                if (delegate != null && index >= 0 && index < data.size()) {
                    delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, index, data.get(index), data);
                }
            });
            holder.delete.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (delegate != null && index >= 0 && index < data.size()) {
                    delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, index, data.get(index), data);
                }
            });
        }
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final View label;
        final View delete;
        final View videoTag;

        PhotoHolder(View itemView) {
            super(itemView);
            // Both view types inflate the same item layout, so all four views always exist.
            photo = (ImageView) itemView.findViewById(R.id.iv_item_photo);
            label = itemView.findViewById(R.id.tv_item_label);
            delete = itemView.findViewById(R.id.iv_item_delete);
            videoTag = itemView.findViewById(R.id.iv_item_video_tag);
        }
    }

    /**
     * The position is an index into models, the layout's own list. Changes made to that list only
     * show after one of the layout's mutators rebinds the grid.
     */
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }
}
