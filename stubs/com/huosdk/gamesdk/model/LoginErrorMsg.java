// Stand-in for the YL game SDK's model of the same name: why a login was refused.
package com.huosdk.gamesdk.model;

public class LoginErrorMsg {
    public String msg;

    public LoginErrorMsg(String msg) {
        this.msg = msg;
    }
}
