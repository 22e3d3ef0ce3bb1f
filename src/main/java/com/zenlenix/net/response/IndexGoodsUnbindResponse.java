package com.zenlenix.net.response;

/**
 * Declares no fields, so a JSON object parsed into it keeps nothing.
 */
public class IndexGoodsUnbindResponse {
}
