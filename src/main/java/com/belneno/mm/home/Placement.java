/*
 * Holds a width, a height and a vertical alignment; the two-argument constructor passes CENTER to
 * the three-argument one.
 */
package com.belneno.mm.home;

public class Placement {
    public enum Alignment{
        TOP, CENTER, BOTTOM
    }
    private int width;
    private int height;
    private Alignment alignment=Alignment.CENTER;

    public Placement(int width, int height, Alignment alignment) {
        this.width = width;
        this.height = height;
        this.alignment = alignment;
    }

    public Placement(int width, int height) {
        this(width,height,Alignment.CENTER);
    }
}
