// Stand-in for the GroMore ad service's init callback: the ad service can't be had here.
package com.huosdk.gamesdk.listener;

public interface TTInitCallBack {
    void initSuccess();

    void initFail(int code, String msg);
}
