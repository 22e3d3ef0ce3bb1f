package com.zenlenix.net.response;

/**
 * The main account's nickname, mobile and avatar.
 */
public class MainCustomerResponse {
    public String nickname;
    public String mobile;
    public String headimg;
}
