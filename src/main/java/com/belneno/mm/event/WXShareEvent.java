/*
 * Holds a single int errCode given to the constructor.
 */
package com.belneno.mm.event;

public class WXShareEvent {

    public int errCode;

    public WXShareEvent(int errCode) {
        this.errCode = errCode;
    }

}
