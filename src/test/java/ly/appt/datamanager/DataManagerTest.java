/*
 * Checks that DataManager.initialize copies the engine's mesh and modify assets into app storage,
 * and how saved face folders are listed, loaded into the working folder, updated and removed.
 */
package ly.appt.datamanager;

import static org.junit.Assert.*;

import android.app.Activity;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /**
     * FileWriter uses the platform charset while read decodes UTF-8; the ASCII texts used here
     * read back the same either way.
     */
    private static void write(File dir, String name, String text) throws Exception {
        FileWriter out = new FileWriter(new File(dir, name));
        out.write(text);
        out.close();
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    @Test
    public void initializeCopiesTheEngineData() throws Exception {
        for (String name : new String[] { "finishedCopying", "progress" }) { // static: undo an earlier copy
            Field f = StorageHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            // A boolean field gets false and any other gets 0, so that the copy runs again.
            f.set(null, f.getType() == boolean.class ? (Object) false : (Object) 0);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        DataManager.initialize(activity);
        // Both checks come right after initialize returns, so the copy must be finished by then.
        assertTrue(StorageHelper.getFinishedCopying());
        assertEquals(100, StorageHelper.getProgress());

        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        int copied = 0;
        for (String dir : new String[] { "mesh", "modify" }) {
            // Source assets are read from the project tree, and each must match its copy under
            // filesDir/engine byte for byte.
            for (File asset : new File("src/main/assets/engine", dir).listFiles()) {
                File copy = new File(filesDir, "engine/" + dir + "/" + asset.getName());
                assertArrayEquals(copy.getPath(), Files.readAllBytes(asset.toPath()), Files.readAllBytes(copy.toPath()));
                copied++;
            }
        }
        // There are seven files across mesh and modify, so adding an asset changes this count.
        assertEquals(7, copied);
        assertTrue(new File(DataManager.getFaceModifyPath()).isFile());
        assertTrue(new File(DataManager.getMasterMeshPath(), "face.mesh").isFile());
    }

    @Test
    public void savedFoldersAreListedNewestFirstAndCopiedBothWays() throws Exception {
        // Starts with no saved folders; after the two saves, the second one is listed first.
        File working = new File(DataManager.getWorkingImagePath());
        assertEquals(0, DataManager.getAllImageDirs().length);
        write(working, "effect", "first");
        write(working, "FaceCoordinates.txt", "1 1");
        DataManager.saveWorkingImage();
        write(working, "effect", "second");
        DataManager.saveWorkingImage();

        File[] dirs = DataManager.getAllImageDirs();
        assertEquals(2, dirs.length);
        assertEquals("second", read(dirs[0], "effect"));
        assertEquals("first", read(dirs[1], "effect"));

        write(working, "extra", "left over");
        // Loading replaces the working folder's content: the saved effect comes back and the extra
        // file is gone.
        DataManager.loadWorkingImage(dirs[1].getPath());
        assertEquals("first", read(working, "effect"));
        assertFalse(new File(working, "extra").exists());

        write(working, "FaceCoordinates.txt", "2 2");
        write(working, "effect", "edited");
        // Saving feature points copies only FaceCoordinates.txt, so the folder's effect stays
        // first.
        DataManager.saveWorkingFeaturePoints(dirs[1]);
        assertEquals("2 2", read(dirs[1], "FaceCoordinates.txt"));
        assertEquals("first", read(dirs[1], "effect"));
        // Saving into an existing folder overwrites it in place, and the count stays at 2.
        DataManager.saveWorkingImage(dirs[1]);
        assertEquals("edited", read(dirs[1], "effect"));
        assertEquals(2, DataManager.getAllImageDirs().length);

        // Once the parent of the saved folders is removed, getAllImageDirs must return an empty
        // array rather than fail.
        StorageHelper.deleteRecursive(dirs[0].getParentFile());
        assertFalse(dirs[0].getParentFile().exists());
        assertEquals(0, DataManager.getAllImageDirs().length);
    }
}
