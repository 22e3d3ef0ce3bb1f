// Stand-in for the Aliyun player SDK's error codes (device SDK, not served); the values are this
// stand-in's own.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_NETWORK_CONNECT_TIMEOUT(1),
    ERROR_LOADING_TIMEOUT(2),
    ERROR_DECODE_VIDEO(3),
    ERROR_DECODE_AUDIO(4),
    ERROR_NETWORK_UNKNOWN(5),
    ERROR_NETWORK_COULD_NOT_CONNECT(6),
    ERROR_CODEC_VIDEO_NOT_SUPPORT(7),
    ERROR_CODEC_AUDIO_NOT_SUPPORT(8);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
