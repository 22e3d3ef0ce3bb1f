/*
 * Names the integers zero, one and two as shared constants.
 */
package com.belneno.app;

public class StatusCodes {
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int ZERO = 0;
}
