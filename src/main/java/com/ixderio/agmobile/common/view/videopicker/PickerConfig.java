package com.ixderio.agmobile.common.view.videopicker;

import android.content.Intent;

import com.ixderio.agmobile.common.view.videopicker.entity.Media;

import java.util.ArrayList;

/**
 * 视频选择的参数和结果：{@link PickerActivity} 读取的 extra 名称，以及它和
 * {@link PreviewActivity} 返回结果所用的结果码和 extra 名称。
 */
public class PickerConfig {

    /** Recording quality, 0..1 (double). */
    public static final String EXTRA_VIDEO_QUALITY = "extra_video_quality_picker";
    /** Longest recording in seconds (int); 0 or less sets no limit. */
    public static final String EXTRA_DURATION_LIMIT = "extra_duration_limit_picker";
    /** How many videos may be picked (int). */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    /** Result code of a confirmed selection. */
    public static final int RESULT_CODE = 19901026;
    /** Result code of PreviewActivity when the user goes back instead of confirming. */
    public static final int RESULT_CODE_BACK = 1990;

    public static ArrayList<Media> getResultItems(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT);
    }
}
