// Stand-in for the YL game SDK's listener of the same name: its sign-in service can't be had here.
package com.huosdk.gamesdk.listener;

import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
