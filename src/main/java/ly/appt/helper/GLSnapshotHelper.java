package ly.appt.helper;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnapshotHelper {

    /**
     * Reads a w x h block of the current frame from (x, y) into an upright ARGB_8888 bitmap. GL
     * hands back RGBA bytes, read here as little-endian ints (0xAABBGGRR), with the bottom row
     * first; red and blue are swapped and the rows flipped.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int[] b = new int[w * h];
        int[] bt = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                bt[(h - i - 1) * w + j] = (pix & 0xff00ff00) | pr | pb;
            }
        }
        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }
}
