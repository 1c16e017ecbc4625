package ly.appt.model;

import ly.appt.ALAppController;
import ly.appt.baldify.BaldifyEffectFactory;

/**
 * The effects of the app's gen mode. Only Baldify's (mode 1) are in this repo; other modes give
 * null.
 */
public class AppEffectFactory {
    public static Effect[] getEffects() {
        switch (ALAppController.getGenMode()) {
        case 1:
            return BaldifyEffectFactory.getEffects();
        default:
            return null;
        }
    }
}
