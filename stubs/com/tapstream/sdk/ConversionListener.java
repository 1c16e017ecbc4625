/*
 * Stand-in for the Tapstream attribution SDK's conversion listener (not part of this app; used in
 * gen mode 13 only).
 */
package com.tapstream.sdk;

public interface ConversionListener {
    /** The conversion data as JSON, or null when there is none. */
    void conversionData(String jsonData);
}
