// Stand-in for the YL game SDK's model of the same name: a payment that went through. The activity reads
// none of its members, so the stand-in holds none.
package com.huosdk.gamesdk.model;

public class PaymentCallbackInfo {
}
