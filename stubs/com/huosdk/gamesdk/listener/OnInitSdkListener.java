// Stand-in for the YL game SDK's listener of the same name: its sign-in service can't be had here.
package com.huosdk.gamesdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
