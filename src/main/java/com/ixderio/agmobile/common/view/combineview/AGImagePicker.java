/*
 * A form control that lets the user pick images or videos, shows them in a sortable nine-photo
 * grid and keeps one FileBean per item as its value. Tapping the grid's add item goes through
 * mPhotoDelegate, which either calls a custom listener or starts a picker activity with the number
 * of free slots. The host activity must forward its results to onActivityResult. Images are then
 * thumbnailed and copied or compressed into cache files, and videos are turned into FileBeans, all
 * on an io thread; the beans are appended to mImageList and the grid together.
 * updateLengthIndicator refreshes the counter and runs validation, and onDestroy cancels pending
 * work.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.bitmap.CompressUtil;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.file.FilePathUtil;
import com.ixderio.agmobile.common.lib.file.FileUrlUtil;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.common.view.imagepicker.loader.GlideImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImageGridActivity;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImagePreviewDelActivity;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImageViewActivity;
import com.ixderio.agmobile.common.view.imagepicker.view.BGASortableNinePhotoLayout;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.videopicker.PickerActivity;
import com.ixderio.agmobile.common.view.videopicker.PickerConfig;
import com.ixderio.agmobile.common.view.videopicker.PreviewActivity;
import com.ixderio.agmobile.common.view.videopicker.entity.Media;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片或者视频的控件。
 */
public class AGImagePicker extends LinearLayout implements ICombineView<ArrayList<FileBean>>, IIntentView {

    /**
     * Validation callback set by helpValidate; updateLengthIndicator calls it after a change, but
     * only while the grid is editable.
     */
    protected ICombineView.IHelpValidate mIHelpValidate;
    protected TextView tv_left, tv_hint, tv_size, tv_error, tv_more;
    protected View tv_requiredTag;
    protected BGASortableNinePhotoLayout photo_layout;
    protected ImageView iv_more;
    protected View btn_more;
    /**
     * When true, updateLengthIndicator hides the counter whatever the size; it is set through
     * setReadOnly.
     */
    protected boolean mReadOnly;
    protected int REQ_PERMISSION = 0x65;
    protected int REQ_IMAGE_PICKER = 1010;
    /**
     * Derived once at construction, so with the defaults this is 1011 and REQ_VIDEO_PICKER is
     * 1012; replacing REQ_IMAGE_PICKER later through setPickerRequestCode does not shift either of
     * them.
     */
    protected int REQ_IMAGE_PREVIEW = REQ_IMAGE_PICKER + 1;
    protected int REQ_VIDEO_PICKER = REQ_IMAGE_PREVIEW + 1;
    /**
     * Chooses the mode used for add clicks, item clicks, validation strings and the grid's video
     * tag; it is assigned in the constructor before initView reads it.
     */
    protected boolean isVideoPicker;
    /**
     * Passed as extras to the video picker by jumpToVideo and set only through setVideoParameters;
     * both quality and duration stay 0 until that is called.
     */
    protected double quality;
    protected int duration;
    /**
     * The control's value, kept index-aligned with the grid because every add and remove path
     * changes both in the same order; getValue hands out this list itself, so callers that mutate
     * it change the control.
     */
    protected ArrayList<FileBean> mImageList = new ArrayList<>();

    /**
     * Image mode with no XML attributes.
     */
    public AGImagePicker(Context context) {
        this(context, null, false);
    }

