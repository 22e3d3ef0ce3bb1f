package com.belneno.mm.player;

import com.danikula.videocache.file.Md5FileNameGenerator;

public class ProxyFileNameGenerator extends Md5FileNameGenerator {
    @Override
    public String generate(String source) {
        // Swaps the last extension for ".o": "v.mp4" becomes "v.o"; a path without one just gets ".o";
        // a source with neither a dot nor a slash throws.
        int dot = source.lastIndexOf(".");
        String name = dot < source.lastIndexOf("/") ? source : source.substring(0, dot);
        return super.generate(name + ".o");
    }
}
