package ly.appt.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import ly.appt.ALAppController;
import ly.appt.baldify.BaldifyModel;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;

/**
 * The model of the app's gen mode. Only Baldify's (mode 1) is in this repo; other modes give
 * null.
 */
public class AppModelFactory {
    /**
     * Reopens the image saved in dir.
     */
    public static Model load(Context context, String dir) {
        switch (ALAppController.getGenMode()) {
        case 1:
            return new BaldifyModel(context, dir);
        default:
            return null;
        }
    }

    /**
     * A model for a new photo, working in dir.
     */
    public static Model create(Context context, String dir, Bitmap bitmap, FaceVectors face, Effect effect, boolean isMale) {
        switch (ALAppController.getGenMode()) {
        case 1:
            return new BaldifyModel(context, dir, bitmap, face, effect, isMale);
        default:
            return null;
        }
    }
}
