package ly.appt.IAB;

import ly.appt.model.Effect;

/**
 * An effect that may be sold in the store; isFree() and getSKU() tell which.
 */
public abstract class PurchasableEffect extends Effect {
}
