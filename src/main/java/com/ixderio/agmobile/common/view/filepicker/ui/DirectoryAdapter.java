/*
 * Shows a list of File entries in a RecyclerView with the icon and description FileTypeUtils gives
 * for each, plus the file name. The list is held by reference, so the caller changes it and then
 * notifies the adapter. The click listener is handed to each view holder when it is created, so
 * setOnItemClickListener has to be called before the list is laid out. Clicks report the current
 * adapter position, which getModel maps back to a File.
 */
package com.ixderio.agmobile.common.view.filepicker.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.filepicker.utils.FileTypeUtils;

import java.io.File;
import java.util.List;

/**
 * 描述: 目录适配器
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  private Context context;
  private List<File> directories;
  private OnItemClickListener itemClickListener;

  /**
   * Constructor
   * @param context
   * @param directories
   */
  public DirectoryAdapter(Context context, List<File> directories) {
    this.context = context;
    this.directories = directories;
  }

  /**
   * Set OnClickListener for items.
   * @param listener
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    // Affects only holders created after this call, because each holder captures the listener in
    // its constructor.
    itemClickListener = listener;
  }

  /** {@inheritDoc} */
  @Override
  public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View holderView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.filepicker_item_file, parent, false);
    return new DirectoryViewHolder(holderView, itemClickListener);
  }

  /** {@inheritDoc} */
  @Override
  public void onBindViewHolder(DirectoryViewHolder holder, int position) {
    File file = directories.get(position);
    FileTypeUtils.FileType type = FileTypeUtils.getFileType(file);

    holder.iconView.setImageResource(type.getIcon());
    // The subtitle shows the type description only, not size or date.
    holder.subtitleView.setText(type.getDescription());
    holder.titleView.setText(file.getName());
  }

  /** {@inheritDoc} */
  @Override
  public int getItemCount() {
    return directories.size();
  }

  /**
   * Return data model according to position.
   * @param position
   * @return
   */
  public File getModel(int position){
    return directories.get(position);
  }

  public class DirectoryViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    public DirectoryViewHolder(View itemView, final OnItemClickListener listener) {
      super(itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // getAdapterPosition gives the position at click time, which can differ from the
          // position bound earlier after items move.
          listener.onItemClick(view,getAdapterPosition());
        }
      });
      iconView = (ImageView) itemView.findViewById(R.id.item_file_image);
      titleView = (TextView) itemView.findViewById(R.id.item_file_title);
      subtitleView = (TextView) itemView.findViewById(R.id.item_file_subtitle);
    }
  }
}
