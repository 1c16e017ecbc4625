package ly.appt.model;

import java.io.Serializable;

/**
 * One button of the effects strip. Serializable because the effect file stores it.
 */
public abstract class Effect implements Serializable {
    public abstract int getImageResource();

    public abstract int getEffectMode(boolean isMale);

    public abstract String getTitle();

    public abstract boolean isFree();

    public abstract double getPrice() throws FreeEffectException;

    public abstract String getSKU() throws FreeEffectException;
}
