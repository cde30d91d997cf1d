// Stand-in for the YL game SDK's model of the same name: the session of a login.
package com.huosdk.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String user_token;
    public String uuid;
}
