/*
 * Form widget that lets a user pick photos or videos and shows them in a sortable nine-cell grid.
 * For each chosen image it builds a thumbnail, optionally a watermarked copy, and a compressed
 * upload file. Constructors that call initLocation start a location request when watermarking is
 * on, and onLocationChanged keeps the newest fix in mLocation. jumpToImage opens the gallery, and
 * the returned ImageItems go to compress, which runs an RxJava chain on an IO thread and then
 * appends FileBeans to the inherited mImageList and the grid on the main thread. addImages appends
 * existing FileBeans directly. onDestroy, also run on detach, releases the location manager.
 */
package com.ixderio.common.common.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Location;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.bitmap.CompressUtil;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.file.FilePathUtil;
import com.ixderio.agmobile.common.lib.file.FileUrlUtil;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.location.LocationConfiguration;
import com.ixderio.agmobile.common.lib.location.LocationListener;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.common.view.imagepicker.loader.GlideImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImageGridActivity;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImageViewActivity;
import com.ixderio.agmobile.common.view.imagepicker.view.BGASortableNinePhotoLayout;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.videopicker.PreviewActivity;
import com.ixderio.agmobile.common.view.videopicker.entity.Media;
import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.WebLocationManager;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.WaterMarkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.Luban;

public class NewAGImagePicker extends AGImagePicker implements LocationListener {

    //可直接跳转预览或者播放视频的Activity的requestCode
    protected int SHOW_PICORVIDIO = 1014;
    /**
     * Decides whether compress builds watermark copies and whether location is started.
     * Constructors that call initLocation reset it from isAddWaterMark(), while the boolean
     * constructor keeps the value it is given.
     */
    protected boolean addWaterMark = true;
    /**
     * Context given to the constructor; used for the help pop-up and for Luban, while other calls
     * use getContext().
     */
    protected Context mContext;
    /**
     * Created and started only in initLocation; released and set to null in onDestroy.
     */
    protected WebLocationManager mLocationManager;
    protected LocationConfiguration mConfiguration;
    private View rl_sample_info;

    public NewAGImagePicker(Context context) {
        super(context);
        this.mContext = context;
        initLocation();
    }

