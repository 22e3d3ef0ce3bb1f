package com.zenlenix.net.response;

/**
 * Contact details for customer service: a WeChat id, a phone number and a QR code.
 */
public class CustomerServiceResponse {
    public String wechat;
    public String mobile;
    public String qrcode;
}
