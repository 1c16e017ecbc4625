/*
 * Stand-in for the Tapstream SDK's word-of-mouth reward (not part of this app; used in gen mode 13
 * only). The stand-in's reward list is always empty.
 */
package com.tapstream.sdk.wordofmouth;

public final class Reward {

    private final String rewardSku;
    private final int installCount;

    public Reward(String rewardSku, int installCount) {
        this.rewardSku = rewardSku;
        this.installCount = installCount;
    }

    public String getRewardSku() {
        return rewardSku;
    }

    public int getInstallCount() {
        return installCount;
    }
}
