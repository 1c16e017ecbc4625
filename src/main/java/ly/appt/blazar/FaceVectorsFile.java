/*
 * Converts the detected face points into the engine's coordinate file. CreateFromFaceVectors flips
 * each y against the bitmap height, and writeFile prints the points in their original order. Write
 * errors are logged, not thrown.
 */
package ly.appt.blazar;

import android.graphics.PointF;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

import ly.appt.model.FaceVectors;

/**
 * The FaceCoordinates file the engine reads: one feature point a line, "x y" in bitmap pixels,
 * with y measured from the bottom of the bitmap.
 */
public class FaceVectorsFile {
    private final PointF[] points;

    private FaceVectorsFile(PointF[] points) {
        this.points = points;
    }

    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors face, int bitmapHeight) {
        // The point count and order follow face.points exactly.
        PointF[] points = new PointF[face.points.length];
        for (int i = 0; i < points.length; i++) {
            // Flips y about the bitmap's bottom edge: with bitmapHeight 480, a point at y 100
            // becomes 380, while x stays the same.
            points[i] = new PointF(face.points[i].x, bitmapHeight - face.points[i].y);
        }
        return new FaceVectorsFile(points);
    }

    public void writeFile(String path) {
        FileWriter out = null;
        try {
            out = new FileWriter(path);
            for (PointF p : points) {
                // PointF fields are floats, so each value prints with a decimal, for example
                // "120.0 380.0".
                out.write(p.x + " " + p.y + "\n");
            }
        } catch (IOException e) {
            Log.e("FaceVectorsFile", "Could not write face coordinates", e);
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("FaceVectorsFile", "Could not close FileWriter", e);
                }
        }
    }
}
