/*
 * Runs an Erecto's self-scheduled ticks by advancing the paused main looper's clock, checking that
 * frames step while it runs and that ticking ends once Oppugno is set.
 */
package com.quaderia.sdk.internal.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FrameTickerTest {

    @Test
    public void ticksStepFramesAtThePhaseSpeedUntilFinished() {
        final Handler main = new Handler(Looper.getMainLooper());
        Erecto erecto = new Erecto();
        erecto.setCallback(new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) { }
            // Posting at the given uptime with the drawable as token lets idleFor run each tick
            // when the fake clock reaches it, and removeCallbacks with the same token cancels it.
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { main.postAtTime(what, who, when); }
            @Override public void unscheduleDrawable(Drawable who, Runnable what) { main.removeCallbacks(what, who); }
        });
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        erecto.start();

        // A tick every 16 ms: a slow step takes 100 ticks, the fast one after it 50.
        looper.idleFor(Duration.ofSeconds(1));
        // One second is 62 ticks, short of the 100 the first step needs.
        assertEquals(0, erecto.frame);
        looper.idleFor(Duration.ofSeconds(2));
        // Three seconds in all make 187 ticks, past 100 + 50 = 150.
        assertEquals(2, erecto.frame);
        assertTrue(erecto.isRunning());

        // Finishing: Scruge reaches 1 after 34 ticks, which stops the ticking for good.
        erecto.Oppugno = true;
        // 34 ticks take about 544 ms, well inside this second.
        looper.idleFor(Duration.ofSeconds(1));
        assertFalse(erecto.isRunning());
        assertTrue(erecto.Scruge >= 1F);
        int stoppedAt = erecto.frame;
        // An unchanged frame after two more seconds shows that no tick was left scheduled.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(stoppedAt, erecto.frame);
    }
}
