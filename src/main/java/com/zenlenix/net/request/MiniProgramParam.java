package com.zenlenix.net.request;

/**
 * Declares no fields, so as JSON it serializes to an empty object.
 */
public class MiniProgramParam {
}