    /**
     * Inflation from XML always ends in image mode; only the title attribute is read from attrs.
     */
    public AGImagePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AGImagePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, false);
    }

    /**
     * The only public constructor that can turn on video mode.
     */
    public AGImagePicker(Context context, boolean isVideoPicker) {
        this(context, null, isVideoPicker);
    }


    /**
     * isVideoPicker is set before initView runs because initView passes it to the grid's video
     * tag.
     */
    public AGImagePicker(Context context, AttributeSet attrs, boolean isVideoPicker) {
        super(context, attrs);
        this.isVideoPicker = isVideoPicker;
        compositeDisposable = new CompositeDisposable();
        initView(context, attrs, getViewLayout());
    }

    /**
     * Inflates the layout into this view through SkinManager, then looks up every child by id. The
     * layout must provide all of these ids, since tv_left and photo_layout are used right away.
     * The title comes from the AGImagePicker styleable, and the TypedArray is recycled as soon as
     * it has been read.
     */
    protected void initView(Context context, AttributeSet attrs, int layoutId) {
        View contentView = SkinManager.getInstance().inflate(context, layoutId, this);
        tv_left = contentView.findViewById(R.id.tv_name);
        tv_requiredTag = contentView.findViewById(R.id.tv_requiredTag);
        tv_hint = contentView.findViewById(R.id.tv_hint);
        photo_layout = contentView.findViewById(R.id.photo_layout);
        tv_error = contentView.findViewById(R.id.tv_error);
        btn_more = contentView.findViewById(R.id.btn_more);
        iv_more = contentView.findViewById(R.id.iv_more);
        tv_more = contentView.findViewById(R.id.tv_more);
        tv_size = contentView.findViewById(R.id.tv_indicator);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AGImagePicker);
        String textViewName = ta.getString(R.styleable.AGImagePicker_imagePickerTextViewName);
        ta.recycle();
        tv_left.setText(textViewName);
        // The global ImagePicker singleton gets the Glide loader only if none is set, so a loader
        // configured elsewhere is kept.
        if(ImagePicker.getInstance().getImageLoader() == null) {
            ImagePicker.getInstance().setImageLoader(GlideImageLoader.getInstance());
        }
        // All three grid callbacks go through mPhotoDelegate; the grid starts editable with an
        // empty item list.
        photo_layout.setDelegate(mPhotoDelegate);
        photo_layout.setPlusEnable(true);
        photo_layout.setEditable(true);
        photo_layout.setData(new ArrayList<String>());
        photo_layout.setVideoTagVisible(isVideoPicker);
        photo_layout.setNestedScrollingEnabled(false);
    }

    /**
     * Subclasses may return another layout here, and it must contain the same ids that initView
     * looks up.
     */
    protected int getViewLayout() {
        return R.layout.view_imagepicker;
    }

    /**
     * 是否显示拍照或者视频的长度指示器
     * @param isShow
     */
    public void showLengthIndicator(boolean isShow){
        // Only toggles visibility; the next updateLengthIndicator call sets it again from the
        // current size.
        if(isShow){
            tv_size.setVisibility(VISIBLE);
        }else {
            tv_size.setVisibility(GONE);
        }
    }

    /**
     * 删除指定位置的图片
     * @param index
     */
    public void removeImage(int index){
        // The same index is removed from the value list first and then from the grid. An index
        // outside mImageList throws IndexOutOfBoundsException before the grid is touched. The
        // counter update, and with it validation, runs between the two removals.
        mImageList.remove(index);
        updateLengthIndicator(mImageList.size());
        photo_layout.removeItem(index);
    }

    /**
     * 添加一系列图片到控件中
     * @param fileList
     */
    public void addImages(ArrayList<FileBean> fileList){
        // When ListUtil reports the list empty, this returns without touching the counter or
        // running validation.
        if(ListUtil.isEmpty(fileList)){
            return;
        }
        mImageList.addAll(fileList);
        updateLengthIndicator(mImageList.size());
        ArrayList<String> imageList = new ArrayList<>();
        // The grid shows the thumbnail when one exists, otherwise the full file; a bean with path
        // /x/a.jpg and an empty thumbPath shows /x/a.jpg.
        for(FileBean bean : fileList){
            if(StringUtil.isEmpty(bean.getThumbPath())){
                imageList.add(bean.getPath());
            } else {
                imageList.add(bean.getThumbPath());
            }
        }
        photo_layout.addMoreData(imageList);
    }

    /**
     * 设置请求码
     * @param pickerRequestCode
     */
    public void setPickerRequestCode(int pickerRequestCode) {
        // Replaces only the code for the current mode; REQ_IMAGE_PREVIEW keeps its value.
        if(isVideoPicker){
            REQ_VIDEO_PICKER = pickerRequestCode;
        } else {
            REQ_IMAGE_PICKER = pickerRequestCode;
        }
    }

    /**
     * 设置图片控件的标题
     * @param text
     */
    @Override
    public void setTextViewName(String text) {
        tv_left.setText(text);
    }

    @Override
    public void setTitleTextColor(@ColorRes int colorId) {
        // The colour resource is resolved with no theme.
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int spsize) {
        // The size is interpreted in sp units.
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, spsize);
    }

    /**
     *
     * @param resId 默认显示的图标的资源id
     */
    public void setMoreButtonIcon(@DrawableRes int resId) {
        // A resource id of 0 means no icon, and the ImageView is hidden.
        if (resId == 0) {
            iv_more.setVisibility(GONE);
        } else {
            iv_more.setVisibility(VISIBLE);
            iv_more.setImageResource(resId);
        }
    }

    public void setMoreButtonText(CharSequence sequence) {
        // Null or empty text hides the label.
        if (sequence == null || sequence.length() == 0) {
            tv_more.setVisibility(GONE);
        } else {
            tv_more.setVisibility(VISIBLE);
            tv_more.setText(sequence);
        }
    }

    /**
     * Exposes the container so callers can attach their own click handling; this class registers
     * none on it.
     */
    public View getMoreButton() {
        return btn_more;
    }

    /**
     * 设置图片点击监听器
     * @param mOnImagePickerClickListener
     */
    public void setOnImagePickerClickListener(OnImagePickerClickListener mOnImagePickerClickListener) {
        this.mOnImagePickerClickListener = mOnImagePickerClickListener;
    }

    /**
     * 设置图片添加监听器
     * @param mOnImagePickerAddListener
     */
    public void setOnImagePickerAddListener(OnImagePickerAddListener mOnImagePickerAddListener) {
        // A listener set here replaces the default add behaviour, so no picker is launched for add
        // clicks.
        this.mOnImagePickerAddListener = mOnImagePickerAddListener;
    }

    /**
     * 设置图片删除监听器
     * @param mOnImagePickerRemoveListener
     */
    public void setOnImagePickerRemoveListener(OnImagePickerRemoveListener mOnImagePickerRemoveListener) {
        // A listener set here replaces removeImage, so it becomes responsible for keeping
        // mImageList and the grid in step, for example by calling removeImage itself.
        this.mOnImagePickerRemoveListener = mOnImagePickerRemoveListener;
    }

    /**
     *在activity的onActivityResult方法中添加此方法调用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code and acts only on the exact result code each branch
        // checks; any other result code, such as a cancel, is ignored.
        if (requestCode == REQ_IMAGE_PICKER) {
            if (resultCode == 1004) {
                ArrayList<ImageItem> images = ImagePicker.getResultItems(data);
                // The original flag applies to the whole batch; when it is absent it defaults to
                // false, so the images are compressed.
                boolean isOrigin = data.getBooleanExtra("EXTRA_IS_ORIGIN", false);
                if(!ListUtil.isEmpty(images)) {
                    compress(images, isOrigin);
                }
            }
        } else if (requestCode == REQ_IMAGE_PREVIEW) {
            // 删除了预览图片
            if (resultCode == 1005) {
                // The grid's items are replaced with the returned paths when the extra is present.
                ArrayList<String> images = ImagePreviewDelActivity.getResultPaths(data);
                if (images != null) {
                    photo_layout.setData(images);
                }
            }
        } else if (requestCode == REQ_VIDEO_PICKER) {
            if (resultCode == 19901026) {
                ArrayList<Media> mediaList = PickerConfig.getResultItems(data);
                if (!ListUtil.isEmpty(mediaList)) {
                    conversion(mediaList);
                }
            }
        }
    }

    /**
     * Each Media becomes a FileBean on an io thread, so file sizes are read off the main thread.
     * The beans are collected into one list and applied on the main thread. The disposable goes
     * into compositeDisposable so onDestroy can cancel a conversion that is still pending.
     */
    public void conversion(final ArrayList<Media> mediaList) {
        Disposable disposable = Observable.fromIterable(mediaList)
                .flatMap(new Function<Media, ObservableSource<FileBean>>() {
                    @Override
                    public ObservableSource<FileBean> apply(Media media) throws Exception {
                        FileBean bean = new FileBean();
                        bean.setId(media.id + "");
                        bean.setPath(media.path);
                        bean.setName(new File(bean.getPath()).getName());
                        // The MIME type is "video/" followed by whatever FileUtils.getFileSuffix
                        // returns for the path.
                        bean.setMimeType("video/" + FileUtils.getFileSuffix(bean.getPath()));
                        bean.setSize(AMFileUtil.getFileSize(new File(bean.getPath())));
                        bean.setCreateTime(media.time);
                        bean.setTimeInterval(media.duration);
                        return Observable.just(bean);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileBean>>() {
                    @Override
                    public void accept(List<FileBean> files) throws Exception {
                        // flatMap over synchronous Observable.just sources keeps mediaList order,
                        // so the beans and the paths added below line up index by index.
                        mImageList.addAll(files);
                        updateLengthIndicator(mImageList.size());
                        ArrayList<String> listPathPath = new ArrayList<>();
                        for (Media media : mediaList) {
                            listPathPath.add(media.path);
                        }
                        photo_layout.addMoreData(listPathPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On any failure the same beans are rebuilt on the main thread, so the
                        // picked videos are still added; in this branch the counter is updated
                        // once per item.
                        for (Media media : mediaList) {
                            FileBean bean = new FileBean();
                            bean.setId(media.id + "");
                            bean.setPath(media.path);
                            bean.setName(new File(bean.getPath()).getName());
                            bean.setMimeType("video/" + FileUtils.getFileSuffix(bean.getPath()));
                            bean.setSize(AMFileUtil.getFileSize(new File(bean.getPath())));
                            bean.setCreateTime(media.time);
                            bean.setTimeInterval(media.duration);
                            mImageList.add(bean);
                            updateLengthIndicator(mImageList.size());
                        }
                        ArrayList<String> listPathPath = new ArrayList<>();
                        for (Media media : mediaList) {
                            listPathPath.add(media.path);
                        }
                        photo_layout.addMoreData(listPathPath);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Holds the subscriptions from conversion and compress; it is created in the constructor and
     * cleared in onDestroy.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Each picked image is thumbnailed, then copied or compressed into the image cache and then
     * given its metadata. The results are collected into a single list, so one failing image sends
     * the whole batch to onCompressError.
     */
    public void compress(ArrayList<ImageItem> images, boolean isOriginal) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.compress_ing));

        // The work runs on Schedulers.io and delivers on the main thread. doOnSubscribe sits
        // downstream of subscribeOn, so the dialog is shown on the thread that calls compress.
        // doOnDispose dismisses the dialog when onDestroy clears the composite before the work
        // finishes.
        Disposable disposable = Observable.fromIterable(images)
                .flatMap(item -> createThumbObservable(item))
                .map(file -> copyOrCompressImage(isOriginal, file))
                .map(file -> fillFileInfo(file))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> showProgress(progressDialog, disposable1))
                .doOnDispose(() -> progressDialog.dismiss())
                .subscribe(files -> onCompressSuccess(progressDialog, files), exception -> onCompressError(progressDialog, images, exception));
        compositeDisposable.add( disposable);
    }

    /**
     * Runs synchronously inside flatMap, so an exception from compressThumbPicture reaches the
     * error consumer. The bean's path is still the source path here; copyOrCompressImage replaces
     * it.
     */
    private ObservableSource<FileBean> createThumbObservable(ImageItem item) throws Exception{
        FileBean bean = new FileBean();
        // The thumbnail keeps the source file's name, in a subdirectory named after a hash of its
        // full path, so /a/IMG.jpg and /b/IMG.jpg map to different files in the thumb cache.
        String dstThumbPath = FileUrlUtil.buildURL(new File(item.path).getName(), FileUrlUtil.buildURL(Integer.toHexString(item.path.hashCode()), new FilePathUtil(getContext()).getImageThumbCachePath()));
        CompressUtil.compressThumbPicture(item.path, dstThumbPath);
        bean.setThumbPath(dstThumbPath);
        bean.setPath(item.path);
        bean.setOriginal(item.isOriginal);
        return Observable.just(bean);
    }

    /**
     * Picking the same source twice maps both to the same cache file, which is written again. The
     * thumbPath set earlier is kept.
     */
    private FileBean copyOrCompressImage(boolean isOriginal, FileBean bean) throws Exception{
        String path = bean.getPath();
        // The file keeps its base name and suffix and is placed in a subdirectory of the image
        // cache named after a hash of its full path.
        // isOriginal comes from the picker result and applies to every image in the batch, so
        // item.isOriginal does not choose copy over compress.
        String filePath = FileUrlUtil.buildURL(FileUtils.getFilenameWithoutSubffix(path) + "." + FileUtils.getFileSuffix(path),
                FileUrlUtil.buildURL(Integer.toHexString(path.hashCode()), new FilePathUtil(getContext()).getImageCachePath()));
        // Copy keeps the original bytes; compress writes a reduced image through CompressUtil.
        // Either way the result is at filePath.
        if (isOriginal) {
            AMFileOpUtil.copyFile(path, filePath);
        } else {
            CompressUtil.compressPicture(getContext(), path, filePath);
        }
        bean.setPath(filePath);
        return bean;
    }

    /**
     * Name and size come from the cached file, so a compressed image reports its compressed size.
     * The MIME type is "image/" plus the cached file's suffix, and the create time is when
     * processing finished, not when the photo was taken.
     */
    private static FileBean fillFileInfo(FileBean file ) throws Exception {
        file.setName(new File(file.getPath()).getName());
        file.setThumbName(new File(file.getThumbPath()).getName());
        file.setMimeType("image/" + FileUtils.getFileSuffix(file.getPath()));
        file.setSize(AMFileUtil.getFileSize(new File(file.getPath())));
        file.setCreateTime(System.currentTimeMillis());
        return file;
    }

    /**
     * The signature matches the doOnSubscribe consumer; the disposable argument goes unread.
     */
    private static void showProgress(ProgressDialog progressDialog, Disposable disposable) throws Exception {
        progressDialog.show();
    }

    /**
     * Dismisses the dialog, then appends the beans and their cache paths to the list and the grid
     * in the same order. Here the grid gets the full cached files, not the thumbnails.
     */
    private void onCompressSuccess(ProgressDialog progressDialog, List files) throws Exception {
        progressDialog.dismiss();
        mImageList.addAll(files);
        updateLengthIndicator(mImageList.size());
        ArrayList<String> listPathPath = new ArrayList<>();
        for (FileBean file : (List<FileBean>) files) {
            listPathPath.add(file.getPath());
        }
        photo_layout.addMoreData(listPathPath);
    }

    /**
     * Shows a toast and falls back to the original picked files for the whole batch. These beans
     * have no thumbPath or id, take the current time as create time, and update the counter once
     * per item.
     */
    private void onCompressError(ProgressDialog progressDialog, ArrayList images, Throwable exception) throws Exception {
        progressDialog.dismiss();
        ToastUtil.shortToast(getContext(), getContext().getString(R.string.compress_failed));

        ArrayList<String> listPathPath = new ArrayList<>();
        for (ImageItem image : (ArrayList<ImageItem>) images) {
            listPathPath.add(image.path);
        }
        for (String path : listPathPath) {
            FileBean bean = new FileBean();
            bean.setPath(path);
            bean.setName(new File(bean.getPath()).getName());
            bean.setMimeType("image/" + FileUtils.getFileSuffix(bean.getPath()));
            bean.setSize(AMFileUtil.getFileSize(new File(bean.getPath())));
            bean.setCreateTime(System.currentTimeMillis());
            mImageList.add(bean);
            updateLengthIndicator(mImageList.size());

        }
        photo_layout.addMoreData(listPathPath);
    }


    /**
     * 设置最大可选图片数量
     * @param maxLimit
     */
    @Override
    public void setMaxLimit(int maxLimit) {
        // Writes "0/max" whatever the current count, so a max of 9 shows "0/9" until the next
        // updateLengthIndicator. The grid's max also sets the free slots offered by jumpToImage
        // and jumpToVideo.
        tv_size.setText("0/" + maxLimit);
        photo_layout.setMaxItemCount(maxLimit);
    }

    @Override
    public void setHint(String hint) {
        tv_hint.setText(hint);
    }

    @Override
    public void setHintTextColor(@ColorRes int colorId) {
        tv_hint.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setHintTextSize(int spsize) {
        tv_hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, spsize);
    }

    @Override
    public void showHint(boolean isShow) {
        tv_hint.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void showRequireTag(boolean isShow) {
        if (isShow) {
            tv_requiredTag.setVisibility(VISIBLE);
        } else {
            tv_requiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setErrorText(String error) {
        tv_error.setText(error);
    }

    /**
     * Showing the error always hides the hint. Hiding the error brings the hint back only when the
     * grid is editable and otherwise leaves it as it was.
     */
    @Override
    public void showErrorText(boolean isShow) {
        if (isShow) {
            tv_error.setVisibility(VISIBLE);
            tv_hint.setVisibility(GONE);
        } else {
            tv_error.setVisibility(GONE);
            if (photo_layout.isEditable()) {
                tv_hint.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public ArrayList<FileBean> getValue() {
        // Returns the live list, not a copy.
        return mImageList;
    }

    /**
     * Null leaves the current value in place. A non-null list replaces the items rather than
     * appending to them, and an empty list clears the grid. Either way updateLengthIndicator runs,
     * which may trigger validation.
     */
    @Override
    public void setValue(ArrayList<FileBean> value) {
        if(value == null){
            return;
        }
        mImageList.clear();
        mImageList.addAll(value);
        updateLengthIndicator(mImageList.size());
        if(ListUtil.isEmpty(value)) {
            photo_layout.setData(new ArrayList<String>());
        } else {
            ArrayList<String> imageList = new ArrayList<>();
            for(FileBean bean : value){
                if(StringUtil.isEmpty(bean.getThumbPath())){
                    imageList.add(bean.getPath());
                } else {
                    imageList.add(bean.getThumbPath());
                }
            }
            photo_layout.setData(imageList);
        }
    }

    @Override
    public void setEnable(boolean isEnable) {
        // Changes only the grid's editability; mReadOnly and the counter stay as they are.
        photo_layout.setEditable(isEnable);
    }

    /**
     * 设置视频参数
     * @param quality
     * @param duration
     */
    @Override
    public void setVideoParameters(double quality, int duration) {
        this.quality = quality;
        this.duration = duration;
    }

    @Override
    public void setReadOnly(boolean readonly) {
        // The grid is made non-editable before the counter update. Validation is passed false, so
        // switching modes never fires the validation callback; when read-only is turned off, the
        // counter reappears only if there are items.
        setEnable(!readonly);
        mReadOnly = readonly;
        updateLengthIndicator(mImageList.size(), false);
    }

    public void updateLengthIndicator(int size) {
        updateLengthIndicator(size, true);
    }

    /**
     * With 3 items and a grid max of 9, the counter shows "3/9"; with 0 items it is hidden but its
     * text is still updated to "0/9". Validation runs only when validate is true, a callback is
     * set and the grid is editable.
     */
    public void updateLengthIndicator(int size, boolean validate) {
        if (mReadOnly) {
            tv_size.setVisibility(GONE);
            return;
        }
        if (size > 0) {
            tv_size.setVisibility(VISIBLE);
        } else {
            tv_size.setVisibility(GONE);
        }
        tv_size.setText(size + "/" + photo_layout.getMaxItemCount());
        if (validate && mIHelpValidate != null) {
            if (photo_layout.isEditable()) {
                mIHelpValidate.validate();
            }
        }
    }

    @Override
    public String getValidateName() {
        // The validation name and unit strings follow the mode chosen at construction.
        if (isVideoPicker) {
            return getContext().getString(R.string.validate_video_name);
        }
        return getContext().getString(R.string.validate_photo_name);
    }

    @Override
    public String getValidateUnit() {
        if (isVideoPicker) {
            return getContext().getString(R.string.validate_video_unit);
        }
        return getContext().getString(R.string.validate_photo_unit);
    }

    @Override
    public void helpValidate(ICombineView.IHelpValidate callback) {
        mIHelpValidate = callback;
    }

    @Override
    public void setRequestCode(int requestCode) {
        // Uses the same per-mode replacement as setPickerRequestCode.
        setPickerRequestCode(requestCode);
    }

    @Override
    public void onDestroy() {
        if(compositeDisposable != null){
            // clear disposes every pending conversion or compression and leaves the composite
            // usable for later additions.
            compositeDisposable.clear();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 跳转到图片选取
     *
     * @param activity
     */
    public void jumpToImage(Activity activity) {
        // Configures the global ImagePicker singleton on every call, so these settings also apply
        // to any other user of it. Free slots are max minus current; with a max of 9 and 4 items,
        // up to 5 can be selected. The result goes to the activity, which must forward it to
        // onActivityResult. A null activity means nothing starts.
        ImagePicker imagePicker = ImagePicker.getInstance();
        if(imagePicker.getImageLoader() == null) {
            imagePicker.setImageLoader(GlideImageLoader.getInstance());   //设置图片加载器
        }
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(photo_layout.getMaxItemCount() - photo_layout.getItemCount());    //选中数量限制
        imagePicker.setShowCamera(true);  //显示拍照按钮

        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        if(activity != null){
            activity.startActivityForResult(intent, REQ_IMAGE_PICKER);
        }
    }

    public void jumpToVideo(Activity activity){
        Intent intent = new Intent(getContext(), PickerActivity.class);
        if(activity != null) {
            intent.putExtra("extra_video_quality_picker", quality);
            intent.putExtra("extra_duration_limit_picker", duration);
            // Uses the same free-slot count as jumpToImage, with quality and duration from
            // setVideoParameters.
            intent.putExtra("max_select_count", photo_layout.getMaxItemCount() - photo_layout.getItemCount());  //选中数量
            activity.startActivityForResult(intent, REQ_VIDEO_PICKER);
        }
    }

    protected OnImagePickerClickListener mOnImagePickerClickListener;
    protected OnImagePickerAddListener mOnImagePickerAddListener;
    protected OnImagePickerRemoveListener mOnImagePickerRemoveListener;
    /**
     * Each grid callback goes to a custom listener if one is set, and otherwise to the built-in
     * picker, removal or viewer.
     */
    protected BGASortableNinePhotoLayout.Delegate mPhotoDelegate = new BGASortableNinePhotoLayout.Delegate() {
        @Override
        @SuppressLint("CheckResult")
        public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
            if (mOnImagePickerAddListener != null) {
                mOnImagePickerAddListener.onAddButtonClick(view, position, models);
            } else {
                // Finds the Activity directly or one ContextWrapper level down; if the context is
                // wrapped more deeply, activity stays null and the jump methods start nothing.
                Activity activity = null;
                if(getContext() instanceof Activity) {
                    activity = (Activity) getContext();
                } else if(getContext() instanceof ContextWrapper){
                    Context context = ((ContextWrapper) getContext()).getBaseContext();
                    if(context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }
                if (isVideoPicker) {
                    jumpToVideo(activity);
                } else {
                    jumpToImage(activity);
                }
            }
        }

        @Override
        public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
            if (mOnImagePickerRemoveListener != null) {
                mOnImagePickerRemoveListener.onDeleteButtonClick(view, position, model, models);
            } else {
                removeImage(position);
            }
        }

        @Override
        public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
            if (mOnImagePickerClickListener != null) {
                mOnImagePickerClickListener.onItemClick(view, position, model, models);
            } else {
                if (isVideoPicker) {
                    jumpToVideoView(position);
                } else {
                    jumpToImageView(position);
                }
            }
        }
    };

    /**
     * The viewer gets full paths, which are the cache copies for compressed images, not
     * thumbnails; position indexes mImageList, which matches the grid's order.
     */
    public void jumpToImageView(int position) {
        ArrayList<String> imagePaths = new ArrayList<>();
        for (FileBean bean : mImageList) {
            imagePaths.add(bean.getPath());
        }
        Intent intent = ImageViewActivity.newIntent(getContext(), position, imagePaths);
        getContext().startActivity(intent);
    }

    public void jumpToVideoView(int position) {
        ArrayList<Media> media = new ArrayList<Media>();
        for (FileBean bean : mImageList) {
            // Every Media gets the clicked position and the constant shown, and its duration is
            // copied from the bean's timeInterval.
            Media m = new Media(bean.getPath(), bean.getName(), bean.getCreateTime(), 3, bean.getSize(), position, "");
            m.setDuration(bean.getTimeInterval());
            media.add(m);
        }
        // The extras send the whole list and open the preview at the clicked position.
        Intent intent = new Intent(getContext(), PreviewActivity.class).putExtra("pre_raw_List", media);
        intent.putExtra("jump_label", "jump_out");
        intent.putExtra("extra_position", position);
        getContext().startActivity(intent);
    }

    /**
     * 图片单击Item点击监听
     */
    public interface OnImagePickerClickListener {
        /**
         * Called instead of the built-in viewer; models is the grid's current list of path
         * strings.
         */
        void onItemClick(View itemView, int position, String model, ArrayList<String> models);
    }

    /**
     * 图片添加Item点击监听
     */
    public interface OnImagePickerAddListener {
        /**
         * Called instead of launching a picker, so picking and then calling addImages or setValue
         * is up to the implementer.
         */
        void onAddButtonClick(View itemView, int position, ArrayList<String> models);
    }

    /**
     * 图片删除Item点击监听
     */
    public interface OnImagePickerRemoveListener {
        /**
         * Called instead of removeImage, so the implementer must update the control's value and
         * grid.
         */
        void onDeleteButtonClick(View itemView, int position, String model, ArrayList<String> models);
    }


}
