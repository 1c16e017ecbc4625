/*
 * Saves the chosen effect and the isMale flag to a file and reads them back; writeFile writes the
 * effect object and then the boolean, and read takes them in that same order. Neither method
 * throws: failures are only logged, and read falls back to defaults.
 */
package ly.appt.blazar;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

/**
 * Persists an effect and isMale using Java serialization, in that order.
 */
public class EffectFile {
    public Effect effect;
    public boolean isMale;

    public EffectFile(Effect effect, boolean isMale) {
        this.effect = effect;
        this.isMale = isMale;
    }

    public void writeFile(String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            // The effect's object graph must be serializable, or writeObject throws; the error is
            // then logged and the file may be left partly written.
            out.writeObject(effect);
            out.writeBoolean(isMale);
            out.flush();
        } catch (Exception e) {
            Log.e("EffectFile", "Could not record effect", e);
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e("EffectFile", "Could not close ObjectOutputStream", e);
                }
        }
    }

    /**
     * Never returns null: a missing or unreadable file gives the first effect of the app, male.
     */
    public static EffectFile read(String path) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            // Java evaluates arguments left to right, so readObject runs before readBoolean,
            // matching the write order.
            return new EffectFile((Effect) in.readObject(), in.readBoolean());
        } catch (Exception e) {
            Log.i("EffectFile", "Could not read effect file. Using defaults.", e);
            // A failed cast or a file that ends before the boolean also lands here and gives the
            // defaults.
            return new EffectFile(AppEffectFactory.getEffects()[0], true);
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e("EffectFile", "Could not close ObjectInputStream", e);
                }
        }
    }
}
