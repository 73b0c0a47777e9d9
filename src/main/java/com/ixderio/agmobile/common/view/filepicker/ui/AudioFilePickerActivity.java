/*
 * Lets the user pick audio files loaded by AudioDataSource, or record a new one, and returns the
 * choice as a list of FileBean under RESULT_FILEBEAN_LIST with RESULT_OK. The activity registers
 * on the default EventBus in onCreate before loading and unregisters in onDestroy. AudioAdapter
 * posts an AudioSelectEvent for each checkbox change, which updates three lists kept in step: the
 * beans, their paths and the FileBean copies that are returned. After every change
 * updateSelectionState rewrites the title-bar done button and tells the adapter whether more
 * checks are allowed. A finished recording is read from its content URI and returned at once
 * together with the current selection.
 */
package com.ixderio.agmobile.common.view.filepicker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.filepicker.bean.AudioBean;
import com.ixderio.agmobile.common.view.filepicker.utils.AudioDataSource;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述: 音频选择器
 */
public class AudioFilePickerActivity extends AppCompatActivity implements AudioDataSource.OnAudiosLoadedListener {

    /**
     * Extra key for the returned ArrayList of FileBean.
     */
    public static final String RESULT_FILEBEAN_LIST = "result_filebean_list";
    /**
     * Caller's extra for the maximum number of selections; 9 when absent.
     */
    public static final String AUDIO_SELECT_LIMIT = "audio_select_limit";
    /**
     * Request code that matches the recorder result in onActivityResult.
     */
    public static final int RECORD_AUDIO = 0x1212;

    private RecyclerView recyclerView;
    private AudioAdapter adapter;
    private LoadingMaskLayout maskLayout;

    private View addButton;

    private List<AudioBean> selectedAudios;
    /**
     * Paths serve as the identity for selection; a path is in this list only while its bean and
     * FileBean are in the other two lists.
     */
    private List<String> selectedPaths;

    private ArrayList<FileBean> selectedFiles;

    private Intent intent;

    private TitleBar titleBar;

