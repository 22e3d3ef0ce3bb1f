/*
 * Holds a recorded clip's file path and its duration.
 */
package com.belneno.mm.homework.record;

public class RecordResult {
    public String path;
    public int duration;
}
