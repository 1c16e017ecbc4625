/*
 * Checks the Baldify effect lists with and without the more_balds flag, the recovery of a missing
 * or unreadable effect file into the default effect, and which engine sound number starts a
 * MediaPlayer.
 */
package ly.appt.baldify;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ly.appt.baldify.effects.*;
import ly.appt.blazar.AppModelFactory;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.model.Effect;

@RunWith(RobolectricTestRunner.class)
public class BaldifyModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the effects' simple class names with spaces and trims the last space, so that a list
     * compares as one string.
     */
    private static String names(Effect[] effects) {
        StringBuilder s = new StringBuilder();
        for (Effect e : effects) s.append(e.getClass().getSimpleName()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void factoryListsLockedThenUnlockedEffectsAndTheCrossEffects() {
        // Without more_balds the strip holds Bald1 to Bald5 and then Bald_IAP; Bald_Sweat, Edit
        // and MoreApps follow in both lists.
        assertEquals("Bald1 Bald2 Bald3 Bald4 Bald5 Bald_IAP Bald_Sweat Edit MoreApps",
                names(BaldifyEffectFactory.getEffects()));
        // commit() writes before it returns, so the next getEffects call already reads the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("more_balds", true).commit();
        assertEquals("Bald1 Bald2 Bald3 Bald4 Bald5 Bald6 Bald7 Bald8 Bald9 Bald10 Bald11 Bald12 Bald13"
                + " Bald_Sweat Edit MoreApps", names(BaldifyEffectFactory.getEffects()));
        assertEquals("CrossEffectFatify CrossEffectOldify CrossEffectBeardify",
                names(BaldifyEffectFactory.getCrossEffects()));
    }

    @Test
    public void missingOrBrokenEffectFileGivesTheDefaultAndIsRewritten() throws Exception {
        String dir = DataManager.getWorkingImagePath();
        File file = new File(dir, "effect");
        FileWriter broken = new FileWriter(file);
        broken.write("not an effect");
        broken.close();
        // Round one loads the broken file, and the delete at its end leaves no file, so round two
        // covers the missing case.
        for (int round = 0; round < 2; round++) {
            Model loaded = AppModelFactory.load(context, dir);
            GL2JNILib engine = loaded.getEngine().getGl2jniLib();
            assertTrue(loaded.getEffect() instanceof Bald1);
            // Both cases must reach the engine as bald mode 0 with the three checked cross-effect
            // slots off, and must count as no change of effect.
            assertEquals(0, engine.getBaldMode());
            assertFalse(engine.isCrossEffectOn(0) || engine.isCrossEffectOn(2) || engine.isCrossEffectOn(6));
            assertFalse(loaded.didChangeEffect());
            // Reading the file back shows that the load rewrote it with Bald1 at bald level 0.
            BaldifyEffectFile rewritten = BaldifyEffectFile.read(file.getPath());
            assertTrue(rewritten.effect instanceof Bald1);
            assertEquals(0, rewritten.getBaldlevel());
            assertTrue(file.delete());
        }
    }

    /** The native engine's sound callback plays the sound mapped to its number. */
    @Test
    public void makeSoundPlaysTheMappedSoundOnly() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every source gets a default MediaInfo so the shadow can prepare and start, and the
        // shadow of each new player is collected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));

        // Number 1 must create no player at all.
        BaldifySoundEffects.makeSound(1, false);
        assertTrue(players.isEmpty());
        BaldifySoundEffects.makeSound(5, false);
        assertEquals(1, players.size());
        // Number 5 maps to the raw sound onara, which is left started.
        assertEquals(R.raw.onara, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
