/*
 * Browses one directory at a time. openDirectory lists it through the filter, sorts it and builds
 * a fresh adapter over the shared selectedPaths, so checks survive moving between folders. Checks
 * arrive as FileSelectEvents on the default EventBus, which is registered in onCreate and
 * unregistered in onDestroy. Each event updates selectedPaths and selectedFiles, which hold the
 * same files in the same order, and then refreshes the done button and whether more boxes may be
 * checked. The done button returns selectedFiles.
 */
package com.ixderio.agmobile.common.view.filepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.filepicker.filter.HiddenFilter;
import com.ixderio.agmobile.common.view.filepicker.utils.FileTypeUtils;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 文件选择：从外部存储根目录开始逐级浏览，勾选文件后点“完成”返回。
 * Extras: "selectLimit" (int, default 9) caps the number of checked files, "arg_filter" (a
 * Serializable FileFilter) limits what is listed; without one, hidden files are left out. Folders
 * open on tap; back goes up one level and leaves from the start folder. The checked files come back
 * as FileBeans under {@link #RESULT_FILEBEAN_LIST} with RESULT_OK.
 */
public class WEUIFilePickerActivity extends AppCompatActivity {

    public static final String EXTRA_SELECT_LIMIT = "selectLimit";
    public static final String EXTRA_FILTER = "arg_filter";
    /**
     * Uses the same key as the audio picker, so AgFilePicker reads either picker's result under
     * one name.
     */
    public static final String RESULT_FILEBEAN_LIST = AudioFilePickerActivity.RESULT_FILEBEAN_LIST;

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private LoadingMaskLayout maskLayout;
    private FileFilter filter;
    private int selectLimit;
    private File startDirectory;
    private File currentDirectory;
    private WEUIDirectoryAdapter adapter;
    private final List<String> selectedPaths = new ArrayList<>();
    private final ArrayList<FileBean> selectedFiles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity);
        // Without the extra, up to 9 files can be checked.
        selectLimit = getIntent().getIntExtra(EXTRA_SELECT_LIMIT, 9);
        // The extra must be a FileFilter that is also Serializable, or this cast fails.
        filter = (FileFilter) getIntent().getSerializableExtra(EXTRA_FILTER);
        if (filter == null) {
            filter = new HiddenFilter();
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackListener(v -> onBackPressed());
        titleBar.setMoreButtonAction(v -> returnResult());
        maskLayout = (LoadingMaskLayout) findViewById(R.id.mask_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EventBus.getDefault().register(this);
        // Browsing starts at the root of external storage, and the back handling never goes above
        // it.
        startDirectory = Environment.getExternalStorageDirectory();
        openDirectory(startDirectory);
    }

    private void openDirectory(File directory) {
        currentDirectory = directory;
        titleBar.setTitleText(directory.getName());
        // listFiles returns null when the directory cannot be read, and that case is shown like an
        // empty folder.
        File[] listed = directory.listFiles(filter);
        List<File> files = listed == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(listed));
        // Folders first, then by name.
        Collections.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        // Each folder gets a new adapter, but every adapter is given the same selectedPaths list,
        // so files checked in other folders still show as checked.
        adapter = new WEUIDirectoryAdapter(this, files, selectedPaths);
        adapter.setOnItemClickListener((view, position) -> onItemClick(position));
        recyclerView.setAdapter(adapter);
        if (files.isEmpty()) {
            maskLayout.showEmpty(getString(R.string.filepicker_empty), null);
        } else {
            maskLayout.hide();
        }
        // This must come after the adapter is set, because updateSelectionState calls into the
        // adapter. That is also why it is not called earlier in onCreate.
        updateSelectionState();
    }

    /**
     * Taps only open folders. Files are checked through their boxes, which post FileSelectEvents.
     */
    private void onItemClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        File file = adapter.getModel(position);
        if (file.isDirectory()) {
            openDirectory(file);
        }
    }

    @Subscribe
    public void onFileSelectEvent(FileSelectEvent event) {
        String path = event.file.getPath();
        // Checking a path that is already selected is ignored, and so is unchecking an unknown
        // path, because remove returns false for it. The backward loop can remove by index without
        // skipping entries.
        if (event.selected && !selectedPaths.contains(path)) {
            selectedPaths.add(path);
            selectedFiles.add(toFileBean(event.file));
        } else if (!event.selected && selectedPaths.remove(path)) {
            for (int i = selectedFiles.size() - 1; i >= 0; i--) {
                if (path.equals(selectedFiles.get(i).getPath())) {
                    selectedFiles.remove(i);
                }
            }
        }
        updateSelectionState();
    }

    /**
     * Takes the size, modification time and icon at the moment the file is checked.
     */
    private static FileBean toFileBean(File file) {
        FileBean bean = new FileBean();
        bean.setPath(file.getPath());
        bean.setName(file.getName());
        bean.setSize(file.length());
        bean.setMimeType(FileUtils.getMimeType(file.getPath()));
        bean.setCreateTime(file.lastModified());
        bean.setIcon(FileTypeUtils.getFileType(file).getIcon());
        return bean;
    }

    /**
     * For example, with a limit of 9 and 2 files checked, the button shows the done text followed
     * by "(2/9)" and is enabled. Once 9 are checked, the adapter is told to stop allowing more
     * checks.
     */
    private void updateSelectionState() {
        if (selectedPaths.isEmpty()) {
            titleBar.setMoreButtonText(getString(R.string.done));
            titleBar.setMoreButtonTextEnable(false);
        } else {
            titleBar.setMoreButtonText(getString(R.string.done) + "(" + selectedPaths.size() + "/" + selectLimit + ")");
            titleBar.setMoreButtonTextEnable(true);
        }
        adapter.setSelectionEnabled(selectedPaths.size() < selectLimit, selectLimit);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_FILEBEAN_LIST, selectedFiles);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Goes up one level until the start folder or a folder with no parent is reached. Then the
     * activity finishes through super, and the caller gets the default canceled result with no
     * files.
     */
    @Override
    public void onBackPressed() {
        File parent = currentDirectory.getParentFile();
        if (!currentDirectory.equals(startDirectory) && parent != null) {
            openDirectory(parent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping the finished activity and delivering events to
        // it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * WEUIDirectoryAdapter posts this through the default EventBus when a file's box is checked or
     * unchecked.
     */
    public static class FileSelectEvent {
        final File file;
        final boolean selected;

        public FileSelectEvent(File file, boolean selected) {
            this.file = file;
            this.selected = selected;
        }
    }
}
