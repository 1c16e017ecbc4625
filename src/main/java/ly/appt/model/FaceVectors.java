package ly.appt.model;

import android.graphics.PointF;

/**
 * The feature points of a face, in bitmap pixels with y pointing down.
 */
public class FaceVectors {
    public final PointF[] points;

    public FaceVectors(PointF[] points) {
        this.points = points;
    }
}
