/*
 * Builds one page of the media preview from a Media item and a jump label. newInstance stores both
 * in the arguments Bundle, and onCreateView reads them back. It shows the item's picture through
 * the configured image loader, or through the Glide loader when none is set. It wires a play
 * button that opens VideoActivity with the path and duration, and forwards taps on the picture to
 * the hosting PreviewActivity.
 */
package com.ixderio.agmobile.common.view.videopicker.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.loader.GlideImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;
import com.ixderio.agmobile.common.view.videopicker.PreviewActivity;
import com.ixderio.agmobile.common.view.videopicker.VideoActivity;
import com.ixderio.agmobile.common.view.videopicker.entity.Media;

/**
 * 预览页中的一页：显示一张图片或一段视频的画面；视频带播放按钮，点按播放。
 * When the preview was opened from the picker (jump_in), tapping the picture shows or hides the
 * preview's title and bottom bars.
 */
public class PreviewFragment extends Fragment {

    private static final String ARG_MEDIA = "media";
    private static final String ARG_JUMP_LABEL = "jump_label";

    /**
     * The system rebuilds fragments with the no-argument constructor, so the item and label go in
     * the arguments Bundle, which is kept across that rebuild.
     */
    public static PreviewFragment newInstance(Media media, String jumpLabel) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA, media);
        args.putString(ARG_JUMP_LABEL, jumpLabel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.preview_fragment_item, container, false);
        // Only newInstance sets arguments in this code, so creating the fragment any other way
        // makes getArguments() return null here.
        Media media = getArguments().getParcelable(ARG_MEDIA);
        String jumpLabel = getArguments().getString(ARG_JUMP_LABEL);
        ImageView picture = (ImageView) root.findViewById(R.id.iv_preview);
        View play = root.findViewById(R.id.iv_play);
        // The two zero sizes are passed through unchanged to displayImagePreview.
        ImageLoader loader = ImagePicker.getInstance().getImageLoader() != null
                ? ImagePicker.getInstance().getImageLoader() : GlideImageLoader.getInstance();
        loader.displayImagePreview(getActivity(), media.path, picture, 0, 0);
        // Only MEDIA_TYPE_VIDEO counts as video, so images and any other type hide the play
        // button, although its click listener is still attached.
        boolean video = media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        play.setVisibility(video ? View.VISIBLE : View.GONE);
        play.setOnClickListener(v -> startActivity(new Intent(getActivity(), VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_PATH, media.path)
                .putExtra(VideoActivity.EXTRA_DURATION, media.duration)));
        picture.setOnClickListener(v -> {
            // Both checks must pass: the label must equal PreviewActivity.JUMP_IN, and the host
            // must really be a PreviewActivity for the cast. Otherwise a tap does nothing.
            if (PreviewActivity.JUMP_IN.equals(jumpLabel) && getActivity() instanceof PreviewActivity) {
                ((PreviewActivity) getActivity()).setBarStatus();
            }
        });
        return root;
    }
}
