// Stand-in for the GroMore ad service's rewarded-ad play listener: the ad service can't be had here.
package com.huosdk.gamesdk.listener;

import android.os.Bundle;

public interface OnGMAdRewardListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

    void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

    void onSkippedVideo();
}
