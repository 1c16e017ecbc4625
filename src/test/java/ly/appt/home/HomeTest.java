/*
 * Exercises the home screen under Robolectric: each test builds MainActivity through an
 * ActivityController, waits until a PhotoListFragment has replaced the splash in the content
 * container, then drives buttons, list rows and menu items and checks the intents they start.
 * savePhotos seeds storage the way the editor does, so tests call it before launch when the list
 * should start non-empty. started() drains Robolectric's queue of started activities, so each
 * check sees only what the last action launched, and receiveResult feeds an editor's answer back
 * to MainActivity. The controller is kept so tests can stop, restart and resume the activity
 * between those steps.
 */
package ly.appt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import ly.appt.R;
import ly.appt.TestSupport;
import ly.appt.datamanager.DataManager;
import ly.appt.datamanager.StorageHelper;
import ly.appt.newphoto.NewPhotoActivity;

/** The home screen (MainActivity: splash, then the photo list) as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by launch or by the first test directly; the lifecycle tests use it to pause, stop,
     * restart and resume the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Saves n photos as the editor does: a snapshot in the working folder, saved to a new folder. */
    private static File[] savePhotos(int n) throws Exception {
        // The 60x80 bitmap only gives the JPEG some content; each later saveWorkingImage call
        // turns the working folder into one more saved photo folder, so n calls yield n folders.
        File snapshot = new File(DataManager.getWorkingImagePath(),
                RuntimeEnvironment.getApplication().getString(R.string.snapshot_image_name));
        FileOutputStream out = new FileOutputStream(snapshot);
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closing flushes the stream, so the snapshot is complete on disk before it is saved.
        out.close();
        for (int i = 0; i < n; i++) {
            DataManager.saveWorkingImage();
        }
        // Tests rely on the newest save coming first here, as the ordering assertion in
        // listShowsPhotosNewestFirst checks.
        return DataManager.getAllImageDirs();
    }

    /** Launches MainActivity and waits until the photo list has loaded. */
    private PhotoListFragment launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The list is only usable once both the fragment is in place and its adapter is set, which
        // happens after the splash; waitFor returns false on timeout, failing the test.
        assertTrue(TestSupport.waitFor(() -> list() != null && list().mAdapter != null));
        return list();
    }

    private PhotoListFragment list() {
        // Splash and list share the content container, so this returns null while the splash is
        // still up, which the first test uses to assert the list has not appeared.
        Object f = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return f instanceof PhotoListFragment ? (PhotoListFragment) f : null;
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestSupport.settle(); // Butter Knife's debounce re-enables clicks through a posted runnable
    }

    /** The last activity started since the previous call, or null. */
    private Intent started() {
        Intent last = null;
        // Each call pops one queued intent until none is left; the result is null when nothing was
        // started, which tests check with assertNull(started()).
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /**
     * Checks an ACTION_VIEW intent carrying exactly this data string; it fails with a
     * NullPointerException if nothing was started.
     */
    private void assertViewStarted(String url) {
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void startShowsSplashProgressThenListAndOpensEditor_cancelClosesApp() throws Exception {
        // Static fields are reset by reflection so the splash starts from an unfinished copy at
        // zero progress, not from whatever state an earlier test left.
        ReflectionHelpers.setStaticField(StorageHelper.class, "finishedCopying", false);
        ReflectionHelpers.setStaticField(StorageHelper.class, "progress", 0);
        // Holds the background tasks (as a slow device would) so the splash stays up before the copy.
        final CountDownLatch hold = new CountDownLatch(1);
        // Submitted before the activity exists, this blocking task is first in the serial
        // executor's queue, so every AsyncTask the activity queues waits behind it until the latch
        // is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { hold.await(); } catch (InterruptedException e) { }
        });
        final ProgressBar bar;
        // The finally releases the latch even if an assertion fails; otherwise the serial executor
        // would stay blocked for the rest of the run.
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            bar = (ProgressBar) activity.findViewById(R.id.progressBar);
            // Max 100, progress 0 and no list yet: the splash is showing and the copy has not
            // begun.
            assertEquals(100, bar.getMax());
            assertEquals(0, bar.getProgress());
            assertNull(list());
        } finally {
            hold.countDown();
        }
        // Once released, the copy runs; the test waits for both the list to replace the splash and
        // the bar to reach its maximum of 100.
        assertTrue(TestSupport.waitFor(() -> list() != null && bar.getProgress() == 100));
        assertTrue(StorageHelper.getFinishedCopying());
        assertTrue(new File(DataManager.getFaceModifyPath()).isFile());

        // With no saved photos the activity opens the editor for a result under
        // REQUEST_CODE_NO_PHOTOS; answering RESULT_CANCELED to that request finishes the app.
        IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewPhotoActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(SplashScreenFragment.REQUEST_CODE_NO_PHOTOS, editor.requestCode);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPhotosEditorDoneKeepsAppOpen_andAsksAgainWhileStillEmpty() throws Exception {
        launch();
        click(R.id.btn_store); // an empty list: nothing to open the store on
        // The last drained intent is the editor with no extras: with an empty list there is no
        // photo to load and no store to show.
        Intent editor = started();
        assertNull(editor.getExtras());
        // RESULT_OK while the list is still empty keeps the activity open and starts the editor
        // again.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        Intent again = started();
        assertEquals(NewPhotoActivity.class.getName(), again.getComponent().getClassName());

        // Once a photo exists, the same OK answer no longer starts another editor.
        savePhotos(1);
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        assertNull(started());
    }

    @Test
    public void listShowsPhotosNewestFirst_tapOpensEditor_savedEditReloadsList() throws Exception {
        // Two saves; saved[0] is the newer one.
        File[] saved = savePhotos(2);
        final PhotoListFragment list = launch();
        // With photos already saved, launching does not start the editor by itself.
        assertNull(started());
        assertEquals(2, list.mListView.getCount());
        // The newer folder's name sorts higher, and the list shows it at position 0.
        assertTrue(saved[0].getName().compareTo(saved[1].getName()) > 0);
        assertEquals(saved[0], list.mListView.getItemAtPosition(0));
        assertEquals(saved[1], list.mListView.getItemAtPosition(1));

        // Tapping row 1 opens the editor with that folder's path in the "load_image" extra.
        list.mListView.performItemClick(list.mListView.getChildAt(1), 1, 1);
        Intent editor = started();
        assertEquals(NewPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved[1].toString(), editor.getStringExtra("load_image"));

        // The home screen is stopped while the editor runs, as on a device; a photo saved
        // meanwhile plus an OK answer and restart/resume reload the list from 2 to 3 rows, newest
        // on top.
        controller.pause().stop();
        final File[] now = savePhotos(1);
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        controller.restart().resume();
        assertTrue(TestSupport.waitFor(() -> list.mListView.getCount() == 3));
        assertEquals(now[0], list.mListView.getItemAtPosition(0));
    }

    @Test
    public void onlyASavedEditSwapsAListOfTheSameLength() throws Exception {
        savePhotos(2);
        final PhotoListFragment list = launch();
        // A one-element array lets the anonymous observer count onChanged calls, since a captured
        // local must be effectively final.
        final int[] swaps = {0};
        list.mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { swaps[0]++; }
        });

        // A cancelled edit leaves haveImagesChanged false; only an OK answer sets it, and the
        // following resume swaps in new data (onChanged fires) and clears the flag, although the
        // count stays 2.
        list.mListView.performItemClick(list.mListView.getChildAt(0), 0, 0);
        Intent editor = started();
        shadowOf(activity).receiveResult(editor, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertFalse(activity.haveImagesChanged());

        list.mListView.performItemClick(list.mListView.getChildAt(0), 0, 0);
        editor = started();
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        assertTrue(activity.haveImagesChanged());
        controller.pause().resume();
        assertTrue(TestSupport.waitFor(() -> swaps[0] > 0 && !activity.haveImagesChanged()));
    }

    @Test
    public void buttonsOpenStoreOnNewestPhoto_newPhotoAndMoreApps() throws Exception {
        File[] saved = savePhotos(2);
        launch();

        // The store button opens the editor on the newest photo, saved[0], with "show_store" true;
        // the camera button opens a plain editor; the promo button opens a store search.
        click(R.id.btn_store);
        Intent store = started();
        assertEquals(NewPhotoActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(saved[0].toString(), store.getStringExtra("load_image"));
        assertTrue(store.getBooleanExtra("show_store", false));

        click(R.id.btn_camera);
        Intent camera = started();
        assertEquals(NewPhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertNull(camera.getExtras());

        click(R.id.btn_promo);
        assertViewStarted("market://search?q=ly.appt");
    }

    @Test
    public void optionsMenuOpensMoreAppsAndPages() throws Exception {
        savePhotos(1);
        launch();
        // onCreatePanelMenu fills the RoboMenu; ids and urls are parallel arrays, so selecting
        // ids[i] must start an ACTION_VIEW intent for urls[i].
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        int[] ids = {R.id.action_more_apps, R.id.action_support, R.id.action_termofuse,
                R.id.action_privacypolicy, R.id.action_hashtag};
        String[] urls = {"market://search?q=ly.appt", "https://support.vendor.example/home",
                "http://www.vendor.example/terms-of-service/", "http://www.vendor.example/privacy-policy/",
                "https://instagram.com/explore/tags/baldify"};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(ids[i])));
            assertViewStarted(urls[i]);
        }
    }

    @Test
    public void bannerAdSitsInTheTopSlot() throws Exception {
        savePhotos(1);
        launch();
        // The banner is expected as the first child of the top ad slot, with banner size and the
        // ad unit id configured for this screen.
        FrameLayout slot = (FrameLayout) activity.findViewById(R.id.layout_top_adview);
        View banner = slot.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(AdSize.BANNER, ((AdView) banner).getAdSize());
        assertEquals("YOUR_AD_UNIT_ID_MODE_1", ((AdView) banner).getAdUnitId());
    }
}
