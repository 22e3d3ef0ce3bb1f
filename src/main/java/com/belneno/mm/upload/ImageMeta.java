/*
 * Plain holder for one image's object key, local path, pixel size and x/y offset.
 */
package com.belneno.mm.upload;

public class ImageMeta {

    public String objectKey;
    public String localPath;

    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
}
