package com.zenlenix.net.request;

/**
 * Wraps one string, so the parameters travel as text, not as a nested object.
 */
public class MiniProgramParamRequest {
    public String value; //MiniProgramParam的JSON
}