    public NewAGImagePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLocation();
    }

    public NewAGImagePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initLocation();
    }

    public NewAGImagePicker(Context context, AttributeSet attrs, boolean isVideoPicker) {
        super(context, attrs, isVideoPicker);
        this.mContext = context;
        initLocation();
    }

    /**
     * Unlike the other constructors this one skips initLocation, so no location request starts
     * here; camera shots then rely on WebLocationManager.sLastLocation unless onLocationChanged is
     * called from elsewhere.
     */
    public NewAGImagePicker(Context context, boolean addWaterMark) {
        super(context);
        this.addWaterMark = addWaterMark;
        this.mContext = context;
    }

    public BGASortableNinePhotoLayout getPhotoLayout() {
        return photo_layout;
    }

    /**
     * Turns the grid's add cell on without checking how many items are already shown.
     */
    public void updatePlusEnable() {
        photo_layout.setPlusEnable(true);
    }

    /**
     * Refreshes the count indicator from mImageList, for callers that changed the list themselves.
     */
    public void updateLengthIndicator() {
        updateLengthIndicator(mImageList.size());
    }

    /**
     * Overwrites addWaterMark with isAddWaterMark(), so a subclass that overrides it switches off
     * both watermarking and locating; fixes are delivered to this view's onLocationChanged.
     */
    private void initLocation() {
        addWaterMark = this.isAddWaterMark();
        if (addWaterMark) {
            mConfiguration = LocationConfiguration.getDefaultConfiguration(AppUtils.getApp());
            mLocationManager = new WebLocationManager();
            mLocationManager.init(AppUtils.getApp(), mConfiguration);
            mLocationManager.startLocate(mConfiguration, this, null);
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated through SkinManager, with defStyleAttr passed as its second
        // argument; the child views are then looked up by id.
        View rootView = SkinManager.getInstance().inflate(context, defStyleAttr, this);

        tv_left = (TextView) rootView.findViewById(R.id.tv_name);
        tv_requiredTag = rootView.findViewById(R.id.tv_requiredTag);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        photo_layout = (BGASortableNinePhotoLayout) rootView.findViewById(R.id.photo_layout);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);
        btn_more = rootView.findViewById(R.id.btn_more);
        iv_more = (ImageView) rootView.findViewById(R.id.iv_more);
        tv_more = (TextView) rootView.findViewById(R.id.tv_more);
        tv_size = (TextView) rootView.findViewById(R.id.tv_indicator);
        tv_redtag = (TextView) rootView.findViewById(R.id.tv_redtag);
        iv_sample_info = (ImageView) rootView.findViewById(R.id.iv_sample_info);
        rl_sample_info = findViewById(R.id.rl_sample_info);

        // Only the title text is read from the styleable, and the array is recycled right after
        // that read, as TypedArray instances must be returned.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGImagePicker);
        String textViewName = typedArray.getString(R.styleable.AGImagePicker_imagePickerTextViewName);
        typedArray.recycle();
        tv_left.setText(textViewName);

        // ImagePicker is a shared singleton, so a loader is installed only when no other component
        // has set one.
        if(ImagePicker.getInstance().getImageLoader() == null) {
            ImagePicker.getInstance().setImageLoader(GlideImageLoader.getInstance());
        }
        // Grid starts editable with an empty list and the add cell shown; the video badge follows
        // isVideoPicker, and nested scrolling is off so the grid scrolls with its parent.
        photo_layout.setDelegate(mPhotoDelegate);
        photo_layout.setPlusEnable(true);
        photo_layout.setEditable(true);
        photo_layout.setData(new ArrayList<String>());
        photo_layout.setVideoTagVisible(isVideoPicker);
        photo_layout.setNestedScrollingEnabled(false);

        rl_help = (RelativeLayout) rootView.findViewById(R.id.rl_help);
        view_paddingLeft = (View) rootView.findViewById(R.id.view_paddingLeft);
        rl_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is built lazily with sample info shown; if showHelpInfo already built
                // one, that instance and its setting are reused.
                if (helpInfoPopUp == null)
                    helpInfoPopUp = new HelpInfoPopUp(mContext, true);
                helpInfoPopUp.show(v);
            }
        });
    }

    @Override
    public void jumpToImage(Activity activityOrFragment) {

        ImagePicker imagePicker = ImagePicker.getInstance();
        if (imagePicker.getImageLoader() == null) {
            imagePicker.setImageLoader(GlideImageLoader.getInstance());
        }
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
        // Limits the pick to the free slots, e.g. a maximum of 9 with 4 already shown allows 5.
        imagePicker.setSelectLimit(photo_layout.getMaxItemCount() - photo_layout.getItemCount());
        imagePicker.setShowCamera(true);
        imagePicker.setEdit(false);

        // Nothing starts when the activity is null; the result returns to that activity under
        // REQ_IMAGE_PICKER.
        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        if (activityOrFragment != null)
            activityOrFragment.startActivityForResult(intent, REQ_IMAGE_PICKER);
    }

    @Override
    public void addImages(ArrayList<FileBean> selectImages) {
        if (ListUtil.isEmpty(selectImages)) {
            return;
        }

        for (FileBean fileBean : selectImages) {
            // A null path is turned into an empty file name only for this check, and the null test
            // below leaves such beans untouched. Any other path not found on disk is treated as a
            // remote address and rewritten through GlideTokenImageLoader.getImgUrl.
            File file = new File(fileBean.getPath() == null ? "" : fileBean.getPath());
            if (fileBean.getPath()!=null && !file.exists()) {
                fileBean.setPath(GlideTokenImageLoader.getImgUrl(fileBean.getPath()));
            }
        }
        // The beans themselves are appended, so later previews use the rewritten paths.
        mImageList.addAll(selectImages);
        updateLengthIndicator(mImageList.size());
        ArrayList<String> imgUrlList = new ArrayList<>();
        // The grid shows the thumbnail when there is one, else the path; grid entries follow the
        // same order as the beans.
        for (FileBean fileBean : selectImages) {
            if (StringUtil.isEmpty(fileBean.getThumbPath())) {
                imgUrlList.add(fileBean.getPath());
            } else {
                imgUrlList.add(fileBean.getThumbPath());
            }
        }
        photo_layout.addMoreData(imgUrlList);
    }

    public void setTextSize(int sp) {
        tv_left.setTextSize(sp);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.view_new_imagepicker;
    }

    @Override
    public void compress(final ArrayList<ImageItem> selectedList, final boolean isTransToPng) {
        // Non-cancellable dialog shown when the chain is subscribed and dismissed in both result
        // callbacks; the watermark step changes its message during the address lookup.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getContext().getString(R.string.compress_ing));
        pd.setCancelable(false);

        final NewAGImagePicker that = this;
        // Each item passes four steps in order: thumbnail and EXIF, watermark, compression,
        // metadata. toList gathers the results so the grid is updated once, and an error that
        // reaches the end of the chain sends the whole batch to the error callback.
        Disposable disposable = Observable.fromIterable(selectedList)
                .flatMap(new Function<ImageItem, ObservableSource<FileBean>>() {
                    @Override
                    public ObservableSource<FileBean> apply(@NonNull ImageItem imageItem) throws Exception {
                        FileBean fileBean = new FileBean();
                        //创建缩略图文件(原图名称)
                        File origin = new File(imageItem.path);
                        String thumbPath = origin.getName();
                        // Long names keep their last 70 characters, e.g. a 75-character name keeps
                        // characters 6 to 75.
                        if (thumbPath.length() > 70) {
                            thumbPath = thumbPath.substring(thumbPath.length() - 70);
                        }
                        // Kept in a subdirectory named after a hash of the full source path, so
                        // /a/IMG.jpg and /b/IMG.jpg do not overwrite each other.
                        thumbPath = FileUrlUtil.buildURL(thumbPath, FileUrlUtil.buildURL(Integer.toHexString(imageItem.path.hashCode()),
                                new FilePathUtil(that.getContext()).getImageThumbCachePath()));
                        //压缩并生成文件
                        CompressUtil.compressThumbPicture(imageItem.path, thumbPath);

                        // Path still names the original file here; later steps replace it with the
                        // watermark copy and then the compressed copy, while the thumbnail path
                        // stays.
                        fileBean.setThumbPath(thumbPath);
                        fileBean.setPath(imageItem.path);
                        fileBean.setOriginal(imageItem.isOriginal);
                        // addTime is later multiplied by 1000, so the watermark step treats it as
                        // seconds.
                        fileBean.setCreateTime(imageItem.addTime);
                        fileBean.setMimeType(imageItem.mimeType);
                        try {
                            // EXIF latitude and longitude are stored in uploadDate as "lat,lng",
                            // e.g. "30.5,114.3". A fix where either value is exactly 0 is not
                            // stored, and an unreadable file is only logged.
                            ExifInterface exif = new ExifInterface(imageItem.path);
                            float[] result = new float[2];
                            exif.getLatLong(result);
                            if (result[0] != 0 && result[1] != 0) {
                                fileBean.setUploadDate(result[0] + "," + result[1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Observable.just(fileBean);
                    }
                })
                // 生成带水印图片
                .flatMap(new Function<FileBean, ObservableSource<FileBean>>() {

                    @Override
                    public ObservableSource<FileBean> apply(@NonNull FileBean fileBean) throws Exception {
                        // With watermarking off the bean passes through unchanged.
                        if (addWaterMark) {
                            boolean iscamera = false;
                            // An item counts as a camera shot when it has no MIME type and no
                            // positive addTime. Camera shots get the device location and the
                            // current time, other items their EXIF position and their addTime.
                            if (TextUtils.isEmpty(fileBean.getMimeType()) && fileBean.getCreateTime() <= 0) {
                                iscamera = true;
                            }
                            //创建水印文件(原图名称+"_watermark")
                            String filePath = fileBean.getPath();
                            // The watermark file is named <main>_watermark.<suffix> in a
                            // hash-named subfolder of the image cache, e.g. IMG_1.jpg becomes
                            // IMG_1_watermark.jpg.
                            String mainName = FileUtils.getFilenameWithoutSubffix(filePath);
                            if (mainName.length() > 70) {
                                mainName = mainName.substring(mainName.length() - 70);
                            }
                            String suffix = FileUtils.getFileSuffix(filePath);
                            String watermarkCachePath = FileUrlUtil.buildURL(mainName + "_watermark." + suffix,
                                    FileUrlUtil.buildURL(Integer.toHexString(filePath.hashCode()), new FilePathUtil(that.getContext()).getImageCachePath()));

                            List<String> waterString = new ArrayList<>();
                            // Zero means unknown for lat, lng and time; the branches below test
                            // against 0.
                            double lat = 0;
                            double lng = 0;
                            long time = 0;
                            // 相机拍照的图片
                            if (iscamera) {
                                // Falls back to the manager's static last fix when this view has
                                // none, e.g. after onDestroy cleared it.
                                if (mLocation == null) mLocation = WebLocationManager.sLastLocation;
                                if (mLocation != null) {
                                    // The coordinate line puts longitude before latitude.
                                    waterString.add("经纬度：" + formatDoubleToString(mLocation.getLongitude()) + "，" + formatDoubleToString(mLocation.getLatitude()));
                                    lat = mLocation.getLatitude();
                                    lng = mLocation.getLongitude();
                                }
                                time = System.currentTimeMillis() / 1000;
                            } else { // 非相机拍照的图片
                                if (!TextUtils.isEmpty(fileBean.getUploadDate())) {
                                    // Reads back the "lat,lng" string written in the first step; a
                                    // string without exactly two parts adds no coordinate line.
                                    String[] result = fileBean.getUploadDate().split(",");
                                    if (result != null && result.length == 2) {
                                        lat = Double.parseDouble(result[0]);
                                        lng = Double.parseDouble(result[1]);
                                        if (lat != 0 && lng != 0) {
                                            waterString.add("经纬度：" + formatDoubleToString(lng) + "，" + formatDoubleToString(lat));

                                        }
                                    }
                                }
                                time = fileBean.getCreateTime();
                            }

                            // With a position the address is looked up online; without one only a
                            // time line can be drawn.
                            if (lat != 0 && lng != 0) {
                                // Offline: the watermark carries coordinates and time only, the
                                // bean is emitted at once, and a toast says the address could not
                                // be fetched.
                                boolean isConnected = NetConnectionUtil.isConnected(BaseApplication.getHouseApplicationContext());
                                // 没有网络连接
                                if (!isConnected) {
                                    if (time != 0) {
                                        Date date = new Date(time * 1000);
                                        waterString.add("时间：" + TimeUtil.getStringTimeYMDS(date));
                                    }

                                    if (!ListUtil.isEmpty(waterString)) {
                                        try {
                                            //设置文件的path为生成文件的path
                                            fileBean.setPath(WaterMarkUtil.addWaterMark(filePath, watermarkCachePath, waterString));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    BaseApplication.showLongToast("当前网络信号弱，获取地址信息失败，请稍后再试");
                                    return Observable.just(fileBean);
                                }

                                // This runs on the IO scheduler, so any exception thrown while
                                // touching the dialog is caught and logged.
                                try {
                                    pd.setMessage("地址水印获取中...");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Copied into a final local so the inner functions below can read
                                // it.
                                final long finalTime = time;
                                // Reverse-geocodes the position given as WGS-84; this branch
                                // returns the request's stream, so the bean moves on only after
                                // the reply.
                                return AgInjection.provideRequestAddress()
                                        .parseLocation(lat, lng, "wgs84ll")
                                        .onErrorResumeNext(new Function<Throwable, ObservableSource<DetailAddress>>() {
                                            @Override
                                            public ObservableSource<DetailAddress> apply(@NonNull Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                BaseApplication.showLongToast("地址服务接口异常，获取地址信息失败，请稍后再试");
                                                return Observable.just(new DetailAddress());
                                            }
                                        })
                                        .map(new Function<DetailAddress, FileBean>() {
                                            @Override
                                            public FileBean apply(@NonNull DetailAddress address) throws Exception {
                                                // Lines end up in the order coordinates, address,
                                                // time; a camera shot with a fix and an address
                                                // reply gets all three.
                                                if (address != null && StringUtil.isNotNull(address.getDetailAddress())) {
                                                    String addressString = StringUtil.isNotEmpty(address.getDetailAddress()) ? "地址：" + address.getDetailAddress() : "";
                                                    waterString.add(addressString);
                                                } else {
                                                    BaseApplication.showLongToast("地址服务接口异常，获取地址信息失败，请稍后再试");
                                                }

                                                if (finalTime != 0) {
                                                    Date date = new Date(finalTime * 1000);
                                                    waterString.add("时间：" + TimeUtil.getStringTimeYMDS(date));
                                                }

                                                if (!ListUtil.isEmpty(waterString)) {
                                                    try {
                                                        //设置文件的path为生成文件的path
                                                        fileBean.setPath(WaterMarkUtil.addWaterMark(filePath, watermarkCachePath, waterString));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                return fileBean;
                                            }
                                        })
                                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends FileBean>>() {
                                            @Override
                                            public ObservableSource<? extends FileBean> apply(@NonNull Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                return Observable.just(fileBean);
                                            }
                                        });
                            } else {
                                // No usable position: only a time line is drawn, and a toast says
                                // why coordinates are missing.
                                if (time != 0) {
                                    Date date = new Date(time * 1000);
                                    waterString.add("时间：" + TimeUtil.getStringTimeYMDS(date));
                                }

                                // A non-camera item without an EXIF position is reported as not
                                // taken by this app; otherwise weak GPS is given as the reason.
                                if (TextUtils.isEmpty(fileBean.getUploadDate()) && !iscamera) {
                                    BaseApplication.showLongToast("非调查APP采集的照片，可能没有水印");
                                } else {
                                    BaseApplication.showLongToast("当前gps信号弱，获取图片的经纬度信息失败，请稍后再试");
                                }

                                if (!ListUtil.isEmpty(waterString)) {
                                    try {
                                        //设置文件的path为生成文件的path
                                        fileBean.setPath(WaterMarkUtil.addWaterMark(filePath, watermarkCachePath, waterString));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                return Observable.just(fileBean);
                            }

                        }
                        return Observable.just(fileBean);
                    }
                })
                //执行原图的压缩
                .map(new Function<FileBean, FileBean>() {
                    @Override
                    public FileBean apply(FileBean fileBean) throws Exception {
                        //创建压缩文件(原图名称)
                        String filePath = fileBean.getPath();
                        // filePath is the watermark copy when one was made, else the original. The
                        // compressed file keeps that file's base name in a folder named by the
                        // hash of that path, e.g. <hash>/IMG_1_watermark.jpg.
                        String mainName = FileUtils.getFilenameWithoutSubffix(filePath);
                        if (mainName.length() > 70) {
                            mainName = mainName.substring(mainName.length() - 70);
                        }
                        String suffix = FileUtils.getFileSuffix(filePath);
                        String compressFilePath = FileUrlUtil.buildURL(mainName + "." + suffix,
                                FileUrlUtil.buildURL(Integer.toHexString(filePath.hashCode()), new FilePathUtil(that.getContext()).getImageCachePath()));

                        // PNG mode copies the file without compressing it; if the copy throws, the
                        // source path is kept.
                        if (isTransToPng) {
                            //复制原图
                            try {
                                AMFileOpUtil.copyFile(filePath, compressFilePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                compressFilePath = filePath;
                            }
                        } else if (HouseUrlManager.configInfoBean != null && HouseUrlManager.configInfoBean.isUseLocalCompressed()) {
                            //使用本地压缩
                            CompressUtil.compressPicture(that.getContext(), filePath, compressFilePath);
                        } else {
                            //使用Luban压缩
                            new File(compressFilePath).getParentFile().mkdirs();
                            // Luban writes into the target folder under its own file name, so its
                            // first result is copied to compressFilePath; 380 is the size
                            // threshold handed to ignoreBy.
                            List<File> luban = Luban.with(mContext).load(filePath).ignoreBy(380)
                                    .setTargetDir(compressFilePath.substring(0, compressFilePath.lastIndexOf("/"))).get();
                            if (luban != null && luban.size() > 0) {
                                AMFileOpUtil.copyFile(luban.get(0).getAbsolutePath(), compressFilePath);
                            }
                        }
                        // The bean now names the compressed location in every branch except a
                        // failed PNG copy, where it keeps the source path.
                        fileBean.setPath(compressFilePath);
                        return fileBean;
                    }
                })
                // 收集文件的其他信息: 大小,日期
                .map(new Function<FileBean, FileBean>() {
                    @Override
                    public FileBean apply(@NonNull FileBean fileBean) throws Exception {
                        // Name and MIME type ("image/" plus the suffix FileUtils reports) come
                        // from the final file; createTime is overwritten with the current time in
                        // milliseconds.
                        fileBean.setName(new File(fileBean.getPath()).getName());
                        fileBean.setThumbName(new File(fileBean.getThumbPath()).getName());
                        fileBean.setMimeType("image/" + FileUtils.getFileSuffix(fileBean.getPath()));
                        fileBean.setSize(AMFileUtil.getFileSize(new File(fileBean.getPath())));
                        fileBean.setCreateTime(System.currentTimeMillis());
                        return fileBean;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the dialog as soon as the subscription starts, before any item is
                        // processed.
                        pd.show();
                    }
                })
                .subscribe(new Consumer<List<FileBean>>() {
                    @Override
                    public void accept(List<FileBean> fileBeen) {
                        pd.dismiss();
                        mImageList.addAll(fileBeen);
                        updateLengthIndicator(mImageList.size());
                        ArrayList<String> imgUrlList = new ArrayList<>();
                        for (FileBean fileBean : fileBeen) {
                            // Unlike addImages, the grid here shows the compressed paths, not the
                            // thumbnails.
                            imgUrlList.add(fileBean.getPath());
                        }
                        photo_layout.addMoreData(imgUrlList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Fallback: each original path from selectedList is added without a
                        // thumbnail. Empty paths are left out of mImageList, while the grid
                        // receives every path.
                        throwable.printStackTrace();
                        pd.dismiss();
                        BaseApplication.showToast(getContext().getString(R.string.compress_failed));
                        ArrayList<String> imgUrlList = new ArrayList<>();
                        for (ImageItem imageItem : selectedList) {
                            imgUrlList.add(imageItem.path);
                        }
                        for (String path : imgUrlList) {
                            FileBean fileBean = new FileBean();
                            fileBean.setPath(path);
                            String imgName = fileBean.getPath();
                            if (!TextUtils.isEmpty(imgName)) {
                                fileBean.setName(new File(imgName).getName());
                                fileBean.setMimeType("image/" + FileUtils.getFileSuffix(imgName));
                                fileBean.setSize(AMFileUtil.getFileSize(new File(imgName)));
                                fileBean.setCreateTime(System.currentTimeMillis());
                                mImageList.add(fileBean);
                                updateLengthIndicator(mImageList.size());
                            }
                        }
                        photo_layout.addMoreData(imgUrlList);
                    }
                });
        // Kept in the inherited composite so the chain can be disposed together with the view.
        compositeDisposable.add(disposable);
    }

    @Override
    public Type getValueType() {
        try {
            // Takes the first generic interface of the direct superclass and returns its first
            // type argument. Returns null when that interface is not parameterized, or when there
            // is none, since the index error is caught and logged.
            Type[] types = getClass().getSuperclass().getGenericInterfaces();
            if (types[0] instanceof ParameterizedType) {
                return ((ParameterizedType) types[0]).getActualTypeArguments()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Latest fix passed to onLocationChanged; cleared in onDestroy.
     */
    private Location mLocation;

    public static String formatDoubleToString(Double num) {
        // Up to six decimals with no trailing zeros, e.g. 114.30 gives "114.3" and 30.1234567
        // gives "30.123457".
        DecimalFormat decimalFormat = new DecimalFormat("###.######");
        return decimalFormat.format(num);
    }

    @Override
    public void onLocationChanged(Location location, Location lastLocation) {
        // Stores the second argument, lastLocation, rather than location.
        mLocation = lastLocation;
    }

    public void setRedtagText(String tag) {
        // A null or empty tag clears and hides the label; any other text shows it.
        if (StringUtil.isEmpty(tag)) {
            tv_redtag.setText("");
            setRedtagVisible(false);
        } else {
            tv_redtag.setText(tag);
            setRedtagVisible(true);
        }
    }

    public void setRedtagVisible(boolean isVisiable) {
        if (isVisiable) {
            tv_redtag.setVisibility(View.VISIBLE);
        } else {
            tv_redtag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mConfiguration = null;
        mLocation = null;
        // The null check lets this run again, as onDetachedFromWindow also calls it, without a
        // second destroy.
        if (mLocationManager != null) {
            mLocationManager.destroy();
            mLocationManager = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops location updates. initLocation runs only in constructors, so a
        // re-attached view gets no new fixes, and camera shots fall back to the static last
        // location.
        onDestroy();
    }

    protected RelativeLayout rl_help;
    protected View view_paddingLeft;
    protected HelpInfoPopUp helpInfoPopUp;
    private ImageView iv_sample_info;
    private TextView tv_redtag;

    public void showHelpInfo(boolean show, String helpMessage, boolean showSampleInfo) {
        // Shows either the help button or the left padding view, never both, and always builds a
        // new pop-up with the message, replacing the one the click handler would create.
        rl_help.setVisibility(show ? View.VISIBLE : View.GONE);
        view_paddingLeft.setVisibility(show ? View.GONE : View.VISIBLE);
        helpInfoPopUp = new HelpInfoPopUp(mContext, showSampleInfo);
        helpInfoPopUp.setHelpInfoMessage(helpMessage);
    }

    public void setAddWaterMark(boolean addWaterMark) {
        // Read by compress's watermark step each time an item runs; it does not start or stop
        // location updates.
        this.addWaterMark = addWaterMark;
    }

    @Override
    public void jumpToImageView(int position) {
        // Preview uses each item's current path, which is the compressed file or a remote address.
        ArrayList<String> urls = new ArrayList<>();
        for (FileBean fileBean : mImageList) {
            urls.add(fileBean.getPath());
        }
        Intent intent = ImageViewActivity.newIntent(getContext(), position, urls);
        Activity mApp = null;
        // The Activity is taken from the context itself or from one ContextWrapper level down;
        // without one the preview starts with no result returned.
        if (getContext() instanceof Activity) {
            mApp = (Activity) getContext();
        } else if (getContext() instanceof ContextWrapper) {
            if (((ContextWrapper) getContext()).getBaseContext() instanceof Activity) {
                mApp = (Activity) ((ContextWrapper) getContext()).getBaseContext();
            }
        }


        if (mApp != null) {
            mApp.startActivityForResult(intent, SHOW_PICORVIDIO);
        } else {
            getContext().startActivity(intent);
        }
    }

    @Override
    public void jumpToVideoView(int position) {
        Activity that = null;
        ArrayList<Media> selPath = new ArrayList<>();
        Media prefixMedia;
        for (FileBean video : mImageList) {

            // Every Media gets the same position argument, and its duration comes from
            // getTimeInterval.
            prefixMedia = new Media(video.getPath(), video.getName(), video.getCreateTime(), 3, video.getSize(), position, "");
            prefixMedia.setDuration(video.getTimeInterval());//视频的时间跨度
            selPath.add(prefixMedia);
        }
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("pre_raw_List", selPath);
        intent.putExtra("jump_label", "jump_out");
        intent.putExtra("extra_position", position);
        // Resolves the Activity the same way as jumpToImageView, so results return under
        // SHOW_PICORVIDIO when one is found.
        if (getContext() instanceof Activity) {
            that = (Activity) getContext();
        } else if (getContext() instanceof ContextWrapper) {
            if (((ContextWrapper) getContext()).getBaseContext() instanceof Activity) {
                that = (Activity) ((ContextWrapper) getContext()).getBaseContext();
            }
        }
        if (that != null) {
            that.startActivityForResult(intent, SHOW_PICORVIDIO);
        } else {
            getContext().startActivity(intent);
        }
    }

    public TextView getTitleTv() {
        return tv_left;
    }

    /**
     * 是否需要打水印,默认 true
     */
    protected boolean isAddWaterMark() {
        // Subclasses override this; initLocation copies the result into addWaterMark, so returning
        // false also skips the location request.
        return true;
    }
}
