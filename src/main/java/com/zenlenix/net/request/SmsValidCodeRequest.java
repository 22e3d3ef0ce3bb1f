package com.zenlenix.net.request;

/**
 * The fields of SmsCodeRequest plus the smsCode to check.
 */
public class SmsValidCodeRequest {
    public String mobile;
    public String type;
    public String smsCode;
}