    private int selectLimit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DisplayUtils.isTabletDevice(this)){
            //Ensure we are always using portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_audio_file_picker);

        // Registered before the list is built, so no select event from the adapter can be missed.
        EventBus.getDefault().register(this);
        initViews();
        loadAudios();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.intent = getIntent();

        this.titleBar = (TitleBar) findViewById(R.id.title_bar);

        this.recyclerView = (RecyclerView) findViewById(R.id.rv_records);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.maskLayout = (LoadingMaskLayout) findViewById(R.id.mask_layout);

        this.addButton = findViewById(R.id.btn_add_floating);

        this.selectedAudios = new ArrayList<>();
        this.selectedPaths = new ArrayList<>();
        this.selectedFiles = new ArrayList<>();

        this.adapter = new AudioAdapter(this);
        this.recyclerView.setAdapter(adapter);

        // The 选择 label is temporary: updateSelectionState at the end of this method replaces it
        // with the done text.
        titleBar.setTitleText("音频文件选择");
        titleBar.setMoreButtonVisible(true);
        titleBar.setMoreButtonText("选择");
        titleBar.setMoreButtonAction(v -> onDoneClicked(v));

        addButton.setOnClickListener(v -> onAddClicked(v));
        // Read before updateSelectionState, which needs the limit for the counter and the enable
        // check.
        this.selectLimit = this.intent.getIntExtra(AUDIO_SELECT_LIMIT, 9);
        this.adapter.setOnItemClickListener((v, position, audio) -> onAudioItemClicked(v, position, audio));

        updateSelectionState();
    }

    private void onDoneClicked(View view) {
        returnResult(selectedFiles);
    }

    private void onAddClicked(View view) {
        startRecording();
    }

    private void onAudioItemClicked(View view, int position, AudioBean audio) {
        openAudio(audio);
    }

    /**
     * 打开音频（先根据路径获取文件格式类型）
     * @param audio
     */
    private void openAudio(AudioBean audio) {
        // Any exception, including no app being able to view the type, ends in a toast instead of
        // a crash.
        try{
            String mimeType = FileUtils.getMimeType(audio.getPath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            FileUtils.setFlags(intent);
            intent.setDataAndType(FileUtils.getUri(audio.getPath(),this), mimeType);
            startActivity(intent);
        }catch (Exception e){
            ToastUtil.shortToast(this,getString(R.string.validate_check_file_open_fail));
        }
    }

    /**
     * 返回选择结果并关闭页面
     * @param files
     */
    private void returnResult(ArrayList<FileBean> files) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_FILEBEAN_LIST, files);
        // The same result path serves both the done button and a finished recording.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startActivityForResult(intent, RECORD_AUDIO);
    }

    /**
     * 加载音频
     */
    private void loadAudios() {
        // The activity is passed as both context and listener; the loaded items arrive in
        // onAudiosLoaded.
        new AudioDataSource(this, this);
    }

    @Override
    public void onAudiosLoaded(List<AudioBean> audios) {
        // Items are appended to the adapter and the loading mask is hidden; an empty result shows
        // the empty message.
        if (!ListUtil.isEmpty(audios)) {
            this.adapter.addDatas(audios);
            maskLayout.hide();
        } else {
            maskLayout.showEmpty("暂无音频资源", null);
        }
    }

    @Subscribe
    public void onReceiveAudioSelectEvent(AudioSelectEvent event) {
        // Built up front from the event's bean; it is kept only when a new path is selected.
        FileBean bean = new FileBean();
        bean.setIcon(event.audio.getIcon());
        bean.setName(event.audio.getName());
        bean.setPath(event.audio.getPath());
        bean.setSize(event.audio.getSize());
        bean.setTimeInterval(event.audio.getDuration());

        // Selecting a path already held, or deselecting one not held, changes nothing, so repeated
        // events leave the lists without duplicates.
        if (event.selected && !selectedPaths.contains(event.audio.getPath())) {
            selectedAudios.add(event.audio);
            selectedPaths.add(event.audio.getPath());
            selectedFiles.add(bean);
        } else if (!event.selected && selectedPaths.contains(event.audio.getPath())) {
            // The FileBean and bean entries are matched by path, since the event carries only the
            // AudioBean.
            for (int i = 0 ; i < selectedFiles.size() ; i++) {
                if (event.audio.getPath().equals(selectedFiles.get(i).getPath())) {
                    selectedFiles.remove(i);
                }
            }

            for (int i = 0 ; i < selectedAudios.size() ; i++) {
                if (event.audio.getPath().equals(selectedAudios.get(i).getPath())) {
                    selectedAudios.remove(i);
                }
            }

            selectedPaths.remove(event.audio.getPath());
        }

        updateSelectionState();
    }

    private void updateSelectionState() {
        if (this.selectedPaths.isEmpty()) {
            this.titleBar.setMoreButtonText(getString(R.string.done));
            this.titleBar.setMoreButtonTextEnable(false);
            this.titleBar.setMoreButtonTextColor(ContextCompat.getColor(this, R.color.ip_text_secondary_inverted));
        } else {
            // Shows count and limit; for example three chosen with limit 9 gives the done text
            // followed by (3/9).
            this.titleBar.setMoreButtonText(getString(R.string.done) + "(" + this.selectedAudios.size() + "/" + selectLimit + ")");
            this.titleBar.setMoreButtonTextEnable(true);
            this.titleBar.setMoreButtonTextColor(ContextCompat.getColor(this, R.color.ip_text_primary_inverted));
        }

        // New checks stay allowed while fewer than selectLimit paths are selected; at 9 of 9 the
        // adapter rejects further checks but still allows unchecking.
        this.adapter.setSelectionEnabled(selectedPaths.size() < selectLimit ? true : false, selectLimit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recorder result is handled; cancelling leaves the picker open.
        if (requestCode == RECORD_AUDIO && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Reads the first row of the returned URI with all columns; DATE_ADDED is in seconds
            // and is stored unchanged as the create time.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
            if (cursor != null && cursor.moveToNext()) {
                FileBean bean = new FileBean();
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long dataAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                bean.setPath(path);
                bean.setName(displayName);
                bean.setCreateTime(dataAdded);
                bean.setSize(size);
                bean.setTimeInterval(duration);
                bean.setMimeType(mimeType);

                // The recording is appended to a copy, after the current choices, so selectedFiles
                // stays as it was.
                ArrayList<FileBean> fileBeans = new ArrayList<>(selectedFiles);
                fileBeans.add(bean);
                returnResult(fileBeans);
            }
            } finally {
                // Closed in finally, also when a column lookup throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted by AudioAdapter with the bean and the box's new checked state.
     */
    static class AudioSelectEvent {

        AudioBean audio;
        boolean selected;

        AudioSelectEvent(AudioBean audio, boolean selected) {
            this.audio = audio;
            this.selected = selected;
        }
    }
}
