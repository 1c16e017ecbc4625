/*
 * Stand-in for the Tapstream attribution SDK (not part of this app; used in gen mode 13 only): there
 * is no conversion data, and word-of-mouth has no offers and no rewards.
 */
package com.tapstream.sdk;

import com.tapstream.sdk.wordofmouth.WordOfMouth;

public final class Tapstream {

    private static Tapstream sInstance;

    private final WordOfMouth wordOfMouth = new WordOfMouth();

    public static Tapstream getInstance() {
        if (sInstance == null) {
            sInstance = new Tapstream();
        }
        return sInstance;
    }

    private Tapstream() {
    }

    /** Answers at once: no conversion data (null). */
    public void getConversionData(ConversionListener listener) {
        listener.conversionData(null);
    }

    public WordOfMouth getWordOfMouth() {
        return wordOfMouth;
    }
}
