// Stand-in for the GroMore ad service's rewarded-ad load listener: the ad service can't be had here.
package com.huosdk.gamesdk.listener;

public interface OnGMAdLoadRewardListener {
    void onError(int code, String msg);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
