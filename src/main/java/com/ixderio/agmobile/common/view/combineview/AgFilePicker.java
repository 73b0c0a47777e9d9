/*
 * A form control that keeps the picked files in two places in the same order: mFileList holds the
 * FileBeans and the nine-grid holds only their paths, so a grid position is also an index into
 * mFileList. Taps on the grid arrive through mDelegate. The add cell starts the picker with the
 * number of free slots, the delete cell removes the file from both places, and a plain tap opens
 * the file. Each add or remove refreshes the "n/max" indicator, and runs the validation helper
 * when one is set and the grid is editable. setValue and setReadOnly refresh the indicator without
 * validating.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.filepicker.ui.AudioFilePickerActivity;
import com.ixderio.agmobile.common.view.filepicker.ui.WEUIFilePickerActivity;
import com.ixderio.agmobile.common.view.imagepicker.view.BGASortableNinePhotoLayout;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;

/**
 * 选择文件（或音频）的表单控件：九宫格显示已选文件，点“添加”打开文件选择，点文件用系统应用打开。
 * The file picker is {@link WEUIFilePickerActivity}; with isAudioPicker it is
 * {@link AudioFilePickerActivity}. Both return FileBeans with RESULT_OK under
 * {@link AudioFilePickerActivity#RESULT_FILEBEAN_LIST}; the host activity hands the result on
 * through {@link #onActivityResult(int, int, Intent)}.
 */
public class AgFilePicker extends LinearLayout implements ICombineView<ArrayList<FileBean>>, IIntentView {

    protected ICombineView.IHelpValidate mIHelpValidate;
    protected TextView tv_left, tv_hint, tv_size, tv_error;
    protected View tv_requiredTag;
    protected BGASortableNinePhotoLayout fcRecyclerView;
    protected boolean isAudioPicker;
    protected boolean mReadOnly;
    /**
     * onActivityResult only accepts results that carry this code. setRequestCode replaces it, so a
     * change must happen before jumpToFile starts the picker.
     */
    protected int REQ_FILE_PICKER = 1013;
    /**
     * Must stay aligned index by index with the grid's items, because onClickNinePhotoItem and
     * removeFile use a grid position directly as an index here.
     */
    protected ArrayList<FileBean> mFileList = new ArrayList<>();

    public AgFilePicker(Context context) {
        this(context, null, false);
    }

