/*
 * Pairs an int errCode with a String code, both public and set together.
 */
package com.belneno.mm.event;

public class WXAuthEvent {

    public int errCode;
    public String code;

    public WXAuthEvent(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

}
