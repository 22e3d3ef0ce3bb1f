/*
 * Plain data holder with public fields only; money is a bare int that is not formatted here.
 */
package com.zenlenix.qrcode;

public class QRCodePoster {
    public int babyId;
    public int courseId;
    public int courseProductId;
    public int lessonId;
    public int goodsId;
    public String awardStatus;
    public int money;
    public String babyHead;
}