    public AgFilePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * defStyleAttr is not passed on, so this behaves exactly like the two-argument constructor.
     */
    public AgFilePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, false);
    }

    public AgFilePicker(Context context, boolean isAudioPicker) {
        this(context, null, isAudioPicker);
    }

    /**
     * Every constructor ends here. The attributes supply only the title; the grid starts empty,
     * editable and with its add cell enabled.
     */
    public AgFilePicker(Context context, @Nullable AttributeSet attrs, boolean isAudioPicker) {
        super(context, attrs);
        this.isAudioPicker = isAudioPicker;
        View contentView = SkinManager.getInstance().inflate(context, R.layout.view_imagepicker, this);
        tv_left = contentView.findViewById(R.id.tv_name);
        tv_requiredTag = contentView.findViewById(R.id.tv_requiredTag);
        tv_hint = contentView.findViewById(R.id.tv_hint);
        tv_error = contentView.findViewById(R.id.tv_error);
        tv_size = contentView.findViewById(R.id.tv_indicator);
        fcRecyclerView = contentView.findViewById(R.id.photo_layout);
        // The TypedArray is recycled right after the title is read. With null attrs the attribute
        // is undefined, so the title text is empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AGImagePicker);
        tv_left.setText(ta.getString(R.styleable.AGImagePicker_imagePickerTextViewName));
        ta.recycle();
        // mDelegate is set by a field initializer, which runs before this constructor body even
        // though the field is declared further down, so it is not null here.
        fcRecyclerView.setDelegate(mDelegate);
        fcRecyclerView.setPlusEnable(true);
        fcRecyclerView.setEditable(true);
        fcRecyclerView.setNestedScrollingEnabled(false);
        fcRecyclerView.setData(new ArrayList<>());
    }

    /**
     * Unwraps the chain of ContextWrappers until it finds an Activity. It returns null when the
     * view was built from a context with no Activity in the chain, and jumpToFile then starts
     * nothing.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 打开文件选择，可选数量为剩余的空位。
     */
    public void jumpToFile(Activity activity) {
        // The picker may return at most the free slots. For example, a maximum of 9 with 3 files
        // shown gives a limit of 6.
        int remaining = fcRecyclerView.getMaxItemCount() - fcRecyclerView.getItemCount();
        Intent intent;
        if (isAudioPicker) {
            intent = new Intent(getContext(), AudioFilePickerActivity.class);
            intent.putExtra(AudioFilePickerActivity.AUDIO_SELECT_LIMIT, remaining);
        } else {
            intent = new Intent(getContext(), WEUIFilePickerActivity.class);
            intent.putExtra(WEUIFilePickerActivity.EXTRA_SELECT_LIMIT, remaining);
        }
        // A null activity, as findActivity can return, makes the tap do nothing.
        if (activity != null) {
            activity.startActivityForResult(intent, REQ_FILE_PICKER);
        }
    }

    /**
     * Opens the file in another app with a view intent carrying the file's URI and the MIME type
     * taken from its path. Any exception, for example when no app handles that type, is turned
     * into a short toast.
     */
    private void openFile(FileBean file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            FileUtils.setFlags(intent);
            intent.setDataAndType(FileUtils.getUri(file.getPath(), getContext()), FileUtils.getMimeType(file.getPath()));
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.shortToast(getContext(), getContext().getString(R.string.validate_check_file_open_fail));
        }
    }

    /**
     * A null or empty list returns at once, so neither the indicator nor validation runs.
     * Otherwise the beans go to mFileList and their paths to the grid in the same order.
     */
    public void addFiles(ArrayList<FileBean> files) {
        if (ListUtil.isEmpty(files)) {
            return;
        }
        mFileList.addAll(files);
        ArrayList<String> paths = new ArrayList<>();
        for (FileBean file : files) {
            paths.add(file.getPath());
        }
        // The grid only knows paths. Clicks map a position back to its FileBean through mFileList.
        fcRecyclerView.addMoreData(paths);
        updateLengthIndicator(mFileList.size(), true);
    }

    /**
     * index is a grid position. Removing it from both lists keeps them aligned; an index out of
     * range throws from ArrayList.remove.
     */
    public void removeFile(int index) {
        mFileList.remove(index);
        fcRecyclerView.removeItem(index);
        updateLengthIndicator(mFileList.size(), true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result has no list under the key, the cast value is null, and addFiles ignores
        // it.
        if (requestCode == REQ_FILE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            addFiles((ArrayList<FileBean>) data.getSerializableExtra(AudioFilePickerActivity.RESULT_FILEBEAN_LIST));
        }
    }

    /**
     * The count is hidden while read-only or empty. Validation runs only when the caller asks for
     * it, a helper is set and the grid is editable, so a read-only field never triggers it from
     * here.
     */
    protected void updateLengthIndicator(int size, boolean validate) {
        tv_size.setVisibility(mReadOnly || size == 0 ? GONE : VISIBLE);
        tv_size.setText(size + "/" + fcRecyclerView.getMaxItemCount());
        if (validate && mIHelpValidate != null && fcRecyclerView.isEditable()) {
            mIHelpValidate.validate();
        }
    }

    private final BGASortableNinePhotoLayout.Delegate mDelegate = new BGASortableNinePhotoLayout.Delegate() {
        @Override
        public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> models) {
            jumpToFile(findActivity());
        }

        @Override
        public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models) {
            removeFile(position);
        }

        @Override
        public void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models) {
            // position is used as an index into mFileList, which relies on the list and the grid
            // staying aligned.
            openFile(mFileList.get(position));
        }
    };

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setEnable(boolean editable) {
        fcRecyclerView.setEditable(editable);
    }

    /**
     * mReadOnly has to be set before updateLengthIndicator, because that method reads it to decide
     * whether the count is visible.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        setEnable(!readOnly);
        mReadOnly = readOnly;
        updateLengthIndicator(mFileList.size(), false);
    }

    @Override
    public String getValidateName() {
        return getContext().getString(isAudioPicker ? R.string.validate_audio_name : R.string.validate_file_name);
    }

    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_file_unit);
    }

    @Override
    public ArrayList<FileBean> getValue() {
        // Returns the internal list itself. Changing it directly leaves the grid and the indicator
        // out of step.
        return mFileList;
    }

    /**
     * null keeps the current files. The value is copied first because it may be mFileList itself,
     * for example one obtained from getValue, and clear() would empty it before addFiles could
     * read it.
     */
    @Override
    public void setValue(ArrayList<FileBean> value) {
        if (value == null) {
            return;
        }
        ArrayList<FileBean> files = new ArrayList<>(value);
        mFileList.clear();
        fcRecyclerView.setData(new ArrayList<>());
        // addFiles validates when the value is not empty. The update below also covers an empty
        // value, where addFiles returns early.
        addFiles(files);
        updateLengthIndicator(mFileList.size(), false);
    }

    /**
     * Only the count text is updated here; the count's visibility is left as it was.
     */
    @Override
    public void setMaxLimit(int maxLimit) {
        fcRecyclerView.setMaxItemCount(maxLimit);
        tv_size.setText(mFileList.size() + "/" + maxLimit);
    }

    /**
     * The hint takes the error's place only when no error is shown and the grid is editable.
     */
    @Override
    public void showErrorText(boolean isShow) {
        tv_error.setVisibility(isShow ? VISIBLE : GONE);
        tv_hint.setVisibility(!isShow && fcRecyclerView.isEditable() ? VISIBLE : GONE);
    }

    @Override
    public void setErrorText(String errorText) {
        tv_error.setText(errorText);
    }

    @Override
    public void showRequireTag(boolean isShow) {
        tv_requiredTag.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void setHint(String hint) {
        tv_hint.setText(hint);
    }

    @Override
    public void setHintTextSize(int spsize) {
        tv_hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, spsize);
    }

    @Override
    public void setHintTextColor(int colorId) {
        tv_hint.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void showHint(boolean isShow) {
        tv_hint.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void setTextViewName(String s) {
        tv_left.setText(s);
    }

    @Override
    public void setTitleTextColor(int colorId) {
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int spsize) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, spsize);
    }

    @Override
    public void helpValidate(IHelpValidate helpValidate) {
        mIHelpValidate = helpValidate;
    }

    @Override
    public void setRequestCode(int reqCode) {
        REQ_FILE_PICKER = reqCode;
    }

    @Override
    public void onDestroy() {
    }
}
