/*
 * Shrinks an image in two steps: a power-of-two inSampleSize while decoding, then an exact scale
 * so the longest side is at most the limit. It then re-encodes the image to the target path, as
 * PNG when that path ends in .png and as JPEG otherwise. Thumbnails use 240 px at quality 70;
 * pictures use 1600 px at quality 80.
 */
package com.ixderio.agmobile.common.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 图片压缩：缩小尺寸并重新编码后写到目标路径（PNG stays PNG, everything else becomes JPEG）
 */
public class CompressUtil {

    /** 缩略图最长边（像素） */
    private static final int THUMB_MAX_SIDE = 240;
    /** 压缩图最长边（像素） */
    private static final int PICTURE_MAX_SIDE = 1600;

    /**
     * Only static methods, so no instances.
     */
    private CompressUtil() {
    }

    /**
     * Longest side at most 240 px, quality 70.
     */
    public static void compressThumbPicture(String srcPath, String dstPath) throws IOException {
        compress(srcPath, dstPath, THUMB_MAX_SIDE, 70);
    }

    /**
     * Longest side at most 1600 px, quality 80.
     */
    public static void compressPicture(Context context, String srcPath, String dstPath) throws IOException {
        compress(srcPath, dstPath, PICTURE_MAX_SIDE, 80);
    }

    private static void compress(String srcPath, String dstPath, int maxSide, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // A file the decoder cannot read leaves the size at 0 or -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + srcPath);
        }
        int sample = 1;
        // Doubles while the halved side still reaches maxSide. For example, a 4000 px side with
        // 1600 gives sample 2 (2000), since 1000 would be too small.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + srcPath);
        }
        // Never enlarges. For example, 2000×1500 with 1600 gives 0.8 and 1600×1200.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The original is freed once the scaled copy exists.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        // PNG ignores quality; only JPEG uses it.
        Bitmap.CompressFormat format = dstPath.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(format, quality, out);
        } finally {
            // Frees the bitmap even when writing fails.
            bitmap.recycle();
        }
    }
}
