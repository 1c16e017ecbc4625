/*
 * Stand-in for the Xplode SDK's animated drawable (com.quaderia.sdk, not part of this app): just the
 * fields and methods FrameTicker reads and calls. start() schedules the ticker as the SDK does; each
 * tick moves Tergeo on, and every time it passes Silencio the drawable steps one frame.
 */
package com.quaderia.sdk.internal.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class Erecto extends Drawable implements Animatable {

    /** Finishing: Scruge runs up to 1, then the drawable stops. */
    boolean Oppugno;
    /** Finishing progress, 0..1. */
    float Scruge;
    /** Progress within the current step, 0..Silencio. */
    float Tergeo;
    /** Speed while finishing. */
    float Incarcerous = 3F;
    /** Speed in the fast phase (Orchideous). */
    float Ennervate = 2F;
    /** Speed in the slow phase. */
    float Prior_Incantato = 1F;
    /** Length of one step. */
    float Silencio = 1F;
    /** The ticker scheduled on every frame while running. */
    final Runnable Liberacorpus = new FrameTicker(this);

    /** Steps taken (access$3000). */
    int frame;

    private boolean running;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public Erecto() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4F);
    }

    /** Fast phase on every other step. */
    boolean Orchideous() {
        return frame % 2 == 1;
    }

    /** Advances one step. */
    static void access$3000(Erecto erecto) {
        erecto.frame++;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        Oppugno = false;
        Scruge = 0F;
        Tergeo = 0F;
        scheduleSelf(Liberacorpus, SystemClock.uptimeMillis());
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(Liberacorpus);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** An arc whose sweep follows the progress of the current step. */
    @Override
    public void draw(Canvas canvas) {
        oval.set(getBounds());
        canvas.drawArc(oval, frame * 90F, 360F * Tergeo / Silencio, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
