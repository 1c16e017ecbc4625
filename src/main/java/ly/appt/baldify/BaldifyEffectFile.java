package ly.appt.baldify;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import ly.appt.blazar.EffectFile;
import ly.appt.blazar.Model;
import ly.appt.model.Effect;

/**
 * Persists an effect, its bald level and cross effects using Java serialization.
 */
class BaldifyEffectFile extends EffectFile {

    protected int baldlevel;
    protected Model.CrossEffects crossEffects;
    
    BaldifyEffectFile(Effect effect, int baldlevel, Model.CrossEffects crossEffects){
        super(effect, true);
        this.baldlevel = baldlevel;
        this.crossEffects = crossEffects;
    }
    
    public int getBaldlevel() {
        return baldlevel;
    }

    @Override
    public void writeFile(String path) {
        File efile = new File(path);

        // Delete existing file
        if (efile.exists()) efile.delete();

        ObjectOutputStream out = null;
        try {
            // Directly open a FileOutputStream with File efile (don't call
            // .getAbsolutePath)
            out = new ObjectOutputStream(new FileOutputStream(efile));
            // The write order must match the read order in read(): effect, int level, then cross
            // effects.
            out.writeObject(effect);
            out.writeInt(baldlevel);
            out.writeObject(crossEffects);
            out.flush();
        } catch (Exception e) {
            // Failures are only logged, and the old file was already deleted, so the file may be
            // missing or partial.
            Log.e("BaldifyEffectFile", "Could not record effect", e);
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e("BaldifyEffectFile", "Could not close ObjectOutputStream", e);
                }
        }
    }

    private static BaldifyEffectFile createDefaultEffectFile(String path) {
        Effect effects[] = BaldifyEffectFactory.getEffects();
        // The default is the first factory effect at its own level (mode - OFFSET), so at least one
        // effect must load, with no cross effect: -1 in every slot, as a fresh array's 0 means fat.
        Model.CrossEffects none = new Model.CrossEffects();
        Arrays.fill(none.crossEffects, -1);
        BaldifyEffectFile efile = new BaldifyEffectFile(effects[0], effects[0].getEffectMode(true) - BaldifyModel.OFFSET, none);
        efile.writeFile(path);
        return efile;
    }

    /**
     * Never returns null. A file that is missing, or that fails to deserialize or cast, is
     * replaced by defaults, which are also written to path.
     */
    public static BaldifyEffectFile read(String path) {
        BaldifyEffectFile efile;
        File f = new File(path);
        if (!f.exists()) {
            Log.i("BaldifyEffectFile", "Could not find an effect file. Setting defaults.");
            efile = createDefaultEffectFile(path);
        } else {
            FileInputStream fileIn = null;
            ObjectInputStream inst = null;

            try {
                // Directly open a FileInputStream with File f (don't call .getAbsolutePath)
                fileIn = new FileInputStream(f);
                inst = new ObjectInputStream(fileIn);
                efile = new BaldifyEffectFile((Effect) (inst.readObject()), inst.readInt(),
                        (Model.CrossEffects) inst.readObject());
            } catch (Exception e) {
                Log.e("BaldifyEffectFile", "Could not read effect file", e);
                efile = createDefaultEffectFile(path);
            } finally {
                // The file stream is closed even when the header could not be read.
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (Exception e) {
                        Log.e("BaldifyEffectFile", "Could not close FileInputStream", e);
                    }
                }
            }
        }
        return efile;
    }
}
