/*
 * Stand-in for the Tapstream SDK's word-of-mouth offer (not part of this app; used in gen mode 13
 * only). The stand-in never has one.
 */
package com.tapstream.sdk.wordofmouth;

public final class Offer {
    private Offer() {
    }
}
