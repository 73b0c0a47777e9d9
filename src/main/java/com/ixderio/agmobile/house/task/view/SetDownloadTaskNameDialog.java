/*
 * Asks for a name for a new base map download area and saves it, with the WKT geometry given to
 * the constructor, to the local base map store. Confirm rejects a name that is empty after
 * trimming or that already exists. On success it writes a record with task id "0", posts a
 * WktEvent with a null geometry over EventBus and closes.
 */
package com.ixderio.agmobile.house.task.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.event.WktEvent;
import com.ixderio.agmobile.house.task.source.BaseMapLocalDataSource;
import com.ixderio.common.offline.model.BaseMapLocalBean;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetDownloadTaskNameDialog extends AppCompatDialog {

    private EditText nameInput;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Geometry passed in by the caller; it is stored unchanged on the record that confirm saves.
     */
    private String wkt;

    public SetDownloadTaskNameDialog(Context context, String wkt) {
        super(context);
        this.wkt = wkt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_download_task_name);
        // Outside taps do not close the dialog, so only the two buttons can end it.
        setCanceledOnTouchOutside(false);

        nameInput = findViewById(R.id.et_task_name);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_sure);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taskName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(taskName)) {
                    ToastUtils.show("下载任务名不能为空");
                } else {
                    BaseMapLocalDataSource dataSource = new BaseMapLocalDataSource();
                    Map<String, String> params = new HashMap<>();
                    params.put("taskName", taskName);
                    // Looks up an existing record by name alone to keep task names unique; a match
                    // leaves the dialog open so another name can be entered.
                    BaseMapLocalBean item = dataSource.getBaseMapLocalBeanById(params);
                    if (item != null) {
                        ToastUtils.show("任务名已存在");
                    } else {
                        item = new BaseMapLocalBean();
                        item.setTaskName(taskName);
                        item.setTaskId("0");
                        item.setWkt(wkt);
                        dataSource.saveBaseMapLocalBean(item);

                        // Posted after the save and before dismiss, with null as the geometry.
                        EventBus.getDefault().post(new WktEvent(null));
                        dismiss();
                    }
                }
            }
        });
    }
}
