package com.ixderio.common.mine;

import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.offline.model.BaseMapLocalBean;
import com.ixderio.common.offline.model.DownloadStateDao;

/**
 * Desc:删除本地底图数据
 *
 */
class SettingsActivity$3 implements DialogInterface.OnClickListener {
    final SettingsActivity this$0;

    SettingsActivity$3(SettingsActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Unlike the task-data clear, this runs straight on the click thread with no progress dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        // Base map records and download states are removed before the tile files they describe.
        this$0.expandSynDao2.deleteAll(BaseMapLocalBean.class);
        (new DownloadStateDao()).deleteAll();
        SettingsActivity.deleteFileByPath(TaskConstant.IMG_PATH, null);
        SettingsActivity.deleteFileByPath(TaskConstant.VEC_PATH, null);
        SettingsActivity.deleteFileByPath(TaskConstant.CVA_PATH, null);
        SettingsActivity.deleteFileByPath(TaskConstant.CIA_PATH, null);
        SettingsActivity.deleteFileByPath(TaskConstant.IMG_HD_PATH, null);
        // The original base map path goes through AMFileOpUtil rather than deleteFileByPath.
        AMFileOpUtil.deleteFile(TaskConstant.BASE_MAP_ORIGINAL_PATH);
        ToastUtil.shortToast(this$0, "已删除本地底图数据地图数据");
    }
}
