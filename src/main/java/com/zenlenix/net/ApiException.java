package com.zenlenix.net;

/**
 * A failure with a kind: the envelope's code for a server refusal, or a caller's own tag (for
 * example a cancelled upload).
 */
public class ApiException extends RuntimeException {

    public int tag;

    public ApiException(String msg, int tag) {
        super(msg);
        this.tag = tag;
    }
}
