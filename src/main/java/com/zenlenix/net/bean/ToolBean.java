package com.zenlenix.net.bean;

/**
 * A tool's name and image.
 */
public class ToolBean {
    public String name;
    public String image;
}
