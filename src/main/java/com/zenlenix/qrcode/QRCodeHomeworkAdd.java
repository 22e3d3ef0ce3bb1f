/*
 * Plain data holder with public fields only and no checks on its values.
 */
package com.zenlenix.qrcode;

public class QRCodeHomeworkAdd {
    public int sectionId;
    public int courseProductId;
    public String sectionName;
    public int babyId;
}
