/*
 * Covers paid effects in the editor: tapping a locked effect opens an offer with title,
 * description, images and yes/no buttons, and Yes goes through InAppBillingService. Purchases are
 * marked with markBoughtForTest and cleared after each test by resetForTest, and a bought SKU
 * shows up as a true boolean under its SKU name in ALAppController's shared preferences. Buying
 * the "more_balds" pack replaces the strip with R.array.effects_unlocked. The "show_store" extra
 * preselecting the pack and the MyAppFree package granting it at start are covered too.
 */
package ly.appt.newphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import ly.appt.ALAppController;
import ly.appt.R;
import ly.appt.TestSupport;
import ly.appt.baldify.effects.Bald1;
import ly.appt.baldify.effects.Bald_IAP;
import ly.appt.baldify.effects.Bald_Sweat;
import ly.appt.datamanager.DataManager;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;

/** Paid effects in the editor, the store extra and the MyAppFree promotion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchaseTest {

    /**
     * Cleared after every test so purchases marked in one test do not unlock effects in the next.
     */
    @After
    public void forgetPurchases() {
        InAppBillingService.resetForTest();
    }

    private static SharedPreferences prefs() {
        return ALAppController.getSharedPreference();
    }

    private static LinearLayout strip(Activity a) {
        return ((EffectsHorizontalScrollView) a.findViewById(R.id.effects_scroll_view)).getContainer();
    }
    private static void tap(Activity a, Class<?> effect) throws Exception {
        TestSupport.button(a, R.id.effects_scroll_view, effect).performClick();
        TestSupport.settle();
    }

    /** Taps the effect and Yes on its interstitial; true when its SKU is bought then. */
    private static boolean buy(Activity a, Class<?> effect, String sku) throws Exception {
        tap(a, effect);
        a.findViewById(R.id.yesbutton).performClick();
        TestSupport.settle();
        return prefs().getBoolean(sku, false);
    }

    @Test
    public void paidEffectsAreOfferedAndUnlockOnlyWhenBought() throws Exception {
        final NewPhotoActivity a = TestSupport.openEditor(null);
        com.apptly.glJni.GL2JNILib engine = a.getEffectsFragment().getModel().getEngine().getGl2jniLib();
        // A visible badge marks a locked effect.
        assertEquals(View.VISIBLE, TestSupport.button(a, R.id.effects_scroll_view, Bald_Sweat.class).findViewById(R.id.effect_image_badge).getVisibility());

        tap(a, Bald_Sweat.class);
        assertEquals(a.getString(R.string.bald_sweat_title), ((TextView) a.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(a.getString(R.string.bald_sweat_description),
                ((TextView) a.findViewById(R.id.descriptionTextView)).getText().toString());
        // The sweat offer shows one image; No closes it, so its title view is gone.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.interstitialImages)).getChildCount());
        a.findViewById(R.id.nobutton).performClick();
        TestSupport.settle();
        assertNull(a.findViewById(R.id.titleTextView));

        // The stand-in answers unpaid: nothing unlocks and sweat stays off.
        assertFalse(buy(a, Bald_Sweat.class, "bald_sweat"));
        assertNull(a.findViewById(R.id.titleTextView));
        assertFalse(engine.isSweating());

        // Bought: may take a few tries while the guard of the last purchase is still on.
        InAppBillingService.markBoughtForTest("bald_sweat");
        assertTrue(TestSupport.waitFor(() -> buy(a, Bald_Sweat.class, "bald_sweat")));
        // The purchase flow leaves at least one log entry under this tag.
        assertFalse(ShadowLog.getLogsForTag("Xplode").isEmpty());
        // Once bought the badge hides, and tapping now turns sweat on without any offer.
        assertEquals(View.GONE, TestSupport.button(a, R.id.effects_scroll_view, Bald_Sweat.class).findViewById(R.id.effect_image_badge).getVisibility());
        tap(a, Bald_Sweat.class);
        assertTrue(engine.isSweating());
        assertNull(a.findViewById(R.id.titleTextView));

        InAppBillingService.markBoughtForTest("more_balds");
        assertTrue(TestSupport.waitFor(() -> buy(a, Bald_IAP.class, "more_balds")));
        assertUnlockedStrip(a);
    }

    /**
     * Count and order must match: each strip button's effect class name equals the entry at the
     * same index of effects_unlocked.
     */
    private static void assertUnlockedStrip(Activity a) {
        String[] unlocked = a.getResources().getStringArray(R.array.effects_unlocked);
        assertEquals(unlocked.length, strip(a).getChildCount());
        for (int i = 0; i < unlocked.length; i++) {
            assertEquals(unlocked[i], ((EffectView) strip(a).getChildAt(i)).getEffect().getClass().getName());
        }
    }

    @Test
    public void showStoreSelectsTheBaldPackOfASavedPhoto() throws Exception {
        // The first editor only produces a saved folder; the second reopens it with "show_store",
        // which selects the pack button and not the default Bald1.
        TestSupport.openEditor(null);
        DataManager.saveWorkingImage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class)
                .putExtra("load_image", DataManager.getAllImageDirs()[0].getPath())
                .putExtra("show_store", true);
        NewPhotoActivity a = TestSupport.openEditor(intent);
        assertEquals(View.VISIBLE, TestSupport.button(a, R.id.effects_scroll_view, Bald_IAP.class).findViewById(R.id.selectionView).getVisibility());
        assertEquals(View.GONE, TestSupport.button(a, R.id.effects_scroll_view, Bald1.class).findViewById(R.id.selectionView).getVisibility());

        // Leaving the pack's offer with back, not yes or no, stops its image auto-scroll.
        tap(a, Bald_IAP.class);
        // The offer fragment now in the content container holds its image auto-scroll in a private
        // "timer" field, read by reflection so its shadow can tell whether it runs.
        CountDownTimer scroll = ReflectionHelpers.getField(a.getSupportFragmentManager().findFragmentById(android.R.id.content), "timer");
        assertTrue(shadowOf(scroll).hasStarted());
        // Back closes the offer and must also cancel the timer.
        a.onBackPressed();
        TestSupport.settle();
        assertNull(a.findViewById(R.id.titleTextView));
        assertFalse(shadowOf(scroll).hasStarted());
    }

    @Test
    public void myAppFreeRedeemsMoreBaldsAndShowsThePopupOnce() throws Exception {
        // With MyAppFree installed, opening the editor records "more_balds" as bought and shows
        // the unlocked strip, and checkMyAppFree then reports false.
        TestSupport.install("myappfreesrl.com.myappfree");

        final NewPhotoActivity a = TestSupport.openEditor(null);
        assertFalse(ALAppController.checkMyAppFree());
        assertTrue(prefs().getBoolean("more_balds", false));
        assertUnlockedStrip(a);

        // The popup appears later; counting content children that hold it proves only one was
        // added.
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.baldify_popup) != null));
        TestSupport.settle();
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        int popups = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.baldify_popup) != null) popups++;
        }
        assertEquals(1, popups);
        // Tapping the popup removes it.
        a.findViewById(R.id.baldify_popup).performClick();
        TestSupport.settle();
        assertNull(a.findViewById(R.id.baldify_popup));
    }
}
