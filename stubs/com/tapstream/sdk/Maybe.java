/*
 * Stand-in for the Tapstream attribution SDK's optional value (not part of this app; used in gen
 * mode 13 only).
 */
package com.tapstream.sdk;

public final class Maybe<T> {

    private final T value;

    private Maybe(T value) {
        this.value = value;
    }

    public static <T> Maybe<T> empty() {
        return new Maybe<T>(null);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
