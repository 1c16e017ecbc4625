// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), which is not
// served here: a request that carries nothing and is never sent anywhere.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The id that marks the emulator as a test device. */
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
