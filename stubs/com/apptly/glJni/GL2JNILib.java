/*
 * Stand-in for the native face renderer (JNI library libgl2jni), which cannot be had here. It is
 * plain Java: it draws nothing and keeps only what the Java side reads back: the feature points
 * (read from and saved to the FaceCoordinates file, moved by edit drags), sweating, beard growth
 * and the days to the full moon. The rendering calls do nothing.
 */
package com.apptly.glJni;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GL2JNILib {
    /** A drag this long (in 0..1 view units) counts as an edit. */
    private static final float EDIT_ENOUGH = 0.02f;
    /** A new moon: 2000-01-06 18:14 UTC. */
    private static final long NEW_MOON_MILLIS = 947182440000L;
    private static final double SYNODIC_MONTH = 29.53;

    /** Feature points {x, y} in image pixels, y measured from the bottom. */
    private float[][] points = new float[0][];
    private float[][] pointsBeforeEdit;
    private int imageWidth, imageHeight;
    private int selected = -1;
    private float downX, downY, startX, startY;
    private boolean editedEnough;

    private boolean sweating;
    private boolean growingBeard;
    private int baldMode;
    private final boolean[] crossEffects = new boolean[16];

    public void initJNI() { }
    public void setDeviceParam(int param) { }
    public void initACP() { }
    public void setCurrFace(int face) { }
    public void initEffects() { }
    public void initAnimate(int animate) { }
    public void loadmodify(String path, int mode) { }
    public void setViewport(int width, int height) { }
    public void faceDraw(int width, int height) { }
    public void makeFatReq() { }
    public void makeAction(int action) { }
    public void robotFaceTap() { }
    public void setWolfMode(int mode) { }
    public void startWolfifyFullMoon() { }
    public void stopWolfifyFullMoon() { }

    public boolean checkWolfifyFullMoonFinished() {
        return true;
    }

    public void setBaldMode(int level) {
        baldMode = level;
    }

    public void setCrossEffect(int effect, boolean on) {
        crossEffects[effect] = on;
    }

    /** What the face now shows; read by the tests, as a person would look at the face. */
    public int getBaldMode() {
        return baldMode;
    }

    public boolean isCrossEffectOn(int effect) {
        return crossEffects[effect];
    }

    public void toggleSweat() {
        sweating = !sweating;
    }

    public boolean isSweating() {
        return sweating;
    }

    public boolean isGrowingBeard() {
        return growingBeard;
    }

    public void applyRipVanWinkle() {
        growingBeard = false;
    }

    /**
     * Whole days to the next full moon, counted from a known new moon; 0 on the day before it.
     */
    public int daysUntilFullMoon() {
        double age = ((System.currentTimeMillis() - NEW_MOON_MILLIS) / 86400000.0) % SYNODIC_MONTH;
        if (age < 0) age += SYNODIC_MONTH;
        double days = SYNODIC_MONTH / 2 - age;
        if (days < 0) days += SYNODIC_MONTH;
        return (int) days;
    }

    /**
     * Sets up a new face: reads the feature points and writes the photo as the face texture
     * (faceTga, 32-bit TGA), which faceInitialize reads the image size back from. Answers 1 when
     * the points were read, else 0.
     */
    public synchronized int faceInitializeRaw(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoints,
            String teethTexture, String fatbTga, String fatsTga, String ufatTga, String wig2Tga, String faceTga,
            String teeth2Texture, String faceCoordinates, int[] pixels, int width, int height) {
        imageWidth = width;
        imageHeight = height;
        ByteBuffer tga = ByteBuffer.allocate(18 + pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        tga.put(2, (byte) 2).putShort(12, (short) width).putShort(14, (short) height)
                .put(16, (byte) 32).put(17, (byte) 0x28).position(18);
        for (int p : pixels) {
            tga.putInt(p); // ARGB little-endian is BGRA
        }
        try {
            FileOutputStream out = new FileOutputStream(faceTga);
            try {
                out.write(tga.array());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readPoints(faceCoordinates) ? 1 : 0;
    }

    /**
     * Reloads a saved face: the image size from faceTga and the feature points. Answers 1 when the
     * points were read, else 0.
     */
    public synchronized int faceInitialize(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoints,
            String teethTexture, String fatbTga, String fatsTga, String ufatTga, String wig2Tga, String faceTga,
            String teeth2Texture, String faceCoordinates) {
        imageWidth = imageHeight = 0;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(faceTga));
            try {
                byte[] header = new byte[18];
                in.readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                imageWidth = b.getShort(12) & 0xffff;
                imageHeight = b.getShort(14) & 0xffff;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readPoints(faceCoordinates) ? 1 : 0;
    }

    /** Reads "x y" lines. */
    private boolean readPoints(String path) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(path));
            try {
                List<float[]> read = new ArrayList<float[]>();
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() == 0) continue;
                    String[] xy = line.trim().split("\\s+");
                    read.add(new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) });
                }
                points = read.toArray(new float[read.size()][]);
                return true;
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the current points as "x y" lines. */
    public synchronized void saveFeaturePoints(String path) {
        try {
            FileWriter out = new FileWriter(path);
            try {
                for (float[] p : points) {
                    out.write(p[0] + " " + p[1] + "\n");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void enterToEditMode() {
        pointsBeforeEdit = copy(points);
        editedEnough = false;
        selected = -1;
    }

    /** Picks the point nearest to the touch (0..1 of the view, y up) while editing. */
    public synchronized void handleActionDown(float x, float y) {
        selected = -1;
        if (pointsBeforeEdit == null || imageWidth == 0 || imageHeight == 0) return;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            float dx = points[i][0] / imageWidth - x;
            float dy = points[i][1] / imageHeight - y;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                selected = i;
            }
        }
        if (selected >= 0) {
            downX = x;
            downY = y;
            startX = points[selected][0];
            startY = points[selected][1];
        }
    }

    /** Moves the picked point by the drag since the touch went down. */
    public synchronized void handleActionMove(float x, float y) {
        if (selected < 0) return;
        points[selected][0] = startX + (x - downX) * imageWidth;
        points[selected][1] = startY + (y - downY) * imageHeight;
        if (Math.hypot(x - downX, y - downY) >= EDIT_ENOUGH) {
            editedEnough = true;
        }
    }

    public synchronized void handleActionUp(float x, float y) {
        handleActionMove(x, y);
        selected = -1;
    }

    public synchronized boolean didEditEnough() {
        return editedEnough;
    }

    /** Keeps the moved points and leaves editing. */
    public synchronized void applyEditResult() {
        pointsBeforeEdit = null;
        editedEnough = false;
        selected = -1;
    }

    /** Puts back the points from before the edit and leaves editing. */
    public synchronized void cancelEditResult() {
        if (pointsBeforeEdit != null) {
            points = pointsBeforeEdit;
        }
        pointsBeforeEdit = null;
        editedEnough = false;
        selected = -1;
    }

    private static float[][] copy(float[][] from) {
        float[][] to = new float[from.length][];
        for (int i = 0; i < from.length; i++) {
            to[i] = from[i].clone();
        }
        return to;
    }
}
