/*
 * Maps a File to a FileType. A folder is DIRECTORY; otherwise the text after the last dot is
 * looked up in each type's suffix list, in declaration order, and no match gives DEFAULT. Each
 * type carries a drawable and a string resource id, and the file picker takes the icon from it.
 */
package com.ixderio.agmobile.common.view.filepicker.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.ixderio.agmobile.common.view.R;

import java.io.File;
import java.util.Locale;

/**
 * 文件类型：按扩展名（或目录）给出文件的图标和描述。
 */
public class FileTypeUtils {

    /**
     * DIRECTORY and DEFAULT list no suffixes, so a suffix lookup never returns them; only
     * getFileType and the fallback produce them.
     */
    public enum FileType {
        DIRECTORY(R.drawable.filepicker_ic_folder, R.string.filepicker_type_directory),
        IMAGE(R.drawable.filepicker_ic_image, R.string.filepicker_type_image, "jpg", "jpeg", "png", "gif", "bmp", "webp"),
        VIDEO(R.drawable.filepicker_ic_video, R.string.filepicker_type_video, "mp4", "3gp", "avi", "mkv", "mov", "wmv"),
        AUDIO(R.drawable.filepicker_ic_audio, R.string.filepicker_type_audio, "mp3", "wav", "amr", "aac", "m4a", "ogg", "flac"),
        DOCUMENT(R.drawable.filepicker_ic_document, R.string.filepicker_type_document,
                "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "wps"),
        DEFAULT(R.drawable.filepicker_ic_file, R.string.filepicker_type_file);

        private final int icon;
        private final int description;
        /**
         * Suffixes must be stored in lower case, because the lookup lower-cases only its input.
         */
        private final String[] suffixes;

        FileType(@DrawableRes int icon, @StringRes int description, String... suffixes) {
            this.icon = icon;
            this.description = description;
            this.suffixes = suffixes;
        }

        @DrawableRes
        public int getIcon() {
            return icon;
        }

        @StringRes
        public int getDescription() {
            return description;
        }
    }

    /**
     * Examples: "Report.PDF" gives "PDF", which is DOCUMENT. "a.tar.gz" gives "gz", which is
     * DEFAULT. "README" has no dot and gives "", which is DEFAULT.
     */
    public static FileType getFileType(File file) {
        if (file.isDirectory()) {
            return FileType.DIRECTORY;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return getFileTypeBySuffix(dot < 0 ? "" : name.substring(dot + 1));
    }

    /**
     * suffix is the extension without the dot, for example "pdf"; case does not matter. An
     * unknown or missing suffix gives DEFAULT.
     */
    public static FileType getFileTypeBySuffix(String suffix) {
        if (suffix != null) {
            // Locale.ROOT keeps the lower-casing the same on every device language; in Turkish,
            // for example, "I" would otherwise not become "i".
            String lower = suffix.toLowerCase(Locale.ROOT);
            for (FileType type : FileType.values()) {
                for (String s : type.suffixes) {
                    if (s.equals(lower)) {
                        return type;
                    }
                }
            }
        }
        return FileType.DEFAULT;
    }
}
