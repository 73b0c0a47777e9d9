package com.ixderio.common.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixderio.common.R;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.offline.model.ExpandSynDao2;

import java.io.File;
import java.io.FileFilter;

/**
 * 设置：删除本地任务数据（SettingsActivity$2），删除本地底图数据（SettingsActivity$3）。
 */
public class SettingsActivity extends AppCompatActivity {

    ExpandSynDao2 expandSynDao2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_settings);
        expandSynDao2 = new ExpandSynDao2();
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_delete_task).setOnClickListener(v -> DialogUtil.MessageBox(this, "提示",
                "确定删除本地任务数据？", new SettingsActivity$2(this), (dialog, which) -> dialog.dismiss()));
        findViewById(R.id.tv_delete_map).setOnClickListener(v -> DialogUtil.MessageBox(this, "提示",
                "确定删除本地底图数据？", new SettingsActivity$3(this), (dialog, which) -> dialog.dismiss()));
    }

    /**
     * 删除本地任务数据：下载和解密的任务包，以及旧版本的任务数据库
     */
    public static Boolean clearTaskData() {
        deleteFileByPath(String.format(TaskConstant.TASK_DATA_PATH, ""), null);
        deleteFileByPath(String.format(TaskConstant.DECRYPT_DIR(), ""), null);
        File oldDb = new File(TaskConstant.DB_PATH, TaskConstant.DB_OLD_NAME);
        return !oldDb.exists() || oldDb.delete();
    }

    /**
     * Deletes what lies under the directory (with a filter, only what it accepts); the directory
     * itself stays.
     */
    public static void deleteFileByPath(String dirPath, FileFilter filter) {
        File[] files = new File(dirPath).listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFileByPath(file.getPath(), null);
            }
            file.delete();
        }
    }
}
