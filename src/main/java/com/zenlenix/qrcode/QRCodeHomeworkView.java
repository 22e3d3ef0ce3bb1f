/*
 * Plain data holder of two int ids in public fields, with no logic.
 */
package com.zenlenix.qrcode;

public class QRCodeHomeworkView {
    public int babyId;
    public int homeworkId;
}
