package com.belneno.mm.player;

import com.danikula.videocache.file.Md5FileNameGenerator;

public class ProxyFileNameGenerator extends Md5FileNameGenerator {
    @Override
    public String generate(String source) {
        // Swaps the last extension for ".o": "v.mp4" becomes "v.o"; a source without a dot throws.
        String name = source.substring(0, source.lastIndexOf("."));
        return super.generate(name + ".o");
    }
}
