/*
 * Builds arrays of Effect objects by reflection from class names kept in string-array resources.
 * getEffects uses the extended list when the "more_balds" preference is true, and getCrossEffects
 * always uses the cross-effect list. Names that fail to load are logged and skipped, so the result
 * may be shorter than the list, or empty.
 */
package ly.appt.baldify;

import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import ly.appt.ALAppController;
import ly.appt.ApptlyApplication;
import ly.appt.model.Effect;

public class BaldifyEffectFactory {
    /**
     * Refilled by each getEffects call and not read within this class.
     */
    private static Effect effects[] = null;
    private static Effect cross_effects[] = null;
    
    public static Effect[] getEffects() {
        String[] lyEffectClassNames = null;
        Resources res = ApptlyApplication.context().getResources();
        int array = R.array.effects;

        // A missing preference counts as false, so the shorter list is used.
        if(ALAppController.getSharedPreference().getBoolean("more_balds", false))
        {
            array = R.array.effects_unlocked;
        }
        
        lyEffectClassNames = res.getStringArray(array);
        Collection<Effect> lyEffects_tmp = new ArrayList<Effect>(10);
        for(String effectClassName : lyEffectClassNames){
            // Any failure caught here, such as an unknown class, no public no-arg constructor or a
            // class that is not an Effect, skips only that name.
            try{
                Class<?> reflectedEffectClass = Class.forName(effectClassName);
                Effect e = (Effect) reflectedEffectClass.getConstructor().newInstance();
                lyEffects_tmp.add(e);
                
            }catch(Exception ex){
                Log.w("BaldEffectFactory","Implementation for Effect " + effectClassName + " not found or is not correct", ex);
            }
        }
        // Sized to the loaded effects only, in resource order: five names with one failure give
        // four effects.
        effects = new Effect[lyEffects_tmp.size()];
        lyEffects_tmp.toArray(effects);
        return effects;
    }

    public static Effect[] getCrossEffects() {
        String[] lyEffectClassNames = null;
        Resources res = ApptlyApplication.context().getResources();
        int array = R.array.cross_effects;

        lyEffectClassNames = res.getStringArray(array);
        Collection<Effect> lyEffects_tmp = new ArrayList<Effect>(10);
        for(String effectClassName : lyEffectClassNames){
            try{
                Class<?> reflectedEffectClass = Class.forName(effectClassName);
                Effect e = (Effect) reflectedEffectClass.getConstructor().newInstance();
                lyEffects_tmp.add(e);
                
            }catch(Exception ex){
                Log.w("BaldEffectFactory","Implementation for CrossEffect " + effectClassName + " not found or is not correct", ex);
            }
        }
        cross_effects = new Effect[lyEffects_tmp.size()];
        lyEffects_tmp.toArray(cross_effects);
        return cross_effects;
    }
}
