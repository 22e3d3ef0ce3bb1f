/*
 * Wraps a single tab string, stored as given, in a public field.
 */
package com.belneno.mm.event;

public class MainTabEvent {

    public String tab;

    public MainTabEvent(String tab) {
        this.tab = tab;
    }

}
