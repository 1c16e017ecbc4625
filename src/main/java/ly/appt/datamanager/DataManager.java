package ly.appt.datamanager;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import ly.appt.ApptlyApplication;

/**
 * The app's folders under getFilesDir(): "working" (the photo being edited), "images/<time>"
 * (one folder per saved photo, named by System.currentTimeMillis() at save) and "engine" (the
 * engine data StorageHelper copies).
 */
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();
    private static final String FACE_COORDINATES = "FaceCoordinates.txt";

    /**
     * Copies the engine data; runs on the splash screen's background task.
     */
    public static void initialize(Activity activity) {
        StorageHelper.copyAssets(activity.getApplicationContext());
    }

    private static File getFilesDir() {
        return ApptlyApplication.context().getFilesDir();
    }

    private static File getImagesDir() {
        return new File(getFilesDir(), "images");
    }

    /**
     * The saved photos' folders, newest first; empty when there are none.
     */
    public static File[] getAllImageDirs() {
        File[] dirs = getImagesDir().listFiles();
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long l = Long.parseLong(lhs.getName());
                long r = Long.parseLong(rhs.getName());
                return l < r ? 1 : (l == r ? 0 : -1);
            }
        });
        return dirs;
    }

    public static String getWorkingImagePath() {
        File working = new File(getFilesDir(), "working");
        working.mkdirs();
        return working.getAbsolutePath();
    }

    /**
     * Replaces the working folder's files with those of the saved photo in dir.
     */
    public static void loadWorkingImage(String dir) {
        File working = new File(getWorkingImagePath());
        File[] files = working.listFiles();
        if (files != null) {
            for (File f : files) {
                StorageHelper.deleteRecursive(f);
            }
        }
        copyFiles(new File(dir), working);
    }

    /**
     * Saves the working folder as a new photo. Two saves in the same millisecond get consecutive
     * names.
     */
    public static synchronized void saveWorkingImage() {
        long name = System.currentTimeMillis();
        File dir = new File(getImagesDir(), String.valueOf(name));
        while (dir.exists()) {
            name++;
            dir = new File(getImagesDir(), String.valueOf(name));
        }
        dir.mkdirs();
        copyFiles(new File(getWorkingImagePath()), dir);
    }

    /**
     * Saves the working folder back into the saved photo's folder dir.
     */
    public static void saveWorkingImage(File dir) {
        copyFiles(new File(getWorkingImagePath()), dir);
    }

    /**
     * Copies only the working folder's FaceCoordinates.txt into dir.
     */
    public static void saveWorkingFeaturePoints(File dir) {
        copyFile(new File(getWorkingImagePath(), FACE_COORDINATES), new File(dir, FACE_COORDINATES));
    }

    public static String getFaceModifyPath() {
        return getFilesDir().getAbsolutePath() + "/engine/modify/face_modify.dat";
    }

    public static String getMasterMeshPath() {
        return getFilesDir().getAbsolutePath() + "/engine/mesh";
    }

    private static void copyFiles(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                copyFile(f, new File(to, f.getName()));
            }
        }
    }

    private static void copyFile(File from, File to) {
        try {
            StorageHelper.copy(new FileInputStream(from), to);
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + from + " to " + to, e);
        }
    }
}
