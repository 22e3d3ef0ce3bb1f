package com.belneno.mm.player;

import com.c.a.a.f;

public class ProxyFileNameGenerator extends f {
    @Override
    public String a(String source) {
        // Swaps the last extension for ".o": "v.mp4" becomes "v.o"; a source without a dot throws.
        String name = source.substring(0, source.lastIndexOf("."));
        return super.a(name + ".o");
    }
}
