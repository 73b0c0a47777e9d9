/*
 * Lists audio entries in a RecyclerView, each row showing a file-type icon, the name, a subtitle
 * of formatted size plus added date, and a checkbox. Checked state lives in selectedStates keyed
 * by adapter position and is reset to all false whenever addDatas appends items. Each accepted
 * checkbox change posts an AudioFilePickerActivity.AudioSelectEvent on the default EventBus, and
 * the activity answers with setSelectionEnabled to allow or block new checks. Row taps go to the
 * OnItemClickListener together with the bean at that position.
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
import com.ixderio.agmobile.common.view.filepicker.bean.AudioBean;
import com.ixderio.agmobile.common.view.filepicker.utils.FileTypeUtils;
import com.ixderio.agmobile.common.view.imagepicker.view.SuperCheckBox;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 音频适配器并加以数据处理
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

    private List<AudioBean> audioList;
    /**
     * Maps position to checked; filled by clearSelection, which must run before any bind reads it.
     */
    private SparseBooleanArray selectedStates;

    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;

    /**
     * False once the activity's selected count reaches its limit; then only unchecking is
     * accepted.
     */
    private boolean selectionEnabled;

    private int selectionLimit = 9;

    private Context context;

    public AudioAdapter(Context context) {
        this.context = context;
        this.audioList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 清空选中
     */
    private void clearSelection() {
        if (selectedStates == null) {
            selectedStates = new SparseBooleanArray();
        }

        selectedStates.clear();

        // Every current position gets an explicit false, so earlier checks are dropped after each
        // addDatas.
        for (int index = 0; index < getItemCount(); index++) {
            selectedStates.put(index, false);
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.my_filepicker_item_file, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));

        final AudioBean audio = this.audioList.get(position);

        String path = audio.getPath();
        // The icon comes from the file type FileTypeUtils derives from the path.
        FileTypeUtils.FileType type = FileTypeUtils.getFileType(new File(path));

        long byteSize = audio.getSize();
        long timeStamp = audio.getAddTime();
        String name = audio.getName();

        String subtitle = FileUtils.formatFileSize(byteSize) + " ";

        // The added time goes to new Date as epoch milliseconds; only its year picks the format:
        // an item from the current year shows month and day, older ones also show the year.
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTime(new Date());
        if (year == calendar.get(Calendar.YEAR)) {
            subtitle += new SimpleDateFormat("MM月dd日").format(date);
        } else {
            subtitle += new SimpleDateFormat("yyyy年MM月dd日").format(date);
        }

        // The icon is written back into the bean so the posted event carries it; the activity
        // copies it into its FileBean.
        audio.setIcon(type.getIcon());
        holder.iconView.setImageResource(type.getIcon());
        holder.subtitleView.setText(subtitle);
        holder.titleView.setText(name);

        holder.checkBox.setChecked(selectedStates.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick runs the box has already toggled, so isChecked is the new state; a
                // new check while selection is disabled is undone with a toast, for example with
                // nine selected and a limit of 9.
                if (selectionEnabled || !holder.checkBox.isChecked()) {
                    selectedStates.put(position, holder.checkBox.isChecked());
                    holder.checkBox.setChecked(selectedStates.get(position));
                    EventBus.getDefault().post(new AudioFilePickerActivity.AudioSelectEvent(audio, holder.checkBox.isChecked()));
                } else {
                    holder.checkBox.setChecked(false);
                    ToastUtil.shortToast(context,context.getString(
                            R.string.validate_file_number_full
                    ));
                }
            }
        });
    }

    private void dispatchItemClick(int position, View view) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(view, position, this.audioList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.audioList.size();
    }

    /**
     * Called by the activity after each selection change.
     */
    public void setSelectionEnabled(boolean selectionEnabled, int selectionLimit) {
        this.selectionEnabled = selectionEnabled;
        this.selectionLimit = selectionLimit;
    }

    public void addDatas(List<AudioBean> audios) {
        this.audioList.addAll(audios);
        // Appending resets all selections, because clearSelection clears every position.
        clearSelection();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AudioBean audio);
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;

        private View checkContainer;
        private SuperCheckBox checkBox;

        public AudioViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_file_image);
            titleView = (TextView) itemView.findViewById(R.id.item_file_title);
            subtitleView = (TextView) itemView.findViewById(R.id.item_file_subtitle);
            checkContainer = itemView.findViewById(R.id.view_check);
            checkBox = (SuperCheckBox) itemView.findViewById(R.id.cb_check);

            // Taps on the larger container click the box, running the same listener and limit
            // check.
            checkContainer.setOnClickListener(v -> performCheck(v));
        }

        private void performCheck(View view) {
            checkBox.performClick();
        }
    }
}
