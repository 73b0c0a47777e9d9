package com.ixderio.common.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WaterMarkUtil {

    /**
     * Writes the photo at srcPath to outPath with the given lines of text (place, coordinates,
     * time) stamped in its lower left corner, and returns outPath.
     */
    public static String addWaterMark(String srcPath, String outPath, List<String> lines) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(srcPath);
        if (source == null) {
            throw new IOException("not an image: " + srcPath);
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text height follows the picture's width, so it reads alike on small and large photos.
        float textSize = Math.max(12f, bitmap.getWidth() / 30f);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float x = textSize / 2;
        float y = bitmap.getHeight() - textSize / 2 - (lines.size() - 1) * textSize * 1.2f;
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += textSize * 1.2f;
        }

        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(outPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            bitmap.recycle();
        }
        return outPath;
    }
}
