/*
 * Shows a list of files as RecyclerView rows. Each row has a type icon, the name and a subtitle:
 * the child count for a directory, or size plus modified date for a file. Only files get a check
 * box. Checked flags are kept per position in a SparseBooleanArray, and binding also marks rows
 * whose paths the caller passed in as selected. Each accepted check change posts a FileSelectEvent
 * on the default EventBus for the picker to collect, while whole-row clicks go to the
 * OnItemClickListener with the adapter position.
 */
package com.ixderio.agmobile.common.view.filepicker.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.filepicker.utils.FileTypeUtils;
import com.ixderio.agmobile.common.view.imagepicker.view.SuperCheckBox;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WEUIDirectoryAdapter extends RecyclerView.Adapter<WEUIDirectoryAdapter.DirectoryViewHolder> {

    private Context context;

    private List<File> files;

    /**
     * Checked flag per row position; a position with no entry reads as false.
     */
    private SparseBooleanArray selectedStates;

    private OnItemClickListener onItemClickListener;

    /**
     * Starts false, so every new check is rejected until the host calls setSelectionEnabled with
     * true.
     */
    private boolean selectionEnabled;

    /**
     * Paths chosen before this adapter was built; binding marks a row checked when its file path
     * is in this list.
     */
    private List<String> selectedPaths;

    /**
     * Selection cap passed in through setSelectionEnabled, defaulting to 9.
     */
    private int maxSelectable = 9;

    public WEUIDirectoryAdapter(Context context, List<File> files, List<String> selectedPaths) {
        this.context = context;
        this.files = files;
        this.selectedPaths = selectedPaths;
        // Files must already be assigned, because resetSelection reads getItemCount, which calls
        // files.size().
        resetSelection();
    }

    /**
     * Creates the array on first use, then writes false for every current position.
     */
    private void resetSelection() {
        if (selectedStates == null) {
            selectedStates = new SparseBooleanArray();
        }
        selectedStates.clear();
        for (int i = 0; i < getItemCount(); i++) {
            selectedStates.put(i, false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_filepicker_item_file, parent, false);
        // The current listener is captured here, so setOnItemClickListener must be called before
        // rows are created for those rows to report clicks.
        return new DirectoryViewHolder(item, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        File file = files.get(position);

        String subtitle = "";
        if (file.isDirectory()) {
            // list() returns null for a directory that cannot be read, which leaves the subtitle
            // empty.
            if (file.list() != null) {
                subtitle = "文件：" + file.list().length;
            }
        } else if (file.isFile()) {
            // The trailing space separates the size from the date.
            String size = FileUtils.formatFileSize(FileUtils.getFileSize(file)) + " ";

            Date modifiedDate = new Date(file.lastModified());
            Calendar modifiedCalendar = Calendar.getInstance();
            modifiedCalendar.setTime(modifiedDate);

            int modifiedYear = modifiedCalendar.get(Calendar.YEAR);

            Calendar today = Calendar.getInstance();
            today.setTime(new Date());

            int todayYear = today.get(Calendar.YEAR);

            String modifiedTime;
            // A file modified this year shows only month and day; one from any earlier year also
            // shows the year.
            if (modifiedYear == todayYear) {
                modifiedTime = new SimpleDateFormat("MM月dd日").format(modifiedDate);
            } else {
                modifiedTime = new SimpleDateFormat("yyyy年MM月dd日").format(modifiedDate);
            }
            subtitle = size + modifiedTime;
        }

        FileTypeUtils.FileType fileType = FileTypeUtils.getFileType(file);

        holder.imageView.setImageResource(fileType.getIcon());

        holder.subtitleView.setText(subtitle);

        holder.titleView.setText(file.getName());

        // Only files can be checked, so directories hide the whole check area.
        if (file.isDirectory()) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
        }

        // This only ever sets true, so a path the caller passed in stays checked across rebinds.
        if (selectedPaths != null) {
            if (selectedPaths.contains(file.getPath())) {
                selectedStates.put(position, true);
            }
        }

        holder.checkBox.setChecked(selectedStates.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When selection is disabled, newly checked items are reverted and the user is told the limit is reached
                if (!selectionEnabled && holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    ToastUtil.shortToast(context, context.getString(R.string.validate_file_number_full));
                } else {
                    // Records the new state, then posts the file with its checked flag so the host
                    // can add or remove it.
                    selectedStates.put(position, holder.checkBox.isChecked());
                    EventBus.getDefault().post(new WEUIFilePickerActivity.FileSelectEvent(file, holder.checkBox.isChecked()));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Lets the host allow or block new checks; unchecking still works when blocked, because the
     * guard applies only while the box is checked.
     */
    public void setSelectionEnabled(boolean selectionEnabled, int maxSelectable) {
        this.selectionEnabled = selectionEnabled;
        this.maxSelectable = maxSelectable;
    }

    /**
     * Gives click handlers the file shown at a position.
     */
    public File getModel(int position) {
        return files.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public class DirectoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private TextView titleView;

        private TextView subtitleView;

        private View checkView;

        private SuperCheckBox checkBox;

        public DirectoryViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);

            // The position is read when the click happens, not when the row is created.
            itemView.setOnClickListener(v -> dispatchItemClick(onItemClickListener, v));

            imageView = (ImageView) itemView.findViewById(R.id.item_file_image);
            titleView = (TextView) itemView.findViewById(R.id.item_file_title);
            subtitleView = (TextView) itemView.findViewById(R.id.item_file_subtitle);
            checkView = itemView.findViewById(R.id.view_check);
            checkBox = (SuperCheckBox) itemView.findViewById(R.id.cb_check);

            // A tap anywhere on the check area is passed to the check box, so the click handling
            // set in onBindViewHolder runs for it too.
            checkView.setOnClickListener(v -> performCheckClick(v));
        }

        private void dispatchItemClick(OnItemClickListener onItemClickListener, View v) {
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }

        private void performCheckClick(View v) {
            // Fires the check box's own click listener, the one installed during binding.
            checkBox.performClick();
        }
    }

}
