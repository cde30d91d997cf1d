// Stand-in for the GroMore rewarded-ad manager: the ad service can't be had here. It holds at most
// one ad, "loaded" at once, and plays it through with no video.
package com.huosdk.sdkmaster.GROMore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.huosdk.gamesdk.listener.OnGMAdLoadRewardListener;
import com.huosdk.gamesdk.listener.OnGMAdRewardListener;

public class GroMoreADManager {
    static final String TAG = "GroMore";
    private static GroMoreADManager instance;

    /** When set, the next ad is loaded the same way as soon as one has been shown. */
    public boolean isAutoLoadAd;

    private boolean adLoaded;
    private String slotId;
    private String extra;
    private OnGMAdLoadRewardListener loadListener;

    public static synchronized GroMoreADManager getInstance() {
        if (instance == null) {
            instance = new GroMoreADManager();
        }
        return instance;
    }

    public void loadAdWithCallback(Activity activity, String slotId, String extra, OnGMAdLoadRewardListener listener) {
        this.slotId = slotId;
        this.extra = extra;
        loadListener = listener;
        adLoaded = true;
        Log.d(TAG, "load " + slotId + " extra=" + extra);
        listener.onRewardVideoAdLoad();
        listener.onRewardVideoCached();
    }

    /** The activity passed in is the one that listens for the ad's events. */
    public void showRewardAd(Activity activity, String userId) {
        OnGMAdRewardListener listener = (OnGMAdRewardListener) activity;
        if (!adLoaded) {
            Log.d(TAG, "show: no ad loaded");
            listener.onVideoError();
            return;
        }
        adLoaded = false;
        Log.d(TAG, "show " + slotId + " to " + userId);
        listener.onAdShow();
        listener.onVideoComplete();
        Bundle reward = new Bundle();
        reward.putString("userId", userId);
        listener.onRewardArrived(true, 0, reward);
        listener.onAdClose();
        if (isAutoLoadAd) {
            loadAdWithCallback(activity, slotId, extra, loadListener);
        }
    }
}
