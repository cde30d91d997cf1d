// Stand-in for the YL game SDK's model of the same name: why a payment did not go through.
package com.huosdk.gamesdk.model;

public class PaymentErrorMsg {
    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
