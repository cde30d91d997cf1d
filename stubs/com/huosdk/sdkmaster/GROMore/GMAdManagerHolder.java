// Stand-in for the GroMore ad service's init holder: the ad service can't be had here.
package com.huosdk.sdkmaster.GROMore;

import android.content.Context;
import android.util.Log;

import com.huosdk.gamesdk.listener.TTInitCallBack;

public class GMAdManagerHolder {
    public static void init(Context context, String appId, boolean debug, TTInitCallBack callBack) {
        Log.d(GroMoreADManager.TAG, "init " + appId + " debug=" + debug);
        callBack.initSuccess();
    }
}
