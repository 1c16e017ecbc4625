package ly.appt.IAB;

/**
 * Result of IABSupport.purchaseEffect: success() once the store answers that the effect was bought,
 * error() otherwise.
 */
public interface IABSupportCallback {
    void success();

    void error();
}
