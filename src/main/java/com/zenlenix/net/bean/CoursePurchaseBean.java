package com.zenlenix.net.bean;

/**
 * Declares no fields, so a JSON object parsed into it keeps nothing.
 */
public class CoursePurchaseBean {
}
