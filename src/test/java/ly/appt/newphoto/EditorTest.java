/*
 * Drives NewPhotoActivity, the photo editor, under Robolectric with native graphics on a fixed
 * 360x640dp screen. Tests open it through TestSupport.openEditor, with null for a fresh photo or
 * with a "load_image" extra for a saved folder, draw a frame with renderFrame where the GL engine
 * must have run, then click effect buttons. Each result is checked in up to three places: the
 * buttons' text colour, typeface and image resource, the GL2JNILib engine reached through model
 * and engine, and the model stored in the working folder. click settles the main looper after each
 * tap, so posted work has finished before anything is asserted.
 */
package ly.appt.newphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import ly.appt.R;
import ly.appt.TestSupport;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.effects.*;
import ly.appt.blazar.AppModelFactory;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;

/** The editor: a new photo, styles, the mix tab, adjusting the face, reopening, more apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditorTest {
    /**
     * Text colour of the chosen style's button; every other style button is black, as the
     * highlight test checks.
     */
    private static final int BLUE = Color.rgb(0, 121, 223);

    @Test
    public void newPhotoAsksForPhotoAndOpensDefaultStyle() throws Exception {
        NewPhotoActivity a = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        // peek, unlike getNext, leaves the picker request queued; on start without extras the
        // editor asks for any image by ACTION_GET_CONTENT.
        Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        TestSupport.pickPhoto(a);
        // After a photo is picked the model is a BaldifyModel on Bald1, and the strip holds one
        // button per class name in R.array.effects, in the same order.
        assertTrue(model(a) instanceof BaldifyModel);
        assertEquals(Bald1.class, model(a).getEffect().getClass());
        String[] names = a.getResources().getStringArray(R.array.effects);
        LinearLayout strip = strip(a, R.id.effects_scroll_view);
        assertEquals(names.length, strip.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((EffectView) strip.getChildAt(i)).getEffect().getClass().getName());
        }
        assertEquals(BLUE, text(TestSupport.button(a, R.id.effects_scroll_view, Bald1.class)).getCurrentTextColor());

        // Cancelling the picker, or picking something that is no photo, closes the editor unanswered.
        File notPhoto = new File(a.getCacheDir(), "not_photo.jpg");
        Files.write(notPhoto.toPath(), "no image".getBytes());
        // Two answers: null sent as RESULT_CANCELED models cancelling the picker, and a file
        // holding plain text sent as RESULT_OK models a pick that is not an image; both must
        // finish the editor with RESULT_CANCELED.
        for (Intent answer : new Intent[] { null, new Intent().setData(Uri.fromFile(notPhoto)) }) {
            // A fresh activity per answer, since each one finishes.
            NewPhotoActivity c = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
            shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent,
                    answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            assertTrue(c.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        }
    }

    @Test
    public void tappingStyleSetsBaldLevelHighlightsAndStoresIt() throws Exception {
        NewPhotoActivity a = TestSupport.openEditor(null);
        TestSupport.renderFrame(a);
        click(TestSupport.button(a, R.id.effects_scroll_view, Bald4.class));
        // The engine holds the Bald4 style as bald mode 3.
        assertEquals(3, engine(a).getBaldMode());
        LinearLayout strip = strip(a, R.id.effects_scroll_view);
        // Every button is checked: only Bald4's text is blue and bold, all others are black and
        // not bold, a null typeface counting as not bold.
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView b = (EffectView) strip.getChildAt(i);
            boolean chosen = b.getEffect() instanceof Bald4;
            assertEquals(chosen ? BLUE : Color.BLACK, text(b).getCurrentTextColor());
            assertEquals(chosen, text(b).getTypeface() != null && text(b).getTypeface().isBold());
        }
        // Loading the model back from the working folder proves the choice was written to disk,
        // not only kept in memory.
        Model stored = AppModelFactory.load(a, DataManager.getWorkingImagePath());
        assertEquals(Bald4.class, stored.getEffect().getClass());
        assertEquals(3, stored.getEngine().getGl2jniLib().getBaldMode());
    }

    @Test
    public void mixTabTogglesInstalledCrossEffectsAndOffersTheOthers() throws Exception {
        // With the fatify package installed its cross effect can be toggled; oldify is not
        // installed, so tapping it offers the store instead.
        TestSupport.install("ly.appt.fatify");
        NewPhotoActivity a = TestSupport.openEditor(null);
        // The mix radio button shows the mix strips and hides the style strips.
        click(a.findViewById(R.id.crossEffectRadioButton));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mix_scrolls).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.effect_scrolls).getVisibility());

        click(TestSupport.button(a, R.id.mix_scroll_view, CrossEffectFatify.class));
        // In these assertions Fatify's cross effect is index 0 in isCrossEffectOn and Oldify's is
        // index 2.
        assertTrue(engine(a).isCrossEffectOn(0));
        // The button's artwork switches between its on and off drawables, compared by the resource
        // id they were created from.
        assertEquals(R.drawable.effectify_fatify_136x136_bttn_on, image(TestSupport.button(a, R.id.mix_scroll_view, CrossEffectFatify.class)));
        click(TestSupport.button(a, R.id.mix_scroll_view, CrossEffectFatify.class));
        assertFalse(engine(a).isCrossEffectOn(0));
        assertEquals(R.drawable.effectify_fatify_136x136_bttn_off, image(TestSupport.button(a, R.id.mix_scroll_view, CrossEffectFatify.class)));

        click(TestSupport.button(a, R.id.mix_scroll_view, CrossEffectOldify.class));
        assertFalse(engine(a).isCrossEffectOn(2));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // Yes on the offer opens the store details page for the missing app.
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ly.appt.oldify", store.getDataString());

        // Returning to the styles tab restores the original visibility of both strip groups.
        click(a.findViewById(R.id.effectRadioButton));
        assertEquals(View.VISIBLE, a.findViewById(R.id.effect_scrolls).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mix_scrolls).getVisibility());
    }

    @Test
    public void adjustFaceMovesPointsAppliesCancelsAndBacksOut() throws Exception {
        final NewPhotoActivity a = TestSupport.openEditor(null);
        TestSupport.renderFrame(a);
        // The face coordinates file is compared as text before and after each edit.
        File coords = new File(DataManager.getWorkingImagePath(), "FaceCoordinates.txt");
        String before = read(coords);
        final View editControls = a.findViewById(R.id.edit_control_view);

        // The Edit effect enters edit mode: controls shown, share button hidden.
        click(TestSupport.button(a, R.id.effects_scroll_view, Edit.class));
        assertEquals(View.VISIBLE, editControls.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.shareButton).getVisibility());
        drag(a, 0.5f, 0.78f, 0.5f, 0.86f); // the chin, downwards
        click(a.findViewById(R.id.edit_apply_button));
        String applied = read(coords);
        assertNotEquals(before, applied);
        // Apply rewrites the coordinates at once, but the controls only hide after more frames, so
        // each poll draws one.
        assertTrue(TestSupport.waitFor(() -> {
            TestSupport.renderFrame(a);
            return editControls.getVisibility() != View.VISIBLE;
        }));
        assertEquals(View.VISIBLE, a.findViewById(R.id.shareButton).getVisibility());

        // Too small an edit is cancelled at once and changes nothing.
        shadowOf(a).clickMenuItem(R.id.action_edit_face);
        // The edit-face menu item re-enters edit mode.
        assertEquals(View.VISIBLE, editControls.getVisibility());
        // A move of only 0.005 of the view's size: apply hides the controls without a frame and
        // leaves the file as it was after the first edit.
        drag(a, 0.5f, 0.78f, 0.5f, 0.785f);
        click(a.findViewById(R.id.edit_apply_button));
        assertEquals(View.INVISIBLE, editControls.getVisibility());
        assertEquals(applied, read(coords));

        // Back leaves edit mode and stays in the editor.
        shadowOf(a).clickMenuItem(R.id.action_edit_face);
        // android.R.id.home is the up button; in edit mode it only leaves edit mode.
        shadowOf(a).clickMenuItem(android.R.id.home);
        TestSupport.settle();
        assertEquals(View.INVISIBLE, editControls.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void savedPhotoReopensWithItsEffects() throws Exception {
        // Bald4 and Fatify on are chosen, saved, then the folder is reopened through "load_image";
        // engine state and button looks must come back.
        TestSupport.install("ly.appt.fatify");
        NewPhotoActivity a = TestSupport.openEditor(null);
        TestSupport.renderFrame(a);
        click(TestSupport.button(a, R.id.effects_scroll_view, Bald4.class));
        click(a.findViewById(R.id.crossEffectRadioButton));
        click(TestSupport.button(a, R.id.mix_scroll_view, CrossEffectFatify.class));
        // Saved directly rather than through the Save button; index 0 is the only saved folder in
        // this test.
        DataManager.saveWorkingImage();
        File saved = DataManager.getAllImageDirs()[0];
        Intent reopen = new Intent(a, NewPhotoActivity.class).putExtra("load_image", saved.getAbsolutePath());

        NewPhotoActivity r = TestSupport.openEditor(reopen);
        assertEquals(3, engine(r).getBaldMode());
        assertTrue(engine(r).isCrossEffectOn(0));
        assertFalse(engine(r).isCrossEffectOn(2));
        assertEquals(BLUE, text(TestSupport.button(r, R.id.effects_scroll_view, Bald4.class)).getCurrentTextColor());
        assertEquals(R.drawable.effectify_fatify_136x136_bttn_on, image(TestSupport.button(r, R.id.mix_scroll_view, CrossEffectFatify.class)));

    }

    @Test
    public void moreAppsEffectShowsTheMakersApps() throws Exception {
        NewPhotoActivity a = TestSupport.openEditor(null);
        // The MoreApps entry starts a store search instead of changing the style.
        click(TestSupport.button(a, R.id.effects_scroll_view, MoreApps.class));
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("market://search?q=ly.appt", shown.getDataString());
    }

    /**
     * The model lives in the effects fragment; the engine is reached through the model.
     */
    private static Model model(NewPhotoActivity a) {
        return a.getEffectsFragment().getModel();
    }

    private static GL2JNILib engine(NewPhotoActivity a) {
        return model(a).getEngine().getGl2jniLib();
    }

    private static LinearLayout strip(Activity a, int id) {
        return ((EffectsHorizontalScrollView) a.findViewById(id)).getContainer();
    }

    private static TextView text(EffectView b) {
        return (TextView) b.findViewById(R.id.effect_text);
    }

    /**
     * The drawable's shadow reports the resource id it was created from, so tests compare ids
     * rather than bitmaps.
     */
    private static int image(EffectView b) {
        return shadowOf(((ImageView) b.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    private static void click(View v) throws Exception {
        v.performClick();
        TestSupport.settle();
    }

    /** A drag over the face view, in fractions of its size, as the GL thread hands it to the model. */
    private static void drag(NewPhotoActivity a, float x0, float y0, float x1, float y1) {
        // s is the view's layout width in pixels; both coordinates are scaled by it and the view
        // is passed as s by s, so a y fraction is also measured in widths.
        float s = a.findViewById(R.id.glTestView).getLayoutParams().width;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // Three events at f = 0, 0.5 and 1: down at the start, move halfway, up at the end; for
        // the chin drag y goes 0.78s, 0.82s, 0.86s, with event times 0 to 2 ms.
        for (int i = 0; i < 3; i++) {
            float f = i / 2f;
            MotionEvent e = MotionEvent.obtain(0, i, actions[i], (x0 + (x1 - x0) * f) * s, (y0 + (y1 - y0) * f) * s, 0);
            model(a).handleAction(a, e, s, s);
            // Each event goes back to the pool once the model has handled it.
            e.recycle();
        }
    }

    private static String read(File f) throws Exception {
        // Decoded with the default charset; only equality between reads matters.
        return new String(Files.readAllBytes(f.toPath()));
    }
}
