package ly.appt.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the engine data from the APK's assets ("engine/...") into the app's files folder and
 * reports how far it got, for the splash screen.
 */
public class StorageHelper {
    private static final String TAG = StorageHelper.class.getSimpleName();
    private static final String ENGINE_DIR = "engine";

    private static volatile boolean finishedCopying = false;
    private static volatile int progress = 0;

    public static boolean getFinishedCopying() {
        return finishedCopying;
    }

    /**
     * 0..100, the share of files copied so far.
     */
    public static int getProgress() {
        return progress;
    }

    /**
     * Copies every file under assets/engine to getFilesDir()/engine at the same relative path,
     * overwriting earlier copies. The finished flag is set at the end even if a copy failed.
     */
    public static void copyAssets(Context context) {
        AssetManager assets = context.getAssets();
        try {
            List<String> files = new ArrayList<String>();
            listAssetFiles(assets, ENGINE_DIR, files);
            for (int i = 0; i < files.size(); i++) {
                String name = files.get(i);
                File target = new File(context.getFilesDir(), name);
                target.getParentFile().mkdirs();
                copy(assets.open(name), target);
                progress = (i + 1) * 100 / files.size();
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy the engine data", e);
        }
        progress = 100;
        finishedCopying = true;
    }

    /**
     * An asset path that lists no children is taken as a file.
     */
    private static void listAssetFiles(AssetManager assets, String path, List<String> files) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            files.add(path);
            return;
        }
        for (String child : children) {
            listAssetFiles(assets, path + "/" + child, files);
        }
    }

    /**
     * Copies in into the file to, then closes both.
     */
    static void copy(InputStream in, File to) throws IOException {
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
