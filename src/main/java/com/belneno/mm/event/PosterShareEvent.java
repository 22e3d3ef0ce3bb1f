/*
 * The constructor sets status only; money stays 0 until assigned directly.
 */
package com.belneno.mm.event;

public class PosterShareEvent {

    public int status;
    public int money;

    public PosterShareEvent(int status) {
        this.status = status;
    }

}
