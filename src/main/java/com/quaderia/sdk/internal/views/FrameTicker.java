/*
 * Per-frame step for an Erecto drawable: each run advances Tergeo (and Scruge while Oppugno
 * holds), wraps Tergeo past Silencio, reschedules Liberacorpus about 16 ms later while running,
 * then invalidates to redraw.
 */
package com.quaderia.sdk.internal.views;

import android.os.SystemClock;

final class FrameTicker implements Runnable
{
    final Erecto drawable;
    
    FrameTicker(Erecto erecto)
    {
        drawable = erecto;
    }
    
    public final void run()
    {
        if (drawable.Oppugno)
        {
            // Scruge rises by Incarcerous/100 per tick, so Incarcerous 5 reaches 1 and calls
            // stop() after 20 ticks.
            drawable.Scruge = drawable.Scruge + drawable.Incarcerous * 0.01F;
            drawable.Tergeo = drawable.Tergeo + drawable.Incarcerous * 0.01F;
            if (drawable.Scruge >= 1F)
                drawable.stop();
        } else
        if (drawable.Orchideous())
            drawable.Tergeo = drawable.Tergeo + drawable.Ennervate * 0.01F;
        else
            drawable.Tergeo = drawable.Tergeo + drawable.Prior_Incantato * 0.01F;
        if (drawable.Tergeo >= drawable.Silencio)
        {
            Erecto.access$3000(drawable);
            drawable.Tergeo = drawable.Tergeo - drawable.Silencio;
        }
        if (drawable.isRunning())
            drawable.scheduleSelf(drawable.Liberacorpus, SystemClock.uptimeMillis() + 16L);
        drawable.invalidateSelf();
    }
}
