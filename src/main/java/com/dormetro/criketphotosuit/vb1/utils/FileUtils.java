package com.dormetro.criketphotosuit.vb1.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's files: the camera's capture file, the folder saved photos go to (the album), and the
 * downloaded fonts folder.
 */
public class FileUtils {

    /** Name of the saved photos' folder. */
    public static final String APP_FOLDER = "CricketPhotoSuit";

    /**
     * Millisecond precision with the US locale, so the digits are ASCII. Two calls in the same
     * millisecond give the same stamp.
     */
    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A new empty jpg in the app's external pictures folder for the camera to write; null on failure. */
    public static File createImageFile(Context context) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                return null;
            }
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // createTempFile adds its own unique part after the trailing underscore and creates
            // the empty file.
            return File.createTempFile("IMG_" + timeStamp() + "_", ".jpg", dir);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The folder saved photos go to: <external pictures>/CricketPhotoSuit, or
     * <files>/CricketPhotoSuit when external storage is unavailable. Created if missing; null when
     * neither can be created.
     */
    public static File getSaveDirectory(Context context) {
        File external = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (external != null) {
            File dir = new File(external, APP_FOLDER);
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists.
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        File dir = new File(context.getFilesDir(), APP_FOLDER);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    /** A new, not yet existing .jpg file with a unique name in the save folder; null on failure. */
    public static File getSaveFile(Context context) {
        File dir = getSaveDirectory(context);
        if (dir == null) {
            return null;
        }
        String base = "IMG_" + timeStamp();
        File file = new File(dir, base + ".jpg");
        // Suffixes _1, _2 and so on are tried until a name is free. The file is not created here,
        // so the name can still be taken before it is written.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + ".jpg");
        }
        return file;
    }

    /** The "fonts" folder under the app's files folder, created if missing. */
    public static File getFontsDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "fonts");
        // A mkdirs failure is ignored, so the returned folder may not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
