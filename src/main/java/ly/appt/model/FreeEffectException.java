package ly.appt.model;

/**
 * Thrown when a price or SKU is asked of a free effect.
 */
public class FreeEffectException extends Exception {
}
