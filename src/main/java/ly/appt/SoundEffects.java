package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundEffects {
    /**
     * Plays the raw sound once and releases the player when it ends. num and longSound come from
     * the engine's sound callback and do not change how the sound is played. Nothing plays when
     * the player cannot be created.
     */
    public static void playSound(Context context, int resId, int num, boolean longSound) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
