/*
 * Tests saving, sharing, deleting and the up button of the editor. Save and share do not act on
 * the click itself: the editor waits for the next GL frame, drawn here by TestSupport.renderFrame,
 * to write the snapshot, so tests click, draw a frame and then poll. newPhoto opens a fresh photo
 * and reopen opens a saved folder through the "load_image" extra, each after one frame, and
 * framesUntilFinished keeps drawing until the activity finishes with RESULT_OK. Saved photos are
 * read back through DataManager.getAllImageDirs, and a folder counts as saved when it holds a
 * non-empty snapshot.
 */
package ly.appt.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import ly.appt.R;
import ly.appt.TestSupport;
import ly.appt.baldify.BaldifyModel;
import ly.appt.datamanager.DataManager;
import ly.appt.effectpicker.EffectView;

/** Save, share, delete and the up button in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SaveShareTest {
    /**
     * The application context and the snapshot file name from resources, shared by all tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String snapshot = app.getString(R.string.snapshot_image_name);

    /** A new photo's editor after its first frame. */
    private NewPhotoActivity newPhoto() throws Exception {
        NewPhotoActivity activity = TestSupport.openEditor(null);
        TestSupport.renderFrame(activity);
        return activity;
    }

    /** The saved photo in dir, reopened as the list does, after its first frame. */
    private NewPhotoActivity reopen(File dir) throws Exception {
        NewPhotoActivity activity = TestSupport.openEditor(
                new Intent(app, NewPhotoActivity.class).putExtra("load_image", dir.getAbsolutePath()));
        TestSupport.renderFrame(activity);
        return activity;
    }

    /** Draws frames, as the GL thread keeps doing, until the activity finishes. */
    private static void framesUntilFinished(final NewPhotoActivity activity) throws Exception {
        // A frame is drawn only while the activity is not finishing; waitFor polls until it
        // finishes, then the result must be RESULT_OK.
        assertTrue("finishes", TestSupport.waitFor(() -> {
            if (!activity.isFinishing()) {
                TestSupport.renderFrame(activity);
            }
            return activity.isFinishing();
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A photo saved through the editor's Save button; its folder. */
    private File savedPhoto() throws Exception {
        NewPhotoActivity activity = newPhoto();
        activity.findViewById(R.id.buttonSave).performClick();
        framesUntilFinished(activity);
        // Index 0 is the folder just saved, as this is the only save so far in each test using it.
        return DataManager.getAllImageDirs()[0];
    }

    private static void up(NewPhotoActivity activity) throws Exception {
        // android.R.id.home is the up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.settle();
    }

    @Test
    public void saveTakesSnapshotOnNextFrameAndStoresNewPhoto() throws Exception {
        NewPhotoActivity activity = newPhoto();
        // The click alone neither finishes nor writes the snapshot; one frame then stores exactly
        // one new folder with a non-empty snapshot and an "effect" file.
        activity.findViewById(R.id.buttonSave).performClick();
        TestSupport.settle();
        assertFalse("waits for a frame", activity.isFinishing());
        assertFalse(new File(DataManager.getWorkingImagePath(), snapshot).exists());

        TestSupport.renderFrame(activity);
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] dirs = DataManager.getAllImageDirs();
        assertEquals(1, dirs.length);
        assertTrue(new File(dirs[0], snapshot).length() > 0);
        assertTrue(new File(dirs[0], "effect").isFile());
    }

    @Test
    public void saveOfReopenedPhotoWritesBackIntoItsFolder() throws Exception {
        File dir = savedPhoto();
        NewPhotoActivity activity = reopen(dir);
        // The folder's snapshot is deleted, so a non-empty one afterwards proves the save wrote
        // back into it, and the count of 1 shows no new folder was made.
        assertTrue(new File(dir, snapshot).delete());

        activity.findViewById(R.id.buttonSave).performClick();
        TestSupport.renderFrame(activity);
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, DataManager.getAllImageDirs().length);
        assertTrue(new File(dir, snapshot).length() > 0);
    }

    @Test
    public void shareSavesToGalleryStartsPickedAppAndAsksReviewOnce() throws Exception {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        chat.nonLocalizedLabel = "Chat";
        GradientDrawable chatIcon = new GradientDrawable();
        chatIcon.setSize(48, 48);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.chat", chatIcon);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        NewPhotoActivity activity = newPhoto();
        EffectsFragment fragment = activity.getEffectsFragment();

        activity.findViewById(R.id.shareButton).performClick();
        TestSupport.settle();
        // No popup before a frame has taken the snapshot.
        assertNull("waits for the snapshot", ShadowPopupMenu.getLatestPopupMenu());
        TestSupport.renderFrame(activity);
        assertTrue(TestSupport.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup.getMenu().findItem(R.id.action_share));
        // The save entry needs another frame, then inserts into the external images MediaStore
        // under the snapshot's name, seen through the shadow content resolver.
        popup.getMenu().performIdentifierAction(R.id.action_save, 0);
        TestSupport.renderFrame(activity);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertTrue("gallery insert", TestSupport.waitFor(() -> !resolver.getInsertStatements().isEmpty()));
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(snapshot, insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // The fragment's shareDialog is the app list; the 48 px GradientDrawable icon comes out as
        // a BitmapDrawable 48 wide.
        AlertDialog list = fragment.shareDialog;
        assertTrue(list.isShowing());
        ImageView icon = (ImageView) ((ListView) shadowOf(list).getView()).getAdapter().getView(0, null, null).findViewById(R.id.image);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        Intent sent = pick(activity, list);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The stream is a file URI of the snapshot in the working folder, and the file is still
        // there when sent.
        assertEquals(Uri.parse("file://" + DataManager.getWorkingImagePath() + "/" + snapshot),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(DataManager.getWorkingImagePath(), snapshot).isFile());
        assertEquals("Baldify!", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_text)));
        // The started intent targets the picked app's package.
        assertEquals("com.example.chat", sent.getPackage());

        // Closing the list after a share asks for a review; "love it", then OK opens the store page.
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The review question names the app; yes leads to a rating dialog whose OK opens the store
        // details page.
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(review).getMessage().toString().contains("Baldify"));
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(Uri.parse("market://details?id=ly.appt.baldify"), shadowOf(activity).getNextStartedActivity().getData());

        // A second share ("share" this time) and close asks nothing for this app version.
        activity.findViewById(R.id.shareButton).performClick();
        TestSupport.renderFrame(activity);
        // getLatestPopupMenu can still return the old popup, so the wait compares against it to
        // spot the new one.
        final PopupMenu first = popup;
        assertTrue(TestSupport.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != first));
        assertNull("a frame before the wait dialog showed still closes it", fragment.getModel().progressDialog);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_share, 0);
        TestSupport.settle();
        list = fragment.shareDialog;
        assertEquals("com.example.chat", pick(activity, list).getPackage());
        // The count of shown dialogs before closing; the same count afterwards means no review was
        // asked.
        int shown = ShadowDialog.getShownDialogs().size();
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(list.isShowing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Picks the only app in the share list; the intent it started. */
    private static Intent pick(NewPhotoActivity activity, AlertDialog list) throws Exception {
        // Exactly one app must be listed; row 0 is clicked with a view from the list's own
        // adapter.
        ListView apps = (ListView) shadowOf(list).getView();
        assertEquals(1, apps.getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deleteAsksThenRemovesThePhotosFolder() throws Exception {
        File dir = savedPhoto();
        NewPhotoActivity activity = reopen(dir);

        activity.findViewById(R.id.buttonDelete).performClick();
        // Cancel keeps the folder and the editor; delete from the menu, then OK, removes the
        // folder and finishes with RESULT_OK.
        confirmDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertTrue(dir.isDirectory());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirmDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(dir.exists());
        assertEquals(0, DataManager.getAllImageDirs().length);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Settling first lets the dialog fragment's transaction run; it is then found by its tag and
     * must be showing.
     */
    private static AlertDialog confirmDialog(NewPhotoActivity activity) throws Exception {
        TestSupport.settle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("confirm_delete_dialog");
        assertTrue(confirm instanceof EffectsFragment.ConfirmDialog);
        Dialog dialog = confirm.getDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void upSavesNewOrChangedPhotoAndJustReturnsOtherwise() throws Exception {
        // A new photo: up saves it as a new photo.
        NewPhotoActivity activity = newPhoto();
        up(activity);
        framesUntilFinished(activity);
        File[] dirs = DataManager.getAllImageDirs();
        assertEquals(1, dirs.length);
        assertTrue(new File(dirs[0], snapshot).isFile());

        // Unchanged reopened photo: up leaves edit mode first, then returns without saving.
        activity = reopen(dirs[0]);
        // prepareEditMode enters edit mode directly: the first up only leaves it, and the second
        // returns without saving, leaving one folder.
        activity.getEffectsFragment().getModel().prepareEditMode();
        up(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit_control_view).getVisibility());
        assertFalse(activity.isFinishing());
        up(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, DataManager.getAllImageDirs().length);

        // Another style on a reopened photo: up saves it back into its folder.
        activity = reopen(dirs[0]);
        LinearLayout strip = ((ly.appt.effectpicker.EffectsHorizontalScrollView)
                activity.findViewById(R.id.effects_scroll_view)).getContainer();
        // Clicks the button whose effect mode is BALD3; after saving and reopening, the engine
        // holds it as BALD3 minus OFFSET.
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView button = (EffectView) strip.getChildAt(i);
            if (button.getEffect().getEffectMode(true) == BaldifyModel.BALD3) {
                button.performClick();
            }
        }
        TestSupport.settle();
        up(activity);
        // Up on a changed photo saves like the Save button, so frames are needed until it
        // finishes; the folder count stays 1.
        framesUntilFinished(activity);
        assertEquals(1, DataManager.getAllImageDirs().length);
        activity = reopen(dirs[0]);
        assertEquals(BaldifyModel.BALD3 - BaldifyModel.OFFSET,
                activity.getEffectsFragment().getModel().getEngine().getGl2jniLib().getBaldMode());
    }
}
