/*
 * Stand-in for the Tapstream SDK's word-of-mouth service (not part of this app; used in gen mode 13
 * only): no offers and no rewards, answered by futures that are already done.
 */
package com.tapstream.sdk.wordofmouth;

import android.app.Activity;
import android.view.View;

import com.tapstream.sdk.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class WordOfMouth {

    /** No offer for any insertion point. */
    public Future<Maybe<Offer>> getOffer(String insertionPoint) {
        return done(Maybe.<Offer>empty());
    }

    /** No rewards. */
    public Future<List<Reward>> getRewardList() {
        return done(Collections.<Reward>emptyList());
    }

    public void consumeReward(Reward reward) {
    }

    public void showOffer(Activity activity, View parent, Offer offer) {
    }

    private static <T> Future<T> done(T value) {
        FutureTask<T> task = new FutureTask<T>(new Runnable() {
            @Override
            public void run() {
            }
        }, value);
        task.run();
        return task;
    }
}
