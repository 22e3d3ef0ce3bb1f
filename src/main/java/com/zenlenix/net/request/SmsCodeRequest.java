package com.zenlenix.net.request;

/**
 * Body for requesting an SMS code; LoginHttpModel.verifyCode fills both fields.
 */
public class SmsCodeRequest {
    public String mobile;
    public String type;
}
